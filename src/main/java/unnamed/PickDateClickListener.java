package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import org.raltaren.android.app.AddNewPatient;

/**
 * Shows a date picker at the form's birth date; DatePickerListener mode 0 takes the chosen date.
 */
public final class PickDateClickListener implements View.OnClickListener {
    public final AddNewPatient activity;

    public PickDateClickListener(AddNewPatient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // DatePickerDialog counts months from 0 to 11, so birthMonth must be zero-based here.
        new DatePickerDialog(activity, new DatePickerListener(this, (byte) 0),
                activity.birthYear, activity.birthMonth, activity.birthDay).show();
    }
}
