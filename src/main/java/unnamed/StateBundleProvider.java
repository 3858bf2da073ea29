/*
 * Saved-state provider that merges the previously restored bundle with the current state of each
 * SavedStateHandle, taken from a lazily built SavedEntries for the SyncActivity.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.raltaren.android.SyncActivity;

public final class StateBundleProvider implements SavedStateRegistry.SavedStateProvider {

    public final SavedStateRegistry registry;
    /**
     * Bundle copied into each saved result before the current entries; it may be null.
     */
    public Bundle restoredState;
    public final Lazy savedEntries;
    public boolean restored;

    public StateBundleProvider(SavedStateRegistry stateRegistry, SyncActivity syncActivity) {
        this.registry = stateRegistry;
        // The entries are built from the activity on the first saveState.
        this.savedEntries = LazyKt.lazy(new SavedEntriesInitializer(syncActivity, (byte) 3));
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle state = this.restoredState;
        // Restored values go in first, so a key also held by a current handle is overwritten with
        // its fresh state.
        if (state != null) {
            bundle.putAll(state);
        }
        Iterator it = ((SavedEntries) this.savedEntries.getValue()).entries.entrySet().iterator();
        // Each registered handle's saved state goes into the result under its key.
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            bundle.putBundle(key, ((SavedStateHandle) entry.getValue()).savedStateProvider().saveState());
        }
        this.restored = false;
        return bundle;
    }
}
