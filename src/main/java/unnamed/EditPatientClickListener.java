/*
 * Handles clicks on the patient screen by closing its patient data source and then starting
 * AddNewPatient. The patient's id goes in the "patientID" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.app.AddNewPatient;
import org.raltaren.android.app.ExplorePatient;

/**
 * Opens AddNewPatient in edit mode for the shown patient.
 */
public final class EditPatientClickListener implements View.OnClickListener {
    public final ExplorePatient activity;

    public EditPatientClickListener(ExplorePatient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closed before leaving, since this screen hands the patient over to another activity.
        activity.patientsDataSource.close();
        Intent intent = new Intent(activity, AddNewPatient.class);
        intent.putExtra("patientID", activity.patientId);
        activity.startActivity(intent);
    }
}
