package unnamed;

/**
 * The groups of a reference table: the WHO tables are split by sex (column 1: 1 = male,
 * 2 = female).
 */
public enum TableGroup {
    /**
     * Declaration order gives ordinals 0 and 1, one less than the tables' sex codes 1 and 2.
     */
    MALE,
    FEMALE
}
