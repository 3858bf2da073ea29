/*
 * Holds the five counts reported for one table as fixed ints, set once by the constructor and read
 * through public fields.
 */
package unnamed;

/**
 * Counts of one table's push.
 */
public final class TableStats {
    public final int pulled;
    public final int pushed;
    public final int accepted;
    public final int conflicted;
    public final int errors;

    /**
     * Stores each value as given; no count is checked for being negative or against the others.
     */
    public TableStats(int pulled, int pushed, int accepted, int conflicted, int errors) {
        this.pulled = pulled;
        this.pushed = pushed;
        this.accepted = accepted;
        this.conflicted = conflicted;
        this.errors = errors;
    }
}
