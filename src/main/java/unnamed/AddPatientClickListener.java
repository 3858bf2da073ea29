/*
 * Forwards each click on the view it is attached to into the activity's savePatient call, with no
 * other handling.
 */
package unnamed;

import android.view.View;

import org.raltaren.android.app.AddNewPatient;

public final class AddPatientClickListener implements View.OnClickListener {
    public final AddNewPatient activity;

    public AddPatientClickListener(AddNewPatient activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.savePatient();
    }
}
