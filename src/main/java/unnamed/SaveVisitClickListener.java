/*
 * Saves the visit on tap: the comment goes into the visit record, which is inserted for the
 * current patient before that patient's screen opens; any exception is reported and the user stays
 * on this screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.R;
import org.raltaren.android.app.ExplorePatient;
import org.raltaren.android.app.visit.SaveVisit;
import org.raltaren.android.utils.Tools;

/**
 * Stores the visit with its comment for the patient, then opens that patient's screen in place of
 * the visit screens above it.
 */
public final class SaveVisitClickListener implements View.OnClickListener {
    public final SaveVisit activity;

    public SaveVisitClickListener(SaveVisit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SaveVisit activity = this.activity;
        try {
            // The comment has to be set before insertVisit so that the stored row carries it.
            activity.visitDb.notes = activity.commentEdit.getText().toString();
            activity.visitsDataSource.insertVisit(activity.visitDb, activity.patientId);
            activity.visitsDataSource.close();
            Intent intent = new Intent(activity, ExplorePatient.class);
            intent.putExtra("patientID", activity.patientId);
            // CLEAR_TOP finishes the visit screens above an existing ExplorePatient instead of
            // stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), activity.logTag, "Error saving the visit", e);
        }
    }
}
