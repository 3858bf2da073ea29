/*
 * Lets the user add a comment and save a visit handed over by the previous screen. onCreate
 * rebuilds the visit from the "myVisit" parcelable extra, reads the patient ID, opens a visits
 * data source, and wires the back and save buttons, whose listeners receive this activity and so
 * can reach these fields.
 */
package org.raltaren.android.app.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import org.raltaren.R;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.android.utils.VisitParcelable;

import unnamed.SaveVisitBackListener;
import unnamed.SaveVisitClickListener;

public class SaveVisit extends Activity {
    public final String logTag = "LOGGER_" + SaveVisit.class.getSimpleName();
    public VisitDB visitDb;
    public EditText commentEdit;
    /**
     * Overwritten from the "patientID" extra in onCreate, and set to -1 when the extra is missing.
     */
    public int patientId = 0;
    public VisitsDataSource visitsDataSource;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.applySavedLanguage(this);// language selection
        Tools.setContext(getApplicationContext());
        Tools.currentActivity = this;
        this.setContentView(R.layout.visit_save);

        Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));

        this.commentEdit = this.findViewById(R.id.editText_save_visit_coment);

        this.visitsDataSource = new VisitsDataSource(this);

        // If reading the extras fails, the error is reported and visitDb stays null, but the
        // buttons are still wired below.
        try {
            final Intent myIntent = this.getIntent();
            VisitParcelable myParcelable = myIntent.getParcelableExtra("myVisit");

            this.patientId = myIntent.getIntExtra("patientID", -1);
            this.visitDb = Tools.visitFromParcelable(myParcelable);
        } catch (Exception e) {
            Tools.reportError(
                    Tools.appContext,
                    Tools.getStringOrEmpty(R.string.unknown_error),
                    this.logTag,
                    "Error reading parcelable data",
                    e);
        }

        final Button backButton = this.findViewById(R.id.button_back_db_patient_add);
        backButton.setOnClickListener(new SaveVisitBackListener(this));

        final Button saveButton =
                this.findViewById(R.id.button_save_visit_save);
        saveButton.setOnClickListener(new SaveVisitClickListener(this));
    }
}
