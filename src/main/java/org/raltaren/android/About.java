/*
 * Builds the app's information screen: a table of version, install id, storage encryption status
 * and patient and visit counts, a fixed description text and the click handlers for the buttons
 * and contact link. `onCreate` does all the work in one pass, using `addInfoRow` to append each
 * row in display order. The install id is cached in the static `StorageUtils.installationId` under
 * a lock on `StorageUtils.class`. It is read from a private INSTALLATION file, which is written
 * first if it does not yet exist.
 */
package org.raltaren.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;

import androidx.core.content.ContextCompat;

import org.raltaren.R;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Tools;

import unnamed.AboutBackListener;
import unnamed.AboutInfoClickListener;
import unnamed.ContactClickListener;
import unnamed.MoreInfoClickListener;
import unnamed.StorageUtils;

/**
 * About
 *
 * This class presents information about the app.
 */
public class About extends Activity {

    /**
     * Appends one two-column row to the end of the table: a bold label with right padding, then
     * the value, both in dark grey. Rows appear in the order this method is called, so the call
     * order in onCreate sets the table order.
     */
    public final void addInfoRow(TableLayout table, String label, String value) {
        int textColor = ContextCompat.getColor(this, R.color.dark_grey);
        // Converts 10 dp to pixels and truncates to int; at density 1.5 this gives 15 px of gap
        // between label and value.
        int dp10 = (int) (10 * getResources().getDisplayMetrics().density);
        TableRow row = new TableRow(this);
        TextView tvLabel = new TextView(this);
        tvLabel.setText(label);
        tvLabel.setTypeface(null, Typeface.BOLD);
        tvLabel.setTextColor(textColor);
        tvLabel.setPadding(0, 0, dp10, 0);
        TextView tvValue = new TextView(this);
        tvValue.setText(value);
        tvValue.setTextColor(textColor);
        row.addView(tvLabel);
        row.addView(tvValue);
        table.addView(row);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the saved language has been
        // applied.
        Tools.applySavedLanguage(this);
        setContentView(R.layout.about);
        Tools.applyViewCompatDelegate(findViewById(android.R.id.content));

        Button button_feedback    = findViewById(R.id.button_feedback);
        Button button_back_about  = findViewById(R.id.button_back_about);
        Button button_about_info  = findViewById(R.id.button_about_info);
        Button button_more_info   = findViewById(R.id.button_more_info);
        TextView textView_contact = findViewById(R.id.textView_contact);

        // DB statistics
        int numPatients, numVisits;
        // Try-with-resources closes both data sources even if counting throws; they close in
        // reverse order, visits first. A failure here propagates out of onCreate, because the
        // counts are only assigned inside this block.
        try (PatientsDataSource patientsDS = new PatientsDataSource(this);
             VisitsDataSource visitsDS = new VisitsDataSource(this)) {
            // Both counts pass null for the last two arguments of countRows, so no extra filter is
            // given.
            numPatients = StorageUtils.countRows(patientsDS.database, "patients", null, null);
            numVisits = StorageUtils.countRows(visitsDS.database, "visits", null, null);
        }

        // Build info rows
        TableLayout tableInfo = findViewById(R.id.table_about_info);
        // The version shown is fixed text, not read from the package.
        addInfoRow(tableInfo, "Version", "5.1.3");

        // Install id, read from (or first written to) the INSTALLATION file
        Context applicationContext = getApplicationContext();
        String installId;
        // Locking on the class stops two threads from both creating the file; once the static
        // field is set, later calls in the same process skip file access entirely.
        synchronized (StorageUtils.class) {
            installId = StorageUtils.installationId;
            if (installId == null) {
                File installation = new File(applicationContext.getFilesDir(), "INSTALLATION");
                try {
                    // The file is written only when absent, so the id stays the same across
                    // launches; it is always read back after writing, so the cached value matches
                    // what is stored.
                    if (!installation.exists()) {
                        StorageUtils.writeInstallationFile(installation);
                    }
                    installId = StorageUtils.readInstallationFile(installation);
                    StorageUtils.installationId = installId;
                } catch (Exception e) {
                    // Any failure creating or reading the file becomes unchecked and ends
                    // onCreate.
                    throw new RuntimeException(e);
                }
            }
        }
        addInfoRow(tableInfo, "Install id", installId);
        // Stays "Unknown" when the policy service is unavailable or the status matches none of the
        // cases below, since the switch has no default.
        String storageStatus = "Unknown";

        // Check storage encryption via DevicePolicyManager
        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager)
            getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            int encStatus = dpm.getStorageEncryptionStatus();
            switch (encStatus) {
                case android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                    storageStatus = "Encrypted (full-disk)";
                    break;
                case android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
                    storageStatus = "Encrypted (per-user)";
                    break;
                case android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
                    storageStatus = "Encrypting...";
                    break;
                case android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY:
                    // The escape is an em dash in the displayed text.
                    storageStatus = "Encrypted, but no lock screen PIN/pattern/password set \u2014 set one to protect patient data";
                    break;
                case android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                    storageStatus = "Not encrypted";
                    break;
                case android.app.admin.DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                    storageStatus = "Not supported";
                    break;
            }
        }
        addInfoRow(tableInfo, "Storage", storageStatus);
        // The counts gathered at the start are added only now, so they appear after the storage
        // row.
        addInfoRow(tableInfo, "Patients", String.valueOf(numPatients));
        addInfoRow(tableInfo, "Visits", String.valueOf(numVisits));

        TextView textView_about_info = findViewById(R.id.textView_about);
        textView_about_info.setText(
                "Raltaren is a mobile medical program based in existing clinics geared toward measuring, identifying, and treating malnutrition in young children, " +
                        "while also offering basic primary care, screenings, and immunizations. We work with on-site doctors to treat malnutrition immediately by prescribing " +
                        "the affected children doses of peanut butter and multivitamins. We strive to create individualized long-term treatment plans by working with the " +
                        "children's parents and primary caregivers to modify their children's existing feeding patterns and habits. We identify and include locally-grown " +
                        "nutritious food in their children's everyday diets, which ultimately fosters growth-promoting feeding patterns. \n\n" +
                        "You can use this app as a standalone z-score calculator or use it to calculate the zscore values, store them and update them to the Raltaren central database."
        );

        button_more_info.setText("Learn more");

        // Underline the contact text and make it clickable
        textView_contact.setPaintFlags(textView_contact.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        // The contact text and the feedback button each get their own ContactClickListener for the
        // same activity.
        textView_contact.setOnClickListener(new ContactClickListener(this));

        button_feedback.setOnClickListener(new ContactClickListener(this));
        button_back_about.setOnClickListener(new AboutBackListener(this));
        button_about_info.setOnClickListener(new AboutInfoClickListener(this));
        button_more_info.setOnClickListener(new MoreInfoClickListener(this));

    }
}
