package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.app.AddNewPatient;
import org.raltaren.android.app.ExploreDatabase;

/**
 * Opens AddNewPatient without a "patientID" extra, so the form adds a new patient.
 */
public final class NewPatientClickListener implements View.OnClickListener {
    public final ExploreDatabase activity;

    public NewPatientClickListener(ExploreDatabase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Keep this intent without a "patientID" extra, because its absence is what makes the form
        // add a patient.
        activity.startActivity(new Intent(activity, AddNewPatient.class));
    }
}
