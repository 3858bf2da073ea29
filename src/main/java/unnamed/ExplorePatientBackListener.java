/*
 * Handles the back button of ExplorePatient by finishing the activity, which returns to the one
 * below it on the back stack.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.app.ExplorePatient;

public final class ExplorePatientBackListener implements View.OnClickListener {
    public final ExplorePatient activity;

    public ExplorePatientBackListener(ExplorePatient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
