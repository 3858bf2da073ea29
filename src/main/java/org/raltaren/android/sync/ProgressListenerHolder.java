package org.raltaren.android.sync;

/**
 * Holds the SyncRunner.ProgressListener that receives progress for a table being synced.
 */
public final class ProgressListenerHolder {
    /**
     * Never null, because callers create a holder only when a listener exists.
     */
    public final SyncRunner.ProgressListener listener;

    public ProgressListenerHolder(SyncRunner.ProgressListener listener) {
        this.listener = listener;
    }
}
