/*
 * Back button handler for UploadVisit that opens ExploreDatabase.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.interoperability.upload.UploadVisit;
import org.raltaren.android.utils.Tools;

public final class UploadVisitBackClickListener implements View.OnClickListener {

    public final UploadVisit activity;

    public UploadVisitBackClickListener(UploadVisit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UploadVisit activity = this.activity;
        try {
            // A failure to start ExploreDatabase is reported with the generic unknown-error text
            // and the activity's log tag, and the user stays on UploadVisit.
            activity.startActivity(new Intent(activity, ExploreDatabase.class));
        } catch (Exception e) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), activity.logTag, "Error trying to go back", e);
        }
    }
}
