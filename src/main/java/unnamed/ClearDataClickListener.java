/*
 * Shows a confirmation dialog when the Settings button is clicked; only the OK button carries an
 * action.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.Settings;

/**
 * Clear-past-data button on the Settings screen: asks first; DialogClickHandler kind 3 clears.
 */
public final class ClearDataClickListener implements View.OnClickListener {

    public final Context context;

    /**
     * Keeps the Settings activity only as a Context, which the dialog builder needs.
     */
    public ClearDataClickListener(Settings settings) {
        this.context = settings;
    }

    @Override
    public void onClick(View v) {
        // The OK handler receives this listener itself; cancel passes null, so it only closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.settings_clear_data)
                .setMessage(R.string.settings_clear_data_message)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, (byte) 3))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
