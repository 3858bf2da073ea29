/*
 * Collects the data for a new growth visit: birth and visit dates, sex, measuring position, and
 * weight, length and head measurements. onCreate sets both dates to today and attaches date-picker
 * touch listeners and text watchers to the measurement fields. When a "patientID" extra is
 * present, onCreate loads that patient, fills in the birth date and sex, and locks those controls.
 * validateVisitData checks a candidate visit in a fixed order, shows a toast for the first problem
 * it finds and returns false, or returns true when every check passes. The date fields hold
 * Calendar values, so months are zero-based.
 */
package org.raltaren.android.app.visit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.raltaren.R;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;

import unnamed.DispatchRunnable;
import unnamed.DatePickTouchListener;
import unnamed.FieldListeners;
import unnamed.SaveVisitListener;
import unnamed.GrowthIndicator;
import unnamed.RaltarenAndroidBackListener;
import unnamed.MeasurePosition;
import unnamed.MeasureTextWatcher;
import unnamed.DispatchTask;
import unnamed.Sex;

public class RaltarenAndroid extends Activity {
    /**
     * In validateVisitData, zero means the head circumference was not entered.
     */
    public static final int DEFAULT_VALUE = 0;
    public final String logTag = "LOGGER_" + RaltarenAndroid.class.getSimpleName();

    /**
     * The single visit record this screen owns for its lifetime.
     */
    public final VisitDB visitDb = new VisitDB();
    /**
     * Set from the intent in onCreate; -1 means there is no stored patient.
     */
    public int patientId = 0;
    public Button birthPickButton;
    public Button resultsButton;
    public Button visitPickButton;

    public DatePickerDialog birthDatePicker;
    public DatePickerDialog visitDatePicker;
    /**
     * Date parts are kept as separate ints, with months zero-based as Calendar.MONTH returns them.
     */
    public int birthYear;
    public int birthDay;
    public int birthMonth;
    public int visitYear;
    public int visitDay;
    public int visitMonth;
    public EditText weightEdit;
    public EditText lengthEdit;
    public EditText headEdit;
    public RadioButton maleButton;
    public RadioButton femaleButton;
    public RadioGroup positionGroup;
    public ScrollView scrollView;

