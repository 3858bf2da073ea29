package unnamed;

import java.util.HashMap;

import org.raltaren.android.sync.SyncRunner;

/**
 * What a table pull needs to apply its pages: the runner, the table, the cache shared by its
 * pages and the counters to add to (may be null).
 */
public final class ApplyContext {
    public final SyncRunner runner;
    public final String tableName;
    public final HashMap keys;
    /**
     * May be null, so code that adds to these counts has to check it first.
     */
    public final ApplyResult counters;

    public ApplyContext(SyncRunner runner, String tableName, HashMap keys, ApplyResult counters) {
        this.runner = runner;
        this.tableName = tableName;
        this.keys = keys;
        this.counters = counters;
    }
}
