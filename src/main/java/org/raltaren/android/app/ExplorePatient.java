/*
 * Displays one patient's details and visit history, with new-visit, edit, delete and back actions.
 * onCreate reads the ID from the "patientID" extra, loads the patient and their visits, and
 * finishes at once if no patient matches. showPatientInfo fills the three header text views from
 * the patient field. onResume reloads the patient and refills the same visit list in place, so
 * changes made on other screens appear when the user returns. The visits data source is closed in
 * onDestroy; the patients data source is closed after the first load and again in onPause.
 */
package org.raltaren.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.raltaren.R;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;

import unnamed.DeletePatientClickListener;
import unnamed.EditPatientClickListener;
import unnamed.ExplorePatientBackListener;
import unnamed.ItemListAdapter;
import unnamed.ListItemClickListener;
import unnamed.OpenVisitOnClickListener;
import unnamed.Sex;

public class ExplorePatient extends Activity {
    /**
     * This screen's visit history list.
     */
    public ListView visitList;

    public PatientsDataSource patientsDataSource;

    public VisitsDataSource visitsDataSource;

    public ArrayList<VisitDB> visits;

    public Patient patient;
    public int patientId;

    public ItemListAdapter visitsAdapter;

    public AlertDialog.Builder dialogBuilder;

    public TextView nameText;
    public TextView detailsText;
    public TextView caregiverText;

    /**
     * Builds the details line from sex, residence and birth date, joined by commas. For a male
     * patient living in Lima, the line is the male label, then ", Lima, ", then the formatted
     * date. When sex cannot be parsed, the line starts with ", ".
     */
    public final void showPatientInfo() {

        nameText.setText(patient.name);

        String details = "";
        Sex sex = Tools.parseSex(patient.sex);
        // Any parsed value other than MALE is shown with the female label.
        if (sex != null) {
            if (sex.equals(Sex.MALE)) {
                details += Tools.getStringOrEmpty(R.string.tools_male);
            } else {
                details += Tools.getStringOrEmpty(R.string.tools_female);
            }
        }
        details += ", " + patient.residence + ", " +
                Tools.formatDateOrEmpty(patient.birthDate);
        detailsText.setText(details);

        // With no caregiver, only the label is shown.
        if (patient.caregiver == null) {
            caregiverText.setText(Tools.getStringOrEmpty(R.string.db_patient_info_caregiver_to_string));
        } else {
            caregiverText.setText(Tools.getStringOrEmpty(R.string.db_patient_info_caregiver_to_string) + patient.caregiver);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setContext(getApplicationContext());
        Tools.applySavedLanguage(this);// language selection
        Tools.currentActivity = this;
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.setContentView(R.layout.db_patient);
        Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));

        this.patientsDataSource = new PatientsDataSource(this);
        this.visitsDataSource = new VisitsDataSource(this);

        this.nameText = this.findViewById(R.id.textView_db_patient_info_1);
        this.detailsText = this.findViewById(R.id.textView_db_patient_info_2);
        this.caregiverText = this.findViewById(R.id.textView_db_patient_info_3);

        Intent myIntent = this.getIntent();
        // Falls back to -1 when the extra is missing; that ID then fails the lookup below and the
        // screen closes.
        this.patientId = myIntent.getIntExtra("patientID", -1);

        this.patient = this.patientsDataSource.getPatientById(this.patientId);
        if (this.patient == null) {
            // Returns right away, so no views or listeners are set up for a missing patient.
            this.finish();
            return;
        }
        this.showPatientInfo();

        visits = this.visitsDataSource.getVisitsForPatient(this.patientId);

        // Closed once the first load is done; the visits source stays open for onResume.
        this.patientsDataSource.close();

        // The adapter holds this visits list; onResume refills it rather than replacing it, so the
        // adapter sees the new rows.
        this.visitsAdapter = new ItemListAdapter(this, this.visits);

        this.visitList = this.findViewById(R.id.list_visits);
        this.visitList.setAdapter(this.visitsAdapter);
        this.visitList.setTextFilterEnabled(true);

        this.visitList.setOnItemClickListener(new ListItemClickListener(this, (byte) 1));

        final Button buttonNewVisit = this.findViewById(R.id.button_db_patient_info_new_visit);
        buttonNewVisit.setOnClickListener(new OpenVisitOnClickListener(this));

        final Button buttonEdit = this.findViewById(R.id.button_db_patient_info_edit);
        buttonEdit.setOnClickListener(new EditPatientClickListener(this));

        final Button buttonDelete = this.findViewById(R.id.button_db_patient_info_delete);
        buttonDelete.setOnClickListener(new DeletePatientClickListener(this));

        final Button backButton = this.findViewById(R.id.button_back_db_patient);
        backButton.setOnClickListener(new ExplorePatientBackListener(this));
    }

    @Override
    public final void onDestroy() {
        this.visitsDataSource.close();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.patientsDataSource.close();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Skips reloading when finish() has already been requested.
        if (this.isFinishing()) {
            return;
        }

        // Reloads on every resume, including the first one right after onCreate, so edits made
        // elsewhere show here.
        this.patient = this.patientsDataSource.getPatientById(this.patientId);

        if (this.patient == null) {
            this.finish();
            return;
        }

        this.showPatientInfo();

        // Clears and refills the list the adapter holds, then notifies the adapter; assigning a
        // new list to visits would leave the adapter showing the old rows.
        this.visits.clear();
        this.visits.addAll(this.visitsDataSource.getVisitsForPatient(this.patientId));
        this.visitsAdapter.notifyDataSetChanged();
    }

}
