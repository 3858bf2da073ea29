package unnamed;

import org.raltaren.android.db.MySQLiteHelper;

/**
 * Holds the helper of the database whose sync_meta table records pulled countries.
 */
public final class SyncMetaDataSource {
    /**
     * Holds the helper, not an open database, so nothing is opened here.
     */
    public final MySQLiteHelper helper;

    public SyncMetaDataSource(MySQLiteHelper helper) {
        this.helper = helper;
    }
}
