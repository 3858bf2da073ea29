/*
 * Handles the save tap on the new-visit form: it hides the keyboard, copies the form fields into
 * the activity's VisitDB and checks that weight and length were entered. If they were, the
 * activity validates the visit, and a valid visit is passed as a parcelable, with the patient id,
 * to ShowResults. Otherwise errors are shown on the empty fields.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.raltaren.R;
import org.raltaren.android.app.visit.RaltarenAndroid;
import org.raltaren.android.app.visit.ShowResults;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.android.utils.VisitParcelable;

public final class SaveVisitListener implements View.OnClickListener {
    public final RaltarenAndroid activity;

    public SaveVisitListener(RaltarenAndroid activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RaltarenAndroid activity = this.activity;
        String tag = activity.logTag;
        // Values are written into the activity's own VisitDB, so what is set here stays on it even
        // when validation fails.
        VisitDB visitDB = activity.visitDb;
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);

        try {
            // Head is optional: an empty or non-numeric entry is stored as 0.0.
            visitDB.setHead(Double.valueOf(Double.parseDouble(activity.headEdit.getText().toString())));
        } catch (Exception unused) {
            visitDB.setHead(0.0);
        }

        View focusView = null;
        boolean hasError = false;

        // Every empty required field gets an error, but focus goes to the first one, weight before
        // length.
        if (activity.weightEdit.getText().toString().isEmpty()) {
            activity.weightEdit.setError(activity.getString(R.string.visit_new_error_weight_required));
            hasError = true;
            focusView = activity.weightEdit;
        }

        if (activity.lengthEdit.getText().toString().isEmpty()) {
            activity.lengthEdit.setError(activity.getString(R.string.visit_new_error_length_required));
            if (!hasError) {
                hasError = true;
                focusView = activity.lengthEdit;
            }
        }

        if (hasError) {
            focusView.requestFocus();
        } else {
            // Any parse failure below, such as a weight of "12,5", lands in the outer catch and is
            // reported instead of navigating.
            try {
                // Sex and position stay null when no matching button is checked; validation
                // decides what that means.
                visitDB.sex = activity.maleButton.isChecked() ? Sex.MALE : activity.femaleButton.isChecked() ? Sex.FEMALE : null;
                visitDB.birthDate = Tools.buildDate(activity.birthYear, activity.birthMonth, activity.birthDay);
                visitDB.visitDate = Tools.buildDate(activity.visitYear, activity.visitMonth, activity.visitDay);

                int checkedRadioButtonId = activity.positionGroup.getCheckedRadioButtonId();
                MeasurePosition position = null;
                if (checkedRadioButtonId == R.id.radiobutton_position_standing) {
                    position = MeasurePosition.STANDING;
                } else if (checkedRadioButtonId == R.id.radiobutton_position_recumbent) {
                    position = MeasurePosition.RECUMBENT;
                }
                visitDB.position = position;

                // The emptiness check guarantees text here, not a number.
                visitDB.setWeight(Double.valueOf(Double.parseDouble(activity.weightEdit.getText().toString())));
                visitDB.setLength(Double.valueOf(Double.parseDouble(activity.lengthEdit.getText().toString())));

                // Only show the results when the entered values pass validation
                if (activity.validateVisitData(visitDB.getSex(), visitDB.birthDate, visitDB.visitDate, visitDB.getWeight(), visitDB.getLength(), visitDB.getHead(), visitDB.getPosition())) {
                    try {
                        VisitParcelable visitParcelable = Tools.toParcelable(visitDB);
                        Intent intent = new Intent(activity, ShowResults.class);
                        intent.putExtra("myVisit", visitParcelable);
                        intent.putExtra("patientID", activity.patientId);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), tag, "Exception changing to ShowResults Activity", e);
                    }
                }
            } catch (Exception e) {
                Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), tag, "Unexpected error reading form fields", e);
            }
        }
    }
}
