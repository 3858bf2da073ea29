/*
 * One item-click handler serves two lists and is dispatched on type. The target is cast to the
 * activity that type expects, so a mismatched pair throws ClassCastException on the first click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.app.ExplorePatient;
import org.raltaren.android.app.visit.ShowResults;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;

/**
 * Type 0: a row of ExploreDatabase's patient list opens that patient. Type 1: a row of
 * ExplorePatient's visit list opens the results of that visit.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final byte type;

    public ListItemClickListener(Object target, byte type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any type other than 0 takes the visit branch.
        if (type == 0) {
            ExploreDatabase activity = (ExploreDatabase) target;
            // The adapter's items must be Patient objects here and VisitDB objects in the other
            // branch, or the cast fails.
            Patient patient = (Patient) parent.getItemAtPosition(position);
            Intent intent = new Intent(activity, ExplorePatient.class);
            // getId's value is narrowed to int for the "patientID" extra.
            intent.putExtra("patientID", (int) patient.getId());
            activity.startActivity(intent);
        } else {
            ExplorePatient activity = (ExplorePatient) target;
            VisitDB visit = (VisitDB) parent.getItemAtPosition(position);
            Intent intent = new Intent(activity, ShowResults.class);
            // ShowResults receives both the visit's id and the current patient's id.
            intent.putExtra("visitID", visit.id.intValue());
            intent.putExtra("patientID", activity.patientId);
            activity.startActivity(intent);
        }
    }
}
