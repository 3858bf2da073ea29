/*
 * Click handler that asks the user to confirm deleting a patient, using an alert dialog built with
 * the activity's shared dialog builder. The positive button's handler receives this listener, and
 * the negative button gets a separate handler. Any exception while building or showing the dialog
 * is logged at verbose level and not rethrown.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.app.ExplorePatient;
import org.raltaren.android.utils.Tools;

public final class DeletePatientClickListener implements View.OnClickListener {
    public final ExplorePatient activity;

    public DeletePatientClickListener(ExplorePatient explorePatient) {
        this.activity = explorePatient;
    }

    @Override
    public void onClick(View view) {
        ExplorePatient explorePatient = this.activity;
        try {
            explorePatient.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            explorePatient.dialogBuilder.setTitle(R.string.db_patient_delete);
            explorePatient.dialogBuilder.setMessage(Tools.getStringOrEmpty(R.string.db_patient_delete_message));
            explorePatient.dialogBuilder.setPositiveButton(Tools.getStringOrEmpty(R.string.db_patient_delete_yes), new DialogClickHandler(this, (byte) 1));
            explorePatient.dialogBuilder.setNegativeButton(Tools.getStringOrEmpty(R.string.db_patient_delete_no), new DialogClickListener((byte) 1));
            explorePatient.dialogBuilder.show();
            // show() returns without waiting for a button press, so this close runs before either
            // button handler does.
            explorePatient.patientsDataSource.close();
        } catch (Exception e) {
            Log.v("LOGGER_ExplorePatient", "Error deleting patient", e);
        }
    }
}
