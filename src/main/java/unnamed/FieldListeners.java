package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Runs an action (save, login, get results) when the keyboard's done or enter key is pressed in
 * one of the fields.
 */
public final class FieldListeners implements TextView.OnEditorActionListener {

    public final Runnable action;

    public FieldListeners(Runnable action) {
        this.action = action;
    }

    public static void attach(Runnable action, TextView... fields) {
        // One listener is shared by all the given fields.
        FieldListeners listener = new FieldListeners(action);
        for (TextView field : fields) {
            field.setOnEditorActionListener(listener);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done covers soft keyboards; the enter check covers hardware keys, on key down only, so
        // the action runs once per press.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            action.run();
            // Returning true marks the action as handled.
            return true;
        }
        return false;
    }
}
