/*
 * Shows a searchable list of patients. onCreate builds the views, gives the adapter an initially
 * empty patient list, and attaches the list, button and search-field listeners. onResume starts a
 * background search with the search box's current trimmed text, so the list is refreshed whenever
 * the screen comes back. The handler is bound to the main looper, and onDestroy removes the
 * pending search callback from it before closing the patient data source.
 */
package org.raltaren.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.raltaren.R;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;

import unnamed.NewPatientClickListener;
import unnamed.ExploreDatabaseBackListener;
import unnamed.ItemListAdapter;
import unnamed.ListItemClickListener;
import unnamed.PatientSearchRunnable;
import unnamed.PendingSearchRunnable;
import unnamed.SearchEditorActionListener;
import unnamed.TextChangedWatcher;
import unnamed.UploadClickListener;

public class ExploreDatabase extends Activity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Bound to the main thread's looper, so runnables posted here run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PatientsDataSource patientsDataSource;
    public ItemListAdapter patientsAdapter;
    public ListView patientList;
    public TextView patientCountText;
    public EditText searchField;
    /**
     * Search callback that onDestroy removes from the handler.
     */
    public PendingSearchRunnable pendingSearch;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.applySavedLanguage(this);// language selection
        Tools.setContext(getApplicationContext());
        Tools.currentActivity = this;
        this.setContentView(R.layout.db_explore_patients);
        Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));

        // Keeps the soft keyboard hidden when the screen opens, even though the screen has a text
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.patientsDataSource = new PatientsDataSource(this.getApplicationContext());

        this.patientList = findViewById(R.id.list_patients);
        this.patientCountText = findViewById(R.id.text_patient_count);

        // The same list object is passed to the adapter and also assigned to its items field, so
        // both refer to one list.
        final ArrayList<Patient> patients = new ArrayList<>();
        this.patientsAdapter = new ItemListAdapter(this, R.layout.item_list_patient, patients);
        this.patientsAdapter.items = patients;
        this.patientList.setAdapter(this.patientsAdapter);

        this.patientList.setOnItemClickListener(new ListItemClickListener(this, (byte) 0));

        final Button backButton = findViewById(R.id.button_back_db_explore_patients);
        backButton.setOnClickListener(new ExploreDatabaseBackListener(this));

        final Button uploadButton = findViewById(R.id.button_db_explore_upload);
        uploadButton.setOnClickListener(new UploadClickListener(this));

        final Button addNewPatientButton = findViewById(R.id.button_db_add_new_patient);
        addNewPatientButton.setOnClickListener(new NewPatientClickListener(this));

        this.searchField = findViewById(R.id.EditText01);
        this.searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchField.addTextChangedListener(new TextChangedWatcher(this, (byte) 1));
    }

    @Override
    public final void onDestroy() {
        // Removes the pending search first, so it does not run after the screen and its data
        // source are torn down.
        this.handler.removeCallbacks(this.pendingSearch);
        this.patientsDataSource.close();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Trimmed so surrounding spaces do not change the query; on the first resume the field is
        // empty.
        final String searchText = this.searchField.getText().toString().trim();
        // Runs the query off the UI thread, and each resume starts a new thread.
        new Thread(new PatientSearchRunnable(this, searchText, false)).start();
    }
}
