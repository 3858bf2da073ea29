package unnamed;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;

import org.raltaren.android.app.visit.RaltarenAndroid;

/**
 * Opens the date picker of the new-visit form: type 0 for the birth date, 1 for the visit date.
 */
public final class DatePickTouchListener implements View.OnTouchListener {
    public final RaltarenAndroid activity;
    public final byte type;

    public DatePickTouchListener(RaltarenAndroid activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts on ACTION_UP only, so one touch opens one dialog, not one per touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            RaltarenAndroid activity = this.activity;
            // DatePickerListener's mode 0 is the patient form's picker, so the types move up by one:
            // mode 1 sets the birth date, mode 2 the visit date.
            DatePickerListener listener = new DatePickerListener(this, (byte) (this.type + 1));
            if (this.type == 0) {
                // The dialog is kept on the activity, replacing any earlier one, and opens at the
                // stored date.
                activity.birthDatePicker = new DatePickerDialog(activity, listener, activity.birthYear, activity.birthMonth, activity.birthDay);
                activity.birthDatePicker.show();
            } else {
                activity.visitDatePicker = new DatePickerDialog(activity, listener, activity.visitYear, activity.visitMonth, activity.visitDay);
                activity.visitDatePicker.show();
            }
        }
        // Returns false, so the view still gets the touch itself.
        return false;
    }
}
