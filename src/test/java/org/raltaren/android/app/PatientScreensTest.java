/*
 * Robolectric tests of the patient screens: adding patients and finding them by search, refusing a
 * duplicate or empty name, editing a patient while its country stays, and showing a patient's
 * details and visits before deleting it. AsyncTasks run inline on the calling thread, while the
 * list search runs on a worker thread and is awaited by polling. Results are checked through the
 * views, through the intents each screen starts and by direct SQL on the app database.
 */
package org.raltaren.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.Main;
import org.raltaren.android.app.visit.RaltarenAndroid;
import org.raltaren.android.app.visit.ShowResults;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.interoperability.upload.UploadVisit;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.MeasurePosition;
import unnamed.Sex;

@RunWith(RobolectricTestRunner.class)
public class PatientScreensTest {

    @Before
    public void runTasksInline() {
        // Runs every AsyncTask body on the thread that executes it, so tasks finish before the
        // test goes on instead of waiting on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Each call builds a fresh activity from the given intent and fills only the name, residence
     * and caregiver fields; the others keep what the screen put there.
     */
    private static AddNewPatient form(Intent intent, String name, String residence, String caregiver) {
        AddNewPatient form = Robolectric.buildActivity(AddNewPatient.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.editText_patient_name)).setText(name);
        ((EditText) form.findViewById(R.id.editText_patient_residence)).setText(residence);
        ((EditText) form.findViewById(R.id.editText_patient_caregiver)).setText(caregiver);
        return form;
    }

