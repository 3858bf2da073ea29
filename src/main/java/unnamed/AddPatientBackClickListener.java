/*
 * Click handler that finishes the AddNewPatient activity it was built with, returning to the
 * screen below it.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.app.AddNewPatient;

public final class AddPatientBackClickListener implements View.OnClickListener {
    public final AddNewPatient activity;

    public AddPatientBackClickListener(AddNewPatient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
