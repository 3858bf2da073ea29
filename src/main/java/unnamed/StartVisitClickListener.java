package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.Main;
import org.raltaren.android.app.visit.RaltarenAndroid;
import org.raltaren.android.utils.Tools;

public final class StartVisitClickListener implements View.OnClickListener {

    public final Main activity;

    public StartVisitClickListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Main activity = this.activity;
        // A failure to start RaltarenAndroid is reported with the localized message and the
        // activity's log tag, and does not leave the click handler.
        try {
            activity.startActivity(new Intent(activity, RaltarenAndroid.class));
        } catch (Exception e) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.main_error_message_starting_newvisit_activity), activity.logTag, "Error trying to start RaltarenAndroid activity", e);
        }
    }
}
