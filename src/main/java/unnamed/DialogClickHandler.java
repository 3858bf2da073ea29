/*
 * Handles a dialog button press by choosing an action from kind, with target cast to the type that
 * action needs. Kind 0 saves a new patient from the form's fields. Kind 1 deletes a patient with
 * all its visits and closes the screen. Kind 2 applies a chosen language and saves the settings
 * before rebuilding the screen. Any other value clears all sync data and opens the sync screen. A
 * kind that does not match the target's type fails with ClassCastException at the cast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.raltaren.R;
import org.raltaren.android.Settings;
import org.raltaren.android.SyncActivity;
import org.raltaren.android.app.AddNewPatient;
import org.raltaren.android.app.ExplorePatient;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.sync.SyncEngine;
import org.raltaren.android.sync.SyncSettings;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final byte   kind;
    /**
     * Its type depends on kind: AddNewPatient for 0, DeletePatientClickListener for 1, Settings
     * for 2, ClearDataClickListener otherwise.
     */
    public final Object target;

    public DialogClickHandler(Object target, byte kind) {
        super();

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final
    void onClick(final DialogInterface dialog, final int which) {
        final Object target = this.target;

        switch (this.kind) {
            case 0: {
                AddNewPatient patient = (AddNewPatient) target;
                patient.storePatient(patient.sex,
                                     patient.birthDate,
                                     patient.name,
                                     patient.residence,
                                     patient.caregiver,
                                     patient.patientId);
                break;
            }

            case 1: {
                ExplorePatient activity = ((DeletePatientClickListener) target).activity;

                // The engine is closed when the block ends, after every visit and the patient are
                // deleted and before the data source is closed and the activity finishes.
                try (SyncEngine engine = new SyncEngine(new MySQLiteHelper(activity), true)) {
                    ArrayList visits = activity.visitsDataSource.getVisitsForPatient((int) activity.patient.getId());
                    int size = visits.size();
                    int index = 0;

                    while (index < size) {
                        Object item = visits.get(index);
                        index++;
                        VisitDB visit = (VisitDB) item;
                        engine.pushHelper.deleteLocalVisit(visit);
                    }

                    engine.pushHelper.deleteLocalPatient(activity.patient.getId());
                }

                activity.patientsDataSource.close();
                Tools.showToast(Tools.appContext, Tools.getStringOrEmpty(R.string.db_patient_delete_confirmation_message));
                activity.finish();
                break;
            }

            case 2: {
                Settings settings = (Settings) target;
                TextView languageText = settings.languageButton;
                String[] languages = settings.languageNames;
                // which is the index of the tapped item, so it must be a valid index into
                // languageNames; for which 1 the button shows languageNames[1] and language gets
                // that name's code.
                languageText.setText(languages[which]);
                settings.language = Tools.languageNameToCode(languages[which]);
                dialog.dismiss();
                settings.savedAt = Tools.formatDate(Calendar.getInstance());
                // The current username and password fields are read here so saveSettings stores
                // them together with the new language and timestamp.
                settings.username = settings.usernameField.getText().toString().trim();
                settings.password = settings.passwordField.getText().toString();
                settings.saveSettings();
                settings.recreate();
                break;
            }

            default: {
                Context context = ((ClearDataClickListener) target).context;
                SyncSettings.clearAllData(context);
                context.startActivity(new Intent(context, SyncActivity.class));
            }
        }
    }

}