    private static void save(AddNewPatient form) {
        // Idling the main looper runs what the save posted, such as a dialog, a toast or finishing
        // the screen.
        form.findViewById(R.id.add_patient_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search runs on a worker thread; waits until the list shows these names. */
    private static void waitForList(ExploreDatabase screen, String... names) throws InterruptedException {
        // Compares the adapter items' toString with Arrays.toString of the wanted names, so order
        // counts: items [a, b] match names a, b but not b, a. Polls up to 500 times at 10 ms; the
        // final assert reports the mismatch if it never matched.
        for (int i = 0; i < 500 && !screen.patientsAdapter.items.toString().equals(Arrays.toString(names)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.toString(names), screen.patientsAdapter.items.toString());
    }

    private static void yes() {
        // Confirms whichever alert dialog was shown last, then idles the looper so the answer
        // takes effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(ListView list, int position) {
        // Builds the row view through the adapter and clicks it with id 0, which fires the list's
        // item-click listener for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static String value(String sql, String... args) {
        // Opens a new helper on each call and returns the first column of the first row as text,
        // or null when the query returns no rows.
        SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void addedPatientsAreListedFoundAndOpened() throws Exception {
        ExploreDatabase list = Robolectric.buildActivity(ExploreDatabase.class).setup().get();
        // The add button's intent is reused for both forms below, so both open in the same mode.
        list.findViewById(R.id.button_db_add_new_patient).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewPatient.class.getName(), add.getComponent().getClassName());

        AddNewPatient first = form(add, "Alice Rabe", "Antsirabe", "Mother");
        // updateDate months are zero-based: (2020, 0, 2) is 2 January 2020, which the database
        // later holds as 2020-01-02.
        first.findViewById(R.id.addPatient_pickDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(first);
        assertTrue(first.isFinishing());

        // With an empty caregiver, save first asks a question: the form stays open until it is
        // confirmed, after which the patient is stored with an empty caregiver.
        AddNewPatient second = form(add, "Bob Rakoto", "Antsirabe", "");
        save(second);
        assertFalse(second.isFinishing());
        yes();
        assertTrue(second.isFinishing());

        // A new list screen must show both saved patients in this order and a count of 2.
        ExploreDatabase screen = Robolectric.buildActivity(ExploreDatabase.class).setup().get();
        waitForList(screen, "Alice Rabe", "Bob Rakoto");
        assertEquals("Patients: 2", screen.patientCountText.getText().toString());

        // Each change replaces the pending search, which TextChangedWatcher posts with a 300 ms
        // delay; idling 300 ms lets it run. The upper-case query must still find the one matching
        // name.
        screen.searchField.setText("ALI");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForList(screen, "Alice Rabe");
        // The search key runs the typed query at once.
        screen.searchField.setText("rakoto");
        screen.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForList(screen, "Bob Rakoto");

        // After the last search only one row is listed, so position 0 is that patient; the started
        // intent carries its row id as patientID, checked by SQL below.
        click(screen.patientList, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExplorePatient.class.getName(), open.getComponent().getClassName());
        assertEquals("Bob Rakoto", value("SELECT name FROM patients WHERE _id = " + open.getIntExtra("patientID", -1)));
        assertEquals("2020-01-02", value("SELECT dateOfBirth FROM patients WHERE name = 'Alice Rabe'"));
        assertEquals("", value("SELECT caregiver FROM patients WHERE name = 'Bob Rakoto'"));

        // Upload opens UploadVisit and back opens Main.
        screen.findViewById(R.id.button_db_explore_upload).performClick();
        assertEquals(UploadVisit.class.getName(), next(screen));
        screen.findViewById(R.id.button_back_db_explore_patients).performClick();
        assertEquals(Main.class.getName(), next(screen));
    }

    @Test
    public void duplicateAndEmptyNameAreRefused() {
        // A bare intent without patientID opens the form for a new patient.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddNewPatient.class);
        save(form(add, "Alice Rabe", "Antsirabe", "Mother"));
        AddNewPatient again = form(add, "Alice Rabe", "Antsirabe", "Aunt");
        // The same name with another caregiver is refused with the already-in-db toast, and the
        // form stays open.
        save(again);
        assertEquals(again.getString(R.string.db_patient_add_error_already_in_db), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // Clear empties the text fields: the caregiver question comes first, then the name is refused.
        AddNewPatient cleared = form(add, "Carol Be", "Antsirabe", "Mother");
        cleared.findViewById(R.id.add_patient_delete).performClick();
        assertEquals("", cleared.nameField.getText().toString());
        save(cleared);
        yes();
        assertEquals(cleared.getString(R.string.db_patient_add_error_empty_form), ShadowToast.getTextOfLatestToast());
        assertFalse(cleared.isFinishing());
        // Only the first patient was stored: both the duplicate and the emptied form wrote
        // nothing.
        assertEquals("1", value("SELECT COUNT(*) FROM patients"));
    }

    @Test
    public void editingKeepsTheCountryAndChangesTheName() {
        // Inserts a country directly and makes its server id 2 the default, so a new form shows
        // that country by name.
        ContentValues country = new ContentValues();
        country.put("server_id", 2);
        country.put("sync_id", "country-2");
        country.put("name", "France");
        country.put("iso_code", "FR");
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("countries", null, country);
        RuntimeEnvironment.getApplication().getSharedPreferences("sync_settings", Context.MODE_PRIVATE).edit()
                .putInt("default_country_id", 2).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewPatient.class);
        AddNewPatient add = form(intent, "Alice Rabe", "Antsirabe", "Mother");
        assertEquals("France", ((TextView) add.findViewById(R.id.autocomplete_patient_country)).getText().toString());
        save(add);
        // The patient's country_id holds the default's server id, 2.
        assertEquals("2", value("SELECT country_id FROM patients"));

        // Passing the row id as patientID opens the form for editing: the country field is hidden,
        // the stored name is loaded, and saving updates that same row while country_id stays 2.
        intent.putExtra("patientID", Integer.parseInt(value("SELECT _id FROM patients")));
        AddNewPatient edit = Robolectric.buildActivity(AddNewPatient.class, intent).setup().get();
        assertEquals(View.GONE, edit.findViewById(R.id.autocomplete_patient_country).getVisibility());
        assertEquals("Alice Rabe", edit.nameField.getText().toString());
        edit.nameField.setText("Alice Rasoa");
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals("Alice Rasoa", value("SELECT name FROM patients"));
        assertEquals("2", value("SELECT country_id FROM patients"));
        assertEquals("1", value("SELECT COUNT(*) FROM patients"));
    }

    @Test
    public void patientShowsDetailsAndVisitsAndIsDeletedWithTombstones() {
        PatientsDataSource patients = new PatientsDataSource(RuntimeEnvironment.getApplication());
        Patient patient = patients.insertPatient("Mother", "Antsirabe", "MALE", "Alice Rabe", "2020-01-02", "", 0);
        VisitDB visit = new VisitDB();
        visit.sex = Sex.MALE;
        visit.position = MeasurePosition.RECUMBENT;
        visit.birthDate = new GregorianCalendar(2020, 0, 2);
        visit.visitDate = new GregorianCalendar(2021, 2, 4);
        visit.weight = 9.5;
        // insertVisit returns the stored visit, whose id and syncId are checked below.
        visit = new VisitsDataSource(RuntimeEnvironment.getApplication()).insertVisit(visit, (int) patient.id);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplorePatient.class)
                .putExtra("patientID", (int) patient.id);
        ExplorePatient screen = Robolectric.buildActivity(ExplorePatient.class, intent).setup().get();
        assertEquals("Alice Rabe", screen.nameText.getText().toString());
        // Details join sex, residence and birth date with commas; the list row shows the visit
        // date, where month 2 is March.
        assertEquals("Male, Antsirabe, 2020-01-02", screen.detailsText.getText().toString());
        assertEquals("Caregiver: Mother", screen.caregiverText.getText().toString());
        ListView visits = screen.findViewById(R.id.list_visits);
        assertEquals(1, visits.getAdapter().getCount());
        assertEquals("2021-03-04", ((TextView) visits.getAdapter().getView(0, null, visits)).getText().toString());

        // The visit row opens ShowResults with its visitID; new visit and edit each pass the
        // patient's id as patientID.
        click(visits, 0);
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowResults.class.getName(), results.getComponent().getClassName());
        assertEquals((int) visit.id, results.getIntExtra("visitID", -1));
        screen.findViewById(R.id.button_db_patient_info_new_visit).performClick();
        Intent newVisit = shadowOf(screen).getNextStartedActivity();
        assertEquals(RaltarenAndroid.class.getName(), newVisit.getComponent().getClassName());
        assertEquals((int) patient.id, newVisit.getIntExtra("patientID", -1));
        screen.findViewById(R.id.button_db_patient_info_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddNewPatient.class.getName(), edit.getComponent().getClassName());
        assertEquals((int) patient.id, edit.getIntExtra("patientID", -1));

        // After confirming, the patient and its visits are gone locally, while patient_sync and
        // visit_sync keep a row for each sync id with _deleted set to 1 as a tombstone.
        screen.findViewById(R.id.button_db_patient_info_delete).performClick();
        yes();
        assertEquals(screen.getString(R.string.db_patient_delete_confirmation_message), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("0", value("SELECT COUNT(*) FROM patients"));
        assertEquals("0", value("SELECT COUNT(*) FROM visits"));
        assertEquals("1", value("SELECT _deleted FROM patient_sync WHERE _id = ?", patient.syncId));
        assertEquals("1", value("SELECT _deleted FROM visit_sync WHERE _id = ?", visit.syncId));
    }
}

