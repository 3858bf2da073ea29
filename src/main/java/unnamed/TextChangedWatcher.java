package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import org.raltaren.android.app.ExploreDatabase;

/**
 * Type 1: ExploreDatabase's search field; each change replaces the pending search, which runs
 * once typing has paused for SEARCH_DELAY_MS. Type 0: AddNewPatient's residence field, whose
 * AutoCompleteTextView filters its own suggestions, so nothing is done.
 */
public final class TextChangedWatcher implements TextWatcher {
    public static final long SEARCH_DELAY_MS = 300;

    public final Object target;
    public final byte type;

    public TextChangedWatcher(Object target, byte type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (type == 1) {
            ExploreDatabase activity = (ExploreDatabase) target;
            // Removing the queued run first keeps at most one search pending; typing "ali" quickly
            // runs only "ali", 300 ms after the last key.
            activity.handler.removeCallbacks(activity.pendingSearch);
            // Trimmed, so surrounding spaces do not change the query.
            activity.pendingSearch = new PendingSearchRunnable(activity, s.toString().trim());
            activity.handler.postDelayed(activity.pendingSearch, SEARCH_DELAY_MS);
        }
    }
}
