/*
 * Shows a form that adds a patient record, or edits one when the "patientID" intent extra holds an
 * id other than -1. For a new patient, onCreate loads the country list from the local database and
 * preselects the country stored under "default_country_id". For an existing patient, it hides the
 * country row and fills the fields through loadPatient. savePatient copies the chosen values into
 * fields and asks for confirmation when the caregiver is blank; otherwise it calls storePatient.
 * storePatient rejects an empty name or residence and duplicate patients, writes through
 * PatientsDataSource, and then closes the activity.
 */
package org.raltaren.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.raltaren.R;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;

import unnamed.AddPatientBackClickListener;
import unnamed.CountryRecord;
import unnamed.CountryLoadTask;
import unnamed.CountryPicker;
import unnamed.CountryRepository;
import unnamed.DeleteClickListener;
import unnamed.DispatchRunnable;
import unnamed.FieldListeners;
import unnamed.DialogClickListener;
import unnamed.PendingTask;
import unnamed.PendingWatcher;
import unnamed.PickDateClickListener;
import unnamed.TextChangedWatcher;
import unnamed.AddPatientClickListener;
import unnamed.Sex;
import unnamed.DialogClickHandler;

public class AddNewPatient extends Activity {
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A failure while setting the context or language is reported, but the form is still
		// built.
		try {
			Tools.setContext(getApplicationContext());
			Tools.applySavedLanguage(this);		
			Tools.currentActivity = this;
		} 
		catch (Exception e) {
			Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_AddNewPatient", "Error onResume", e);
		}
		
		setContentView(R.layout.db_patient_add);
		Tools.applyViewCompatDelegate(this.findViewById(android.R.id.content));
		
		final Window window = this.getWindow();
	    // Keeps the keyboard closed when the form opens, even though several text fields are
	    // present.
	    window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    dialogBuilder = new AlertDialog.Builder(this);
		
		// -1 marks a new patient. This value decides whether the country row is shown, whether
		// formReady is set here or in loadPatient, and whether storePatient inserts or updates.
		patientId = this.getIntent().getIntExtra("patientID", -1); 

		pickDateButton = this.findViewById(R.id.addPatient_pickDate);
		// The birth date defaults to today. birthMonth is zero-based, as Calendar.MONTH is, and
		// loadPatient overwrites all three fields when editing.
		birthCalendar = Calendar.getInstance();
		birthYear = birthCalendar.get(Calendar.YEAR);
		birthMonth = birthCalendar.get(Calendar.MONTH);
		birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
		Tools.setButtonDate(pickDateButton, birthYear, birthMonth, birthDay);
		pickDateButton.setOnClickListener(new PickDateClickListener(this));
		
		this.nameField = this.findViewById(R.id.editText_patient_name);
		this.residenceField = this.findViewById(org.raltaren.android.R.id.editText_patient_residence);
		this.caregiverField = this.findViewById(org.raltaren.android.R.id.editText_patient_caregiver);
		
		// formReady is static, so it keeps its value across instances in the same process. Once an
		// earlier form has set it TRUE, a later form skips CountryLoadTask.
		if(!formReady)
			new CountryLoadTask(this).execute();
		
		residenceAdapter = new ArrayAdapter<CountryRecord>(this, android.R.layout.simple_dropdown_item_1line);
		residenceAdapter.setNotifyOnChange(true);
		residenceField.setAdapter(residenceAdapter);
		residenceField.addTextChangedListener(new TextChangedWatcher(this, (byte) 0));
		
		final View countryView = findViewById(org.raltaren.android.R.id.autocomplete_patient_country);
		final View countryLabel = findViewById(R.id.label_patient_country);
		final CountryPicker picker = new CountryPicker();
		picker.countryView = countryView;
		picker.labelView = countryLabel;
		this.countryPicker = picker;
		
		// Editing hides the country picker, because updatePatient takes no country.
		if (patientId != -1) {
			countryView.setVisibility(View.GONE);
			countryLabel.setVisibility(View.GONE);
		}
		else {
			final SQLiteOpenHelper helper = new MySQLiteHelper(this);
			final ArrayList<CountryRecord> countryList = new ArrayList<>();
			// Columns are read by position in CountryRepository.COLUMNS: 0 is the id, 2 the name
			// and 3 the code. Column 1 is read and discarded. The cursor is closed by
			// try-with-resources, and the helper is closed just after.
			try (Cursor cursor = helper.getWritableDatabase()
					.query("countries", CountryRepository.COLUMNS, null, null, null, null, "name ASC")) {
				// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
				// body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					final int id = cursor.getInt(0);
					cursor.getString(1);
					final String countryName = cursor.getString(2);
					final String countryCode = cursor.getString(3);
					countryList.add(new CountryRecord(id, countryName, countryCode));
					cursor.moveToNext();
				}
			}
			helper.close();
			
