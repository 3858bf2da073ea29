package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import org.raltaren.android.app.ExploreDatabase;

/**
 * The keyboard's search action runs the search at once, in place of any pending one.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ExploreDatabase activity;

    public SearchEditorActionListener(ExploreDatabase activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A pending delayed search is dropped so it cannot run after this one and replace its
        // result.
        activity.handler.removeCallbacks(activity.pendingSearch);
        new Thread(new PatientSearchRunnable(activity, v.getText().toString().trim(), true)).start();
        // Returning true consumes the action.
        return true;
    }
}
