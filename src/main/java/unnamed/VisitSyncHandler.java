/*
 * Applies one incoming visit sync document to the local visits table and returns a status code. A
 * deleted document removes rows by sync id. Otherwise the parent patient is resolved through a
 * caller-supplied cache and then the PatientsDataSource, and a row built from document fields and
 * patient data is upserted.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.reldatasync.Document;

public final class VisitSyncHandler implements DocumentHandler {

    public final PatientsDataSource patientsDataSource;
    public final VisitsDataSource visitsDataSource;

    public VisitSyncHandler(PatientsDataSource patientsDataSource, VisitsDataSource visitsDataSource) {
        this.patientsDataSource = patientsDataSource;
        this.visitsDataSource = visitsDataSource;
    }

    @Override
    public final int apply(String syncId, Document document, boolean deleted, HashMap patientCache) {
        // 9999999 marks a value that is missing or not computed yet.
        double headMeasured = 9999999.0d;
        // One boxed marker is shared by every computed column below.
        Double missingValue = Double.valueOf(9999999.0d);
        VisitsDataSource visitsDataSource = this.visitsDataSource;
        String tag = visitsDataSource.logTag;
        SQLiteOpenHelper dbHelper = visitsDataSource.dbHelper;
        if (deleted) {
            try {
                // Any positive row count gives 3; zero rows or an exception gives 4.
                if (dbHelper.getWritableDatabase().delete("visits", "sync_id = ?", new String[]{syncId}) > 0) {
                    return 3;
                }
            } catch (Exception e) {
                Log.e(tag, "Exception on deleteBySyncId()", e);
            }
            return 4;
        }
        String parentSyncId = (String) document.get("parent_sync_id");
        // The cache maps parent sync ids to patients across calls. Only found patients are stored,
        // so a missing parent is queried again each time.
        Patient patient = (Patient) patientCache.get(parentSyncId);
        if (patient == null) {
            patient = this.patientsDataSource.getBySyncId(parentSyncId);
            if (patient != null) {
                patientCache.put(parentSyncId, patient);
            }
        }
        if (patient == null) {
            Log.w("VisitTableHandler", "visit " + syncId + " parent not found: " + parentSyncId);
            return 5;
        }
        // The row references the local patient id rather than the parent's sync id.
        int id = (int) patient.getId();
        // The row and the upsert key use the document's _id; the syncId argument is used only for
        // deletion and logging.
        String visitSyncId = (String) document.get("_id");
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_id", visitSyncId);
        contentValues.put("patient_id", Integer.valueOf(id));
        contentValues.put("created_by_user_username", (String) document.get("created_by_user_username"));
        contentValues.put("dateOfVisit", (String) document.get("visit_date"));
        Object weight = document.get("weight");
        double weightMeasured;
        // Parsed from toString, so numbers and numeric strings both work: 12.5 or "12.5" gives
        // 12.5, while "abc" or an absent field gives the marker.
        if (weight != null) {
            try {
                weightMeasured = Double.parseDouble(weight.toString());
            } catch (NumberFormatException unused) {
                weightMeasured = 9999999.0d;
            }
        } else {
            weightMeasured = 9999999.0d;
        }
        contentValues.put("weight_measured", Double.valueOf(weightMeasured));
        Object height = document.get("height");
        double lengthMeasured;
        // Height fills length_measured the same way.
        if (height != null) {
            try {
                lengthMeasured = Double.parseDouble(height.toString());
            } catch (NumberFormatException unused) {
                lengthMeasured = 9999999.0d;
            }
        } else {
            lengthMeasured = 9999999.0d;
        }
        contentValues.put("length_measured", Double.valueOf(lengthMeasured));
        String position = (String) document.get("height_position");
        // A missing height position is stored as RECUMBENT.
        contentValues.put("position", position == null ? "RECUMBENT" : position);
        Object headCircumference = document.get("head_circumference");
        // An unparsable or absent head circumference keeps the marker that headMeasured started
        // with.
        if (headCircumference != null) {
            try {
                headMeasured = Double.parseDouble(headCircumference.toString());
            } catch (NumberFormatException unused) {
            }
        }
        contentValues.put("head_measured", Double.valueOf(headMeasured));
        String notes = (String) document.get("notes");
        contentValues.put("comment", notes == null ? "" : notes);
        // dateStored is the time of this sync, while sex and birth date come from the local
        // patient, not the document.
        contentValues.put("dateStored", Tools.formatDate(Calendar.getInstance()));
        contentValues.put("sex", patient.getSex());
        contentValues.put("dateOfBirth", Tools.formatDate(patient.birthDate));
        // Percentiles, z-scores and BMI are not computed here; each gets the marker.
        contentValues.put("weight_percentile", missingValue);
        contentValues.put("weight_zscore", missingValue);
        contentValues.put("length_percentile", missingValue);
        contentValues.put("length_zscore", missingValue);
        contentValues.put("head_percentile", missingValue);
        contentValues.put("head_zscore", missingValue);
        contentValues.put("bmi_measured", missingValue);
        contentValues.put("bmi_percentile", missingValue);
        contentValues.put("bmi_zscore", missingValue);
        contentValues.put("wh_percentile", missingValue);
        contentValues.put("wh_zscore", missingValue);
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // Upsert by sync_id. The update runs first, and a row is inserted only when no row
            // matched. A failed insert or write gives 5, so the visit is neither counted nor
            // recorded as stored.
            if (writableDatabase.update("visits", contentValues, "sync_id = ?", new String[]{visitSyncId}) == 0) {
                return writableDatabase.insert("visits", null, contentValues) == -1 ? 5 : 1;
            }
        } catch (Exception e) {
            Log.e(tag, "Exception on createOrUpdateFromServer()", e);
            return 5;
        }
        // Reached only when the update matched at least one row.
        return 2;
    }
}