			final SharedPreferences preferences = getSharedPreferences("sync_settings", MODE_PRIVATE);
			// 0 means no default country. For example, a stored 7 fills the field with the text of
			// the country whose id is 7. If no id matches, the field stays empty.
			final int defaultCountryId = preferences.getInt("default_country_id", 0);
			final AutoCompleteTextView countryField = (AutoCompleteTextView) countryPicker.countryView;
			// With no countries, both views are hidden and countryPicker.countries is not set
			// here, so storePatient keeps countryId at 0 when inserting.
			if (countryList.isEmpty()) {
				countryField.setVisibility(View.GONE);
				((View) countryPicker.labelView).setVisibility(View.GONE);
			}
			else {
				countryPicker.countries = countryList;
				countryField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countryList));
				if (defaultCountryId != 0) {
					for (final CountryRecord country : countryList) {
						if (country.id == defaultCountryId) {
							countryField.setText(country.toString());
							break;
						}
					}
				}
			}
		}
		
		this.maleButton = this.findViewById(R.id.radio_add_patient_sexMale);
		this.femaleButton = this.findViewById(R.id.radio_add_patient_sexFemale);
		
		// A new form is ready at once; when editing, loadPatient sets formReady TRUE only after
		// every field is filled.
		if(patientId == -1)
			formReady = Boolean.TRUE;
		else {
			try {
				loadPatient(patientId);
			} catch (Exception e) {
				Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_AddNewPatient","Error showing patient info", e);
			}
		}
		
		final Button addBtn = this.findViewById(org.raltaren.android.R.id.add_patient_save);
		addBtn.setOnClickListener(new AddPatientClickListener(this));
		
		final Button deleteBtn = this.findViewById(R.id.add_patient_delete);
		deleteBtn.setOnClickListener(new DeleteClickListener(this));
		
		final Button backButton = this.findViewById(R.id.button_back_db_patient_add);
		backButton.setOnClickListener(new AddPatientBackClickListener(this));
		
		// The listeners are attached after loadPatient has filled the fields. The done key on any
		// of these fields saves the form.
		FieldListeners.attach(
				new DispatchRunnable(this, (byte) 0),
				this.nameField,
				this.residenceField,
				this.caregiverField,
				(TextView) findViewById(org.raltaren.android.R.id.autocomplete_patient_country));
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
	
	/**
	 * Created with the activity on the main thread, so posted work runs on the UI thread.
	 */
	public final Handler uiHandler = new Handler();
	
	/**
	 * The fields are public so that the listener and task classes given this activity can read and
	 * change the form state.
	 */
	public Sex sex = null;
	public int patientId = -1;
	
	public AlertDialog.Builder dialogBuilder;
	public String name;
	public GregorianCalendar birthDate;
	public String residence;
	public String caregiver;
	public ProgressDialog dialog;
	
	public EditText nameField;
	public AutoCompleteTextView residenceField;
	
	public EditText caregiverField;
	public CountryPicker countryPicker;
	public RadioButton maleButton;
	public RadioButton femaleButton;
	public Button pickDateButton;
	public Calendar birthCalendar;
	/**
	 * These hold the currently chosen birth date; savePatient builds birthDate from them.
	 */
	public int birthYear;
	public int birthMonth;
	public int birthDay;
	public PendingWatcher pendingWatcher;
	public static Boolean formReady = Boolean.FALSE;
	public ArrayList countries;
	public ArrayAdapter residenceAdapter;
	public PendingTask pendingTask;
	
	/**
	 * If the lookup throws, or returns null so that p.getName() fails, the error is reported and
	 * formReady remains FALSE. A FEMALE patient is shown with the female button checked, and one
	 * whose stored sex cannot be parsed with neither.
	 */
	public final void loadPatient(int patientId) {
		try (PatientsDataSource patientsDataSource = new PatientsDataSource(Tools.appContext)) {
			// Kept FALSE while fields are being filled, so an exception part way through leaves
			// the form marked not ready.
			formReady = Boolean.FALSE;
			Patient p = patientsDataSource.getPatientById(patientId);
			nameField.setText(p.getName());
			residenceField.setText(p.getResidence());
			caregiverField.setText(p.getCaregiver());
		
			Sex s = Tools.parseSex(p.getSex());

			if (Sex.MALE.equals(s))
				maleButton.setChecked(true);
			else if (s != null)
				femaleButton.setChecked(true);
	
			// The patient's own calendar replaces the default one, and the button text and date
			// fields are taken from it.
			this.birthCalendar = p.birthDate;
			birthYear = birthCalendar.get(Calendar.YEAR);
			birthMonth = birthCalendar.get(Calendar.MONTH);
			birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
			Tools.setButtonDate(
					pickDateButton, birthYear, birthMonth, birthDay);
			
			formReady = Boolean.TRUE;
		}
		catch(Exception e){
			Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_AddNewPatient", "Error showing patient info", e);
		}
	}

	public final void savePatient() {
		// The new calendar starts at the current moment, and only year, month and day are
		// replaced, so the time of day is whenever save was pressed.
		this.birthDate = new GregorianCalendar();
		// Any state other than the male button being checked, including neither button checked,
		// saves as FEMALE.
		this.sex = maleButton.isChecked() ? Sex.MALE : Sex.FEMALE;
		this.birthDate.set(Calendar.YEAR, birthYear);
		this.birthDate.set(Calendar.MONTH, birthMonth);
		this.birthDate.set(Calendar.DAY_OF_MONTH, birthDay);
		
		this.name = this.nameField.getText().toString().trim();
		this.residence = this.residenceField.getText().toString().trim();
		this.caregiver = this.caregiverField.getText().toString().trim();
		// The caregiver is trimmed first, so spaces alone count as blank. In that case only the
		// dialog is shown, and storePatient is not called from this method.
		if (this.caregiver.equals("")) {
			this.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			this.dialogBuilder.setTitle(R.string.db_patient_add_alert_caregiver_title);
			this.dialogBuilder.setMessage(Tools.getStringOrEmpty(R.string.db_patient_add_alert_caregiver_message));
			this.dialogBuilder.setCancelable(false);
			this.dialogBuilder.setPositiveButton(Tools.getStringOrEmpty(R.string.db_patient_add_yes), new DialogClickHandler(this, (byte) 0));
			this.dialogBuilder.setNegativeButton(Tools.getStringOrEmpty(R.string.db_patient_add_no), new DialogClickListener((byte) 0));
			this.dialogBuilder.show();
		} 
		else {
			this.storePatient(sex, birthDate, name, residence, caregiver, patientId);
		}
	}

	public final void storePatient(Sex sex, GregorianCalendar birthDate, String name, String residence, String caregiver, long patientId) {
		Boolean addNewPatient;
		// Both name and residence must be non-empty after trimming; otherwise an empty-form toast
		// is shown and nothing is written.
		if (!name.equals("") && !residence.equals("")) {
			Patient patient;
			try (PatientsDataSource patientsDataSource = 
					new PatientsDataSource(getApplicationContext())) {
			// A duplicate is a row with the same name, formatted birth date, sex and residence but
			// a different _id. The field this.patientId keeps the record being edited from
			// matching itself.
			patient = patientsDataSource.queryPatient("name=? and dateOfBirth=? and sex=? and residence=? and _id!=?",
									new String[] { name, Tools.formatDate(birthDate), sex.toString(), residence, String.valueOf(this.patientId)});
			}
			// Only a null result counts as no duplicate; any matching row blocks the save with an
			// already-in-database toast.
			if (patient == null)
				addNewPatient = true;
			else {
				Tools.showCustomToast(getApplicationContext(), Tools.getStringOrEmpty(R.string.db_patient_add_error_already_in_db));
				addNewPatient = false;
			}
		}
		else {
			Tools.showCustomToast(getApplicationContext(), Tools.getStringOrEmpty(R.string.db_patient_add_error_empty_form));
			addNewPatient = false;
		}
		if (addNewPatient) {
			try {
				final String date = Tools.formatDate(birthDate);
				final PatientsDataSource pds = new PatientsDataSource(this);
				// The parameter patientId decides between insert and update; savePatient passes
				// the field, so both agree.
				if(patientId == -1) {
					final String sexName = sex.toString();
					// Id of the country whose name matches the typed text, 0 when none matches
					int countryId = 0;
					if (countryPicker.countries != null) {
						final String countryName = ((AutoCompleteTextView) countryPicker.countryView).getText().toString().trim();
						for (final Object o : countryPicker.countries) {
							final CountryRecord country = (CountryRecord) o;
							// The typed text is trimmed and compared without case against
							// CountryRecord.toString(), the same text onCreate puts in the field
							// for the default country. For example, "france " matches "France".
							// The first match wins.
							if (country.toString().equalsIgnoreCase(countryName)) {
								countryId = country.id;
								break;
							}
						}
					}
					pds.insertPatient(
							caregiver, 
							residence, 
							sexName, 
							name, 
							date,
							"",
							countryId);
				}
				else {
					pds.updatePatient(
							patientId,
							caregiver, 
							residence, 
							sex.toString(), 
							name, 
							date);
				}
						
				pds.close();
				// The activity closes only after the write succeeds; if the write throws, the
				// error is reported and the form stays open for another try.
				finish();
			}
			catch (Exception e) {
				Tools.reportError(Tools.appContext, Tools.getStringOrEmpty(R.string.unknown_error), "LOGGER_AddNewPatient", "Error saving data", e);
			}
		}
	}
}
