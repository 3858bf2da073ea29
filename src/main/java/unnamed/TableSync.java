package unnamed;

/**
 * One table of a sync run: its name, local revision store, the mapper that builds the outgoing
 * document and, on the pull path, the context that applies pulled pages.
 */
public final class TableSync {
    /** Used on the pull path, which never maps, so it hands documents back unchanged. */
    public static final Startup defaultMapper = document -> document;

    public final String tableName;
    public final RevisionStore store;
    /**
     * Applied to each outgoing document; defaultMapper passes documents through unchanged.
     */
    public final Startup mapper;
    /**
     * Applies pulled pages, so it matters only on the pull path.
     */
    public final ApplyContext applyContext;

    public TableSync(String tableName, RevisionStore store, Startup mapper, ApplyContext applyContext) {
        this.tableName = tableName;
        this.store = store;
        this.mapper = mapper;
        this.applyContext = applyContext;
    }
}
