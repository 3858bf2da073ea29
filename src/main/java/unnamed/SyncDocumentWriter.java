/*
 * Applies one synced document to a local SQLite table chosen by kind: kind 0 writes the countries
 * table of a CountryRepository, and any other kind writes the patients table of a
 * PatientsDataSource. When deleted is set, apply deletes the row with sync id str; otherwise it
 * updates the row matching the document's _id, or inserts one when none matched. The result is a
 * status code: 3 or 4 for a delete that did or did not remove a row, 2 for a stored or skipped
 * write, and 5 for a failed patient insert. For patients, the key str is removed from the given
 * map once the change is handled, except when the insert fails.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.reldatasync.Document;
import org.raltaren.reldatasync.SyncException;

public final class SyncDocumentWriter implements DocumentHandler {
    public final byte kind;
    public final Object source;

    public SyncDocumentWriter(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int apply(String str, Document document, boolean deleted, HashMap hashMap) {
        try {
            int i;
            switch (this.kind) {
                case 0:
                    SQLiteOpenHelper sQLiteOpenHelper = ((CountryRepository) this.source).dbHelper;
                    if (deleted) {
                        // delete returns the number of rows removed, so 3 means at least one went
                        // and 4 means none matched; for example, an id already deleted locally
                        // gives 4.
                        i = sQLiteOpenHelper.getWritableDatabase().delete("countries", "sync_id = ?", new String[]{str}) > 0 ? 3 : 4;
                    } else {
                        String countrySyncId = (String) document.get("_id");
                        Object serverId = document.get("id");
                        // A country document without an id is skipped but is still reported as 2.
                        if (serverId != null) {
                            int intValue = ((Number) serverId).intValue();
                            String name = (String) document.get("name");
                            Object isoCodeValue = document.get("iso_code");
                            // A missing iso_code is stored as an empty string rather than null.
                            String isoCode = isoCodeValue != null ? (String) isoCodeValue : "";
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("sync_id", countrySyncId);
                            contentValues.put("server_id", Integer.valueOf(intValue));
                            contentValues.put("name", name);
                            contentValues.put("iso_code", isoCode);
                            SQLiteDatabase writableDatabase = sQLiteOpenHelper.getWritableDatabase();
                            // The code updates first and inserts only if no row matched the sync
                            // id; insertOrThrow turns a failed insert into an SQLException that
                            // propagates out of apply.
                            if (writableDatabase.update("countries", contentValues, "sync_id = ?", new String[]{countrySyncId}) == 0) {
                                writableDatabase.insertOrThrow("countries", null, contentValues);
                            }
                        }
                        i = 2;
                    }
                    return i;
                default:
                    SQLiteOpenHelper sQLiteOpenHelper2 = ((PatientsDataSource) this.source).dbHelper;
                    if (deleted) {
                        boolean removed = false;
                        // A failed patient delete is logged and reported as 4 instead of being
                        // thrown.
                        try {
                            if (sQLiteOpenHelper2.getWritableDatabase().delete("patients", "sync_id = ?", new String[]{str}) > 0) {
                                removed = true;
                            }
                        } catch (Exception e) {
                            Log.e("PatientsDataSource", "Exception on deleteBySyncId()", e);
                        }
                        // The key is removed whether or not the delete removed a row.
                        hashMap.remove(str);
                        i = removed ? 3 : 4;
                    } else {
                        String patientSyncId = (String) document.get("_id");
                        String sex = (String) document.get("sex");
                        // Setting the sex on a throwaway Patient serves only as a validity check;
                        // an invalid value aborts with a SyncException whose message includes the
                        // first 8 characters of the id.
                        if (sex != null && !sex.isEmpty()) {
                            try {
                                new Patient().setSex(sex);
                            } catch (IllegalArgumentException e2) {
                                StringBuilder sb = new StringBuilder("Invalid sex value from server: ");
                                sb.append(sex);
                                sb.append(" (id=");
                                sb.append(patientSyncId != null ? patientSyncId.substring(0, 8) : "null");
                                sb.append(", name=");
                                sb.append(document.get("name"));
                                sb.append(")");
                                throw new SyncException(sb.toString(), e2);
                            }
                        }
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("sync_id", patientSyncId);
                        contentValues2.put("name", (String) document.get("name"));
                        contentValues2.put("caregiver", (String) document.get("caregiver_name"));
                        contentValues2.put("sex", sex);
                        contentValues2.put("dateOfBirth", (String) document.get("birth_date"));
                        contentValues2.put("residence", (String) document.get("location1"));
                        contentValues2.put("created_by_user_username", (String) document.get("created_by_user_username"));
                        contentValues2.put("edited_by_user_username", (String) document.get("edited_by_user_username"));
                        Object country = document.get("country");
                        // country_id is put only when present, so an update leaves the stored
                        // value alone when the document has none.
                        if (country != null) {
                            contentValues2.put("country_id", Integer.valueOf(((Number) country).intValue()));
                        }
                        // These three columns are always written as empty strings, so an update
                        // overwrites any local values.
                        contentValues2.put("lastname", "");
                        contentValues2.put("alreadyInDatabase", "");
                        contentValues2.put("usernameInDb", "");
                        SQLiteDatabase writableDatabase2 = sQLiteOpenHelper2.getWritableDatabase();
                        if (writableDatabase2.update("patients", contentValues2, "sync_id = ?", new String[]{patientSyncId}) == 0) {
                            // Unlike the countries insert, this insert does not throw on failure; it
                            // gives 5, so the patient is neither counted nor recorded as stored.
                            if (writableDatabase2.insert("patients", null, contentValues2) == -1) {
                                return 5;
                            }
                        }
                        // Reached after a successful update or insert; the key is dropped from the
                        // map and 2 is returned.
                        hashMap.remove(str);
                        i = 2;
                    }
                    return i;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, propagates unchanged through sneakyThrow; its
            // declared return value is never used because it always throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that the interface method does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable is thrown as is without the caller
        // having to declare it.
        throw (T) thrown;
    }
}
