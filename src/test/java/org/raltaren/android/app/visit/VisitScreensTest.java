/*
 * Drives the visit screens end to end under Robolectric. The form activity is filled in through
 * its own views. Get Results starts the results screen, and the plot and save screens are reached
 * by building each next activity from the intent the previous one started. Helpers turn touches,
 * date pickers and typing into view events, and idle the main looper so posted work has run before
 * assertions read the screens. The tests cover computed scores, each validation message (fixing
 * one field at a time to reach the next), plot colours, and saving, reopening and syncing in a
 * visit.
 */
package org.raltaren.android.app.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.app.ExplorePatient;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.BarChartView;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.android.utils.VisitParcelable;
import org.raltaren.reldatasync.Document;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Bar;
import unnamed.MeasurePosition;
import unnamed.Sex;
import unnamed.VisitSyncHandler;

@RunWith(RobolectricTestRunner.class)
public class VisitScreensTest {

    /**
     * Runs everything queued on the main looper, so work posted by clicks and dialog buttons has
     * happened before the test reads views or started intents.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Touches the date button and confirms the date in the picker it opens (month zero-based).
    private static void pickDate(Button button, int year, int month, int day) {
        // The picker is opened by an ACTION_UP touch at 0,0, so the button must react to touches;
        // the dialog it shows is then fetched as the most recent dialog, and the cast fails if
        // that is not a DatePickerDialog.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        final DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Clicking the positive button is what hands the chosen date to the form; updateDate alone
        // only changes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, EditText included, so typed values and formatted scores compare as
     * plain strings.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The birth date is skipped when birth is null, the sex when sexId is 0; the position is recumbent.
    private static void measure(RaltarenAndroid form, int[] birth, int[] visit, int sexId, String weight, String length, String head) {
        // Birth is passed as null when the form was opened for a stored patient, whose birth date
        // button is disabled.
        if (birth != null) {
            pickDate(form.birthPickButton, birth[0], birth[1], birth[2]);
        }
        pickDate(form.visitPickButton, visit[0], visit[1], visit[2]);
        if (sexId != 0) {
            form.findViewById(sexId).performClick();
        }
        form.findViewById(R.id.radiobutton_position_recumbent).performClick();
        // Values are typed as strings so the form's own parsing of each field is exercised.
        type(form, R.id.editText_weight, weight);
        type(form, R.id.editText_length, length);
        type(form, R.id.editText_head, head);
    }

    // Clicks the button and opens the screen it starts, its intent sent through a Parcel as between processes.
    private static Intent started(Activity from, int buttonId, Class<?> screen) {
        // idle lets the click's posted work start the activity; getNextStartedActivity removes the
        // intent it returns, so each call sees only the next start.
        from.findViewById(buttonId).performClick();
        idle();
        final Intent intent = shadowOf(from).getNextStartedActivity();
        // The started component is checked first, so a wrong target fails here rather than later
        // during the next screen's setup.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back sends every extra, the parcelable
        // visit included, through its own write and create code, as a real hand-off between
        // screens would; setDataPosition(0) rewinds before the read.
        final Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unparcelled only when first read, and they need this class loader to find
        // VisitParcelable then.
        sent.setExtrasClassLoader(VisitParcelable.class.getClassLoader());
        parcel.recycle();
        return sent;
    }

    private static <T extends Activity> T next(Activity from, int buttonId, Class<T> screen) {
        // setup() runs the activity through create, start and resume, so the screen has filled its
        // views before the caller reads them.
        return Robolectric.buildActivity(screen, started(from, buttonId, screen)).setup().get();
    }

    private static RaltarenAndroid newForm(Intent intent) {
        return Robolectric.buildActivity(RaltarenAndroid.class, intent).setup().get();
    }

    @Test
    public void validMeasuresOfAOneYearOldShowTheirScores() {
        // An empty intent opens the form with no patient, so birth date and sex are entered by
        // hand.
        final RaltarenAndroid form = newForm(new Intent());
        // A boy measured exactly one year after birth, lying down, with weight 9.0, length 75 and
        // head 46.
        measure(form, new int[] {2023, 0, 10}, new int[] {2024, 0, 10}, R.id.radio_sexMale, "9.0", "75", "46");

        final ShowResults results = next(form, R.id.button_getResults, ShowResults.class);
        // Scores are shown rounded to two places; the weight percentile of 26.33 sits below 50
        // because its z-score of -0.63 is below zero.
        assertEquals("-0.63", text(results, R.id.textView_w_z));
        assertEquals("26.33", text(results, R.id.textView_w_p));
        assertEquals("-0.31", text(results, R.id.textView_l_z));
        assertEquals("-0.05", text(results, R.id.textView_h_z));
        assertEquals("-0.61", text(results, R.id.textView_b_z));
        assertEquals("-0.66", text(results, R.id.textView_wh_z));
    }

    /**
     * Clicks Get Results and matches only the start of the newest toast, so extra text after the
     * expected message does not fail the check.
     */
    private static void assertMessage(RaltarenAndroid form, String message) {
        form.resultsButton.performClick();
        idle();
        final String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith(message));
    }

    @Test
    public void eachInvalidInputShowsItsMessage() {
        final RaltarenAndroid form = newForm(new Intent());
        pickDate(form.visitPickButton, 2024, 0, 10);
        // The birth date is picked after the visit date, so the birth-date message is reported
        // even though sex, position and head are still unset.
        pickDate(form.birthPickButton, 2024, 1, 1);
        type(form, R.id.editText_weight, "9");
        type(form, R.id.editText_length, "75");
        assertMessage(form, form.getString(R.string.visit_new_alert_message_birthdate));

        // A valid birth date moves the failure on to the sex, which is still unset.
        pickDate(form.birthPickButton, 2023, 0, 10);
        assertMessage(form, form.getString(R.string.visit_new_alert_message_sex));

        form.findViewById(R.id.radio_sexMale).performClick();
        // A birth six years and one day before the visit is refused; the expected message is
        // formatted with 5 as its argument.
        pickDate(form.birthPickButton, 2018, 0, 9);
        assertMessage(form, form.getString(R.string.visit_new_alert_message_past_standards, 5));

        // Back to a one-year-old, the unset position is the next error.
        pickDate(form.birthPickButton, 2023, 0, 10);
        assertMessage(form, form.getString(R.string.visit_new_alert_message_position));

        form.findViewById(R.id.radiobutton_position_standing).performClick();
        // With the position set, a weight of 0.5 is refused.
        type(form, R.id.editText_weight, "0.5");
        assertMessage(form, form.getString(R.string.visit_new_alert_message_weight));

        type(form, R.id.editText_weight, "9");
        // The weight is restored and a length of 30 is refused.
        type(form, R.id.editText_length, "30");
        assertMessage(form, form.getString(R.string.visit_new_alert_message_lenght));

        // With the length valid and no head typed, the head-required error follows.
        type(form, R.id.editText_length, "75");
        assertMessage(form, form.getString(R.string.visit_new_error_head_required));

        // A head of 70 is refused, and none of the failed clicks above started a screen.
        type(form, R.id.editText_head, "70");
        assertMessage(form, form.getString(R.string.visit_new_alert_message_head));
        assertNull(shadowOf(form).getNextStartedActivity());

        // A patient whose stored sex can't be read (lower case, as a server may send it) opens with no sex chosen.
        final Patient patient = new PatientsDataSource(RuntimeEnvironment.getApplication())
                .createPatient("Soa", "Antsirabe", "male", "Hery", "2023-01-10", "nurse");
        // The patient's long ID is passed as an int extra, and the form fills the birth date and
        // sex from the stored patient.
        final RaltarenAndroid patientForm = newForm(new Intent().putExtra("patientID", (int) patient.id));
        // sexId 0 leaves the sex unpicked, so the stored lower-case value is the only source of a
        // sex.
        measure(patientForm, null, new int[] {2024, 0, 10}, 0, "9", "75", "46");
        assertMessage(patientForm, form.getString(R.string.visit_new_alert_message_sex));
    }

    @Test
    public void plotDrawsScoresBelowMinusTwoInRed() {
        final RaltarenAndroid form = newForm(new Intent());
        // A girl of 500 days: weight, BMI and weight-for-length below -2, length and head above.
        measure(form, new int[] {2023, 0, 10}, new int[] {2024, 4, 24}, R.id.radio_sexFemale, "6.0", "75", "44");
        final ShowResults results = next(form, R.id.button_getResults, ShowResults.class);
        // The plot is reached from the results screen, its scores carried through the parcelled
        // intent.
        final PlotResults plot = next(results, R.id.button_results_plot, PlotResults.class);

        final BarChartView chart = plot.findViewById(R.id.chart);
        final int red = plot.getColor(R.color.red);
        final int grey = plot.getColor(R.color.mid_grey);
        // Five bars, one for each z-score the results screen shows.
        assertEquals(5, chart.bars.size());
        for (Bar bar : chart.bars) {
            // A bar is red only when its value is strictly below -2; a value of exactly -2 stays
            // grey under this check.
            assertEquals(bar.label, bar.value < -2 ? red : grey, bar.color);
        }
        // The three reds are the weight, BMI and weight-for-length scores named above.
        assertEquals(3, chart.bars.stream().filter(bar -> bar.color == red).count());
        final Bar weight = chart.bars.stream()
                .filter(bar -> bar.label.equals(plot.getString(R.string.plotvisit_bar_age_weight))).findFirst().get();
        // The bar keeps the unrounded score of -4.137, while its label is capped at <-3.
        assertEquals(-4.137, weight.value, 0.001);
        assertEquals("<-3", weight.valueLabel);
        assertEquals(View.VISIBLE, plot.findViewById(R.id.textView_low_note).getVisibility());
    }

    @Test
    public void saveStoresTheVisitForThePatient() {
        // The sex is stored in upper case here, which the form reads, unlike the lower-case
        // patient in the previous test.
        final Patient patient = new PatientsDataSource(RuntimeEnvironment.getApplication())
                .createPatient("Rasoa", "Antsirabe", "MALE", "Hery", "2023-01-10", "nurse");
        final int patientId = (int) patient.id;
        // The form loads the patient's birth date and sex, so the birth button is disabled and
        // measure gets null and 0 for them.
        final RaltarenAndroid form = newForm(new Intent().putExtra("patientID", patientId));
        // Birth date and sex come from the patient.
        assertFalse(form.birthPickButton.isEnabled());
        measure(form, null, new int[] {2024, 0, 10}, 0, "9.0", "75", "46");

        final ShowResults results = next(form, R.id.button_getResults, ShowResults.class);
        final SaveVisit save = next(results, R.id.button_results_save, SaveVisit.class);
        type(save, R.id.editText_save_visit_coment, "eats well");
        // Save starts the patient screen, again parcelled.
        final Intent patientScreen = started(save, R.id.button_save_visit_save, ExplorePatient.class);
        assertEquals(patientId, patientScreen.getIntExtra("patientID", -1));
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing patient screen instead of stacking a new
        // one on the visit screens.
        assertTrue((patientScreen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Reading the table directly shows one row for the patient, with sex and position read
        // back as enums.
        final ArrayList<VisitDB> visits = new VisitsDataSource(RuntimeEnvironment.getApplication()).getVisitsForPatient(patientId);
        assertEquals(1, visits.size());
        final VisitDB visit = visits.get(0);
        assertEquals("2024-01-10", visit.getVisitDateString());
        assertEquals(Sex.MALE, visit.getSex());
        assertEquals(MeasurePosition.RECUMBENT, visit.getPosition());
        assertEquals(9.0, visit.getWeight(), 0.0);
        assertEquals(75.0, visit.getLength(), 0.0);
        assertEquals(46.0, visit.getHead(), 0.0);
        // The stored z-score is unrounded, -0.6331, while the screen showed -0.63.
        assertEquals(-0.6331, visit.getWeightZScore(), 0.0001);
        assertEquals("eats well", visit.getNotes());
        // A sync ID is given to the visit when it is saved.
        assertNotNull(visit.getSyncId());

        // Opened again from the patient's history, the stored visit shows its stored scores, and no Save.
        final Intent stored = new Intent().putExtra("visitID", visit.id.intValue()).putExtra("patientID", patientId);
        // The visit ID extra makes the results screen load the stored row instead of computing
        // from a form.
        final ShowResults storedResults = Robolectric.buildActivity(ShowResults.class, stored).setup().get();
        assertEquals("-0.63", text(storedResults, R.id.textView_w_z));
        assertEquals(View.GONE, storedResults.findViewById(R.id.button_results_save).getVisibility());

        // A pulled visit (546 days old) is stored without scores: they are computed as it opens, and plotted.
        final HashMap<String, Object> pulled = new HashMap<>();
        pulled.put("_id", "v-pulled");
        // parent_sync_id links the pulled visit to the stored patient by the patient's sync ID.
        pulled.put("parent_sync_id", patient.getSyncId());
        pulled.put("visit_date", "2024-07-09");
        pulled.put("weight", 10.9);
        pulled.put("height", 82.5);
        pulled.put("height_position", "RECUMBENT");
        pulled.put("head_circumference", 47.5);
        final VisitsDataSource visitsDataSource = new VisitsDataSource(RuntimeEnvironment.getApplication());
        new VisitSyncHandler(new PatientsDataSource(RuntimeEnvironment.getApplication()), visitsDataSource)
                .apply("v-pulled", new Document(pulled), false, new HashMap());
        // The pulled visit is found by its document _id, which becomes its sync ID.
        final Intent pulledIntent = new Intent().putExtra("visitID", visitsDataSource.getBySyncId("v-pulled").id.intValue());
        final ShowResults pulledResults = Robolectric.buildActivity(ShowResults.class, pulledIntent).setup().get();
        // The weight of 10.9 at 546 days gives -0.02, computed as the screen opens.
        assertEquals("-0.02", text(pulledResults, R.id.textView_w_z));
        final PlotResults pulledPlot = next(pulledResults, R.id.button_results_plot, PlotResults.class);
        // All five bars are drawn from the scores computed on opening.
        assertEquals(5, ((BarChartView) pulledPlot.findViewById(R.id.chart)).bars.size());
    }
}
