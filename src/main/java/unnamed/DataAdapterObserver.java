/*
 * Passes data-set notifications on to a DataAdapter, recording whether its data is valid before
 * the adapter notifies its own observers.
 */
package unnamed;

import android.database.DataSetObserver;

public final class DataAdapterObserver extends DataSetObserver {
    public final DataAdapter adapter;

    public DataAdapterObserver(DataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        // The flag is set before notifying, so observers that read it see the new state.
        this.adapter.dataValid = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        this.adapter.dataValid = false;
        this.adapter.notifyDataSetInvalidated();
    }
}
