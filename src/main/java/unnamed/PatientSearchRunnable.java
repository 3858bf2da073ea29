package unnamed;

import java.util.ArrayList;

import org.raltaren.R;
import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.utils.Patient;

/**
 * Run on a worker thread, it keeps the patients whose name contains the query (ignoring case) and
 * posts itself to the screen's handler; run there, it shows them in the list.
 */
public final class PatientSearchRunnable implements Runnable {
    public final ExploreDatabase activity;
    public final String query;
    /** Whether the list goes back to its first row once the result is shown. */
    public final boolean scrollToTop;
    public ArrayList<Patient> found;

    public PatientSearchRunnable(ExploreDatabase activity, String query, boolean scrollToTop) {
        this.activity = activity;
        this.query = query;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public void run() {
        ExploreDatabase activity = this.activity;
        // found doubles as the phase: null means the worker pass, set means the UI pass.
        if (found == null) {
            // Both sides are lowercased in the default locale, so matching follows the device's
            // case rules.
            String text = query.toLowerCase();
            ArrayList<Patient> patients = new ArrayList<>();
            // The whole patient list is read here, off the UI thread.
            for (Object o : activity.patientsDataSource.getAllPatients()) {
                Patient patient = (Patient) o;
                if (patient.name.toLowerCase().contains(text)) {
                    patients.add(patient);
                }
            }
            found = patients;
            // The same object is posted, now with found set, so the next run takes the UI branch.
            activity.handler.post(this);
            return;
        }
        // Adapter items are replaced and notified only on the UI thread, after the full result is
        // built.
        activity.patientsAdapter.items.clear();
        activity.patientsAdapter.items.addAll(found);
        activity.patientsAdapter.notifyDataSetChanged();
        activity.patientCountText.setText(activity.getString(R.string.db_explore_patient_count, found.size()));
        if (scrollToTop) {
            activity.patientList.setSelection(ExploreDatabase.DEFAULT_POSITION);
        }
    }
}
