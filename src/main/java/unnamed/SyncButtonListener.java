/*
 * Click listener on the main screen that opens SyncActivity. Any exception from starting it is
 * caught and reported with a generic unknown-error message, the activity's log tag and the
 * exception, so it does not escape the click handler.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.Main;
import org.raltaren.android.SyncActivity;
import org.raltaren.android.utils.Tools;

public final class SyncButtonListener implements View.OnClickListener {
    public final Main activity;

    public SyncButtonListener(Main main) {
        this.activity = main;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Main main = this.activity;
        try {
            main.startActivity(new Intent(main, SyncActivity.class));
        } catch (Exception e) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), main.logTag, "Error trying to start SyncActivity", e);
        }
    }
}
