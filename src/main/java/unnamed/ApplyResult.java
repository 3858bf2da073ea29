package unnamed;

/**
 * Counts of documents applied locally.
 */
public final class ApplyResult {
    /**
     * Plain mutable counters starting at zero; nothing here guards concurrent updates.
     */
    public int added;
    public int edited;
    public int deleted;
}
