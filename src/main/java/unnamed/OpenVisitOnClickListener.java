/*
 * Handles a click on the explore-patient screen. It closes that screen's patient data source and
 * starts the visit activity with the current patient's id as the int extra "patientID". Any
 * failure is logged at verbose level and otherwise ignored.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.raltaren.android.app.ExplorePatient;
import org.raltaren.android.app.visit.RaltarenAndroid;

/** Click listener that opens the visit activity for the current patient. */
public final class OpenVisitOnClickListener implements View.OnClickListener {
  public final ExplorePatient activity;

  public OpenVisitOnClickListener(ExplorePatient activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    try {
      // Runs before the new activity starts. If close throws, the activity is not launched.
      activity.patientsDataSource.close();

      Intent intent = new Intent(activity, RaltarenAndroid.class);
      intent.putExtra("patientID", (int) activity.patient.getId());
      activity.startActivity(intent);
    } catch (Exception exception) {
      Log.v("LOGGER_ExplorePatient", "Error trying to start RaltarenAndroid activity", exception);
    }
  }
}
