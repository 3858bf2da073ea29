/*
 * Writes a picked date into one of three screens' date fields and refreshes the matching button
 * label, with mode choosing which: the new patient's birth date, the visit screen's birth date, or
 * the visit screen's visit date.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.raltaren.android.app.AddNewPatient;
import org.raltaren.android.app.visit.RaltarenAndroid;
import org.raltaren.android.utils.Tools;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    /**
     * 0, 1 or any other value; it decides which type target is cast to in onDateSet.
     */
    public final byte mode;
    public final Object target;

    /**
     * target must match mode, or onDateSet throws ClassCastException.
     */
    public DatePickerListener(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        byte mode = this.mode;
        Object target = this.target;
        switch (mode) {
            // Mode 0: target must be a PickDateClickListener. Sets the new patient's birth
            // date.
            case 0: {
                PickDateClickListener picker = (PickDateClickListener) target;
                AddNewPatient addNewPatient = picker.activity;
                addNewPatient.birthYear = year;
                addNewPatient.birthMonth = month;
                addNewPatient.birthDay = dayOfMonth;
                Tools.setButtonDate(addNewPatient.pickDateButton, year, month, dayOfMonth);
                return;
            }
            // Mode 1: target is a DatePickTouchListener. Sets the visit screen's birth date.
            case 1: {
                DatePickTouchListener picker = (DatePickTouchListener) target;
                RaltarenAndroid activity = picker.activity;
                activity.birthYear = year;
                activity.birthMonth = month;
                activity.birthDay = dayOfMonth;
                Tools.setButtonDate(activity.birthPickButton, year, month, dayOfMonth);
                return;
            }
            // Every mode other than 0 and 1 sets the visit date on the visit screen.
            default: {
                DatePickTouchListener picker = (DatePickTouchListener) target;
                RaltarenAndroid activity = picker.activity;
                activity.visitYear = year;
                activity.visitMonth = month;
                activity.visitDay = dayOfMonth;
                Tools.setButtonDate(activity.visitPickButton, year, month, dayOfMonth);
                return;
            }
        }
    }
}
