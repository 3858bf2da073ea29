package unnamed;

/**
 * How the length was measured; the names are stored and synced as they are.
 */
public enum MeasurePosition {
    /**
     * Renaming a constant breaks reading values already stored or synced.
     */
    STANDING,
    RECUMBENT
}
