package unnamed;

/**
 * The names are stored and synced as they are ("MALE", "FEMALE").
 */
public enum Sex {
    /**
     * Renaming a constant breaks reading values already stored or synced.
     */
    MALE,
    FEMALE
}