    /**
     * Checks in this order: birth date not after visit date, sex set, age within the standards,
     * position chosen, then weight, length and head. Measurement bounds are exclusive, so a weight
     * of exactly 0.9 or 250.0 is rejected. Any exception during the checks is logged and treated
     * as invalid.
     */
    public final Boolean validateVisitData(Sex sex, GregorianCalendar bDate, GregorianCalendar vDate,
                                      double weight, double length, double head, MeasurePosition position) {
        try {
            if (bDate.after(vDate)) {
                Tools.showCustomToast(this,
                        this.getString(R.string.visit_new_alert_message_birthdate));
                return false;
            }
            if (sex == null) {
                Tools.showCustomToast(this,
                        this.getString(R.string.visit_new_alert_message_sex));
                return false;
            }
            // Age in months is days divided by 30.4375, the mean month length of a 365.25-day
            // year; 730 days gives about 23.98 months.
            double ageMonths = Tools.daysBetween(bDate, vDate) / 30.4375;
            double maxAge = 0;
            // The upper age bound is the largest upper limit among all indicators' age ranges for
            // this sex, so a visit passes while at least one indicator still covers the age.
            for (GrowthIndicator indicator: GrowthIndicator.values()) {
                maxAge = Math.max(maxAge, indicator.getAgeRange(sex)[1]);
            }

            if (ageMonths > maxAge) {
                double oldestMonth = 0;
                for (GrowthIndicator indicator: GrowthIndicator.values()) {
                    oldestMonth = Math.max(oldestMonth, indicator.getAgeRange(sex)[1]);
                }
                // Converts the bound to whole years for the message; 60 months and 66 months both
                // give 5.
                int oldestYear = (int) Math.floor(oldestMonth / 12);
                Tools.showCustomToast(
                        this,
                        this.getString(R.string.visit_new_alert_message_past_standards,
                        oldestYear));
                return false;
            }

            // Checking position

            if (position == null) {
                Tools.showCustomToast(this,
                        this.getString(R.string.visit_new_alert_message_position));
                // Posts a task to the scroll view's queue before rejecting, so the task runs after
                // the current event.
                this.scrollView.post(new DispatchTask(this, (byte) 2));
                return false;
            }

            // Checking Weight
            if (!(weight < 250.0) ||
                    !(weight > 0.9) ||
                    Double.isNaN(weight)) {
                // Weight must lie strictly between 0.9 and 250.0, and NaN is rejected as well; the
                // message shows the limits as Double text, "0.9 – 250.0".
                Tools.showCustomToast(this, this.getString(R.string.visit_new_alert_message_weight) + "\n" +
                        this.getString(R.string.visit_new_alert_message_wrong_min_value) +
                        Double.valueOf(0.9).toString() + " – " +
                        this.getString(R.string.visit_new_alert_message_wrong_max_value) +
                        Double.valueOf(250.0).toString());
                return false;
            }

            // Checking length
            if (!(length < 250.0) ||
                    !(length > 38.0) ||
                    Double.isNaN(length)) {
                // Length must lie strictly between 38.0 and 250.0, and NaN is rejected.
                Tools.showCustomToast(this, this.getString(R.string.visit_new_alert_message_lenght) + "\n" +
                        this.getString(R.string.visit_new_alert_message_wrong_min_value) +
                        Double.valueOf(38.0).toString() + " – " +
                        this.getString(R.string.visit_new_alert_message_wrong_max_value) +
                        Double.valueOf(250.0).toString());
                return false;
            }

            // Checking head
            if (head == DEFAULT_VALUE) {
                // Cloned so that adding 24 months does not change the caller's birth date.
                GregorianCalendar a24 = (GregorianCalendar) bDate.clone();
                a24.add(GregorianCalendar.MONTH, 24);
                // Head is required before the 24-month mark: a visit 23 months after birth with
                // head 0 fails, while a visit at exactly 24 months passes because before() is
                // strict.
                if (vDate.before(a24)) {
                    Tools.showCustomToast(this, this.getString(R.string.visit_new_error_head_required));
                    return false;
                }
            }
            if (head != DEFAULT_VALUE) {
                // A supplied head value must lie strictly between 25.0 and 64.0.
                if (!(head < 64.0) ||
                        !(head > 25.0) ||
                        Double.isNaN(head)) {
                    Tools.showCustomToast(this, this.getString(R.string.visit_new_alert_message_head) + "\n" +
                            this.getString(R.string.visit_new_alert_message_wrong_min_value) +
                            Double.valueOf(25.0).toString() + " – " +
                            this.getString(R.string.visit_new_alert_message_wrong_max_value) +
                            Double.valueOf(64.0).toString());
                    return false;
                }
            }
        } catch (Exception e) {
            // Only this message is logged; the exception itself is not passed to the log call.
            Log.e(this.logTag, "Error validating data for a new visit");
            return false;
        }

        // The return type is a boxed Boolean, but every path returns a non-null value.
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tools.applySavedLanguage(this); // language selection
        Tools.setContext(getApplicationContext());
        Tools.currentActivity = this;
        this.setContentView(R.layout.visit_new);
        Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final Intent myIntent = this.getIntent();
        // Set to -1 when the extra is missing, which skips the patient lookup below.
        this.patientId = myIntent.getIntExtra("patientID", -1);

        this.birthPickButton = this.findViewById(R.id.bpickDate);
        this.visitPickButton = this.findViewById(R.id.vpickDate);
        this.maleButton = this.findViewById(R.id.radio_sexMale);
        this.femaleButton = this.findViewById(R.id.radio_sexFemale);

        this.positionGroup = this.findViewById(R.id.radioGroup2);

        this.scrollView = this.findViewById(R.id.scrollView_newVisit);

        this.birthPickButton.setOnTouchListener(new DatePickTouchListener(this, (byte) 0));

        this.visitPickButton.setOnTouchListener(new DatePickTouchListener(this, (byte) 1));

        // Both dates start as today until the user picks others or a stored birth date replaces
        // the birth date.
        final Calendar c = Calendar.getInstance();

        this.birthYear = c.get(GregorianCalendar.YEAR);
        this.birthMonth = c.get(GregorianCalendar.MONTH);
        this.birthDay = c.get(GregorianCalendar.DAY_OF_MONTH);

        this.visitYear = c.get(GregorianCalendar.YEAR);
        this.visitMonth = c.get(GregorianCalendar.MONTH);
        this.visitDay = c.get(GregorianCalendar.DAY_OF_MONTH);

        Tools.setButtonDate(this.birthPickButton, this.birthYear, this.birthMonth, this.birthDay);
        Tools.setButtonDate(this.visitPickButton, this.visitYear, this.visitMonth, this.visitDay);

        this.weightEdit = this.findViewById(R.id.editText_weight);
        this.headEdit = this.findViewById(R.id.editText_head);
        this.lengthEdit = this.findViewById(R.id.editText_length);

        this.weightEdit.addTextChangedListener(new MeasureTextWatcher(this, this.weightEdit));
        this.headEdit.addTextChangedListener(new MeasureTextWatcher(this, this.headEdit));
        this.lengthEdit.addTextChangedListener(new MeasureTextWatcher(this, this.lengthEdit));

        FieldListeners.attach(new DispatchRunnable(this, (byte) 5), this.weightEdit, this.lengthEdit, this.headEdit);

        if (this.patientId != -1) {
            // We need to get the patient
            final Patient chosenPatient;
            // Try-with-resources closes the data source as soon as the lookup is done.
            try (final PatientsDataSource patientsDataSource = new PatientsDataSource(Tools.appContext)) {
                chosenPatient = patientsDataSource.getPatientById(this.patientId);
            }

            if (chosenPatient == null) {
                // finish() only requests closing; the rest of onCreate still runs, including
                // locking the controls and wiring the buttons.
                this.finish();
            } else {
                // The stored birth date replaces today's defaults.
                this.birthYear = chosenPatient.birthDate.get(GregorianCalendar.YEAR);
                this.birthMonth = chosenPatient.birthDate.get(GregorianCalendar.MONTH);
                this.birthDay = chosenPatient.birthDate.get(GregorianCalendar.DAY_OF_MONTH);

                Tools.setButtonDate(this.birthPickButton, this.birthYear, this.birthMonth, this.birthDay);

                final Sex sex = Tools.parseSex(chosenPatient.getSex());

                // If the stored sex cannot be parsed, sex is null and neither button is checked.
                if (Sex.MALE.equals(sex)) {
                    this.maleButton.setChecked(true);
                } else if (sex != null) {
                    this.femaleButton.setChecked(true);
                }
            }
            // Birth date and sex cannot be changed for an existing patient
            this.birthPickButton.setEnabled(false);
            // Dimmed to 40% opacity to show the control is locked.
            this.birthPickButton.setAlpha((float) 0.4);
            this.maleButton.setEnabled(false);
            this.maleButton.setAlpha((float) 0.4);
            this.femaleButton.setEnabled(false);
            this.femaleButton.setAlpha((float) 0.4);
        }

        final Button buttonBack = this.findViewById(R.id.button_back_new_visit);
        buttonBack.setOnClickListener(new RaltarenAndroidBackListener(this));

        this.resultsButton = this.findViewById(R.id.button_getResults);
        this.resultsButton.setOnClickListener(new SaveVisitListener(this));
    }
}
