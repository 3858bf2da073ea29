/*
 * doInBackground opens one database helper, writes both files in turn and returns the folder path.
 * On an IOException it logs and returns null instead. onPostExecute, on the UI thread, turns that
 * result into a success or error toast. writeTable streams one table through a cursor, and csvLine
 * formats each row.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.raltaren.R;
import org.raltaren.android.db.MySQLiteHelper;
import org.raltaren.android.interoperability.upload.UploadVisit;
import org.raltaren.android.utils.Tools;

/**
 * Writes the patients and visits tables to patients.csv and visits.csv in the app's external files
 * folder: a header row of column names, then one line a row, values quoted where CSV needs it.
 */
public final class CsvExportTask extends AsyncTask<String[], Object, String> {
    public String logTag;
    /**
     * There is no constructor, so activity must be set before execute; doInBackground dereferences
     * it at once.
     */
    public UploadVisit activity;

    @Override
    protected String doInBackground(String[]... params) {
        File folder = activity.getExternalFilesDir(null);
        try (MySQLiteHelper helper = new MySQLiteHelper(activity)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            writeTable(db, "patients", new File(folder, "patients.csv"));
            writeTable(db, "visits", new File(folder, "visits.csv"));
            // Reached only after both files are written; the path becomes part of the success
            // toast.
            return folder.getPath();
        } catch (IOException e) {
            Log.e(logTag, "Error exporting the database", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String folder) {
        // Null is the failure marker returned after an IOException.
        if (folder == null) {
            Tools.showToast(activity, Tools.getStringOrEmpty(R.string.unknown_error));
        } else {
            Tools.showToast(activity, activity.getString(R.string.upload_export_done, folder));
        }
    }

    private static void writeTable(SQLiteDatabase db, String table, File file) throws IOException {
        // Rows come out in _id order, and both the cursor and the writer are closed even if a
        // write throws.
        try (Cursor cursor = db.query(table, null, null, null, null, null, "_id ASC");
             Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(csvLine(cursor.getColumnNames()));
            // One array is reused for every row, which is fine because csvLine reads it fully
            // before the next row overwrites it.
            String[] values = new String[cursor.getColumnCount()];
            while (cursor.moveToNext()) {
                for (int i = 0; i < values.length; i++) {
                    // getString turns each column into text; an SQL NULL comes back as null, which
                    // csvLine writes as an empty field.
                    values[i] = cursor.getString(i);
                }
                writer.write(csvLine(values));
            }
        }
    }

    private static String csvLine(String[] values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String value = values[i] == null ? "" : values[i];
            // A value containing a comma, quote or line break is wrapped in quotes with inner
            // quotes doubled, e.g. a"b becomes "a""b".
            if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            // A comma is written before every field except the first, so three values give two
            // commas.
            line.append(i == 0 ? "" : ",").append(value);
        }
        return line.append('\n').toString();
    }
}
