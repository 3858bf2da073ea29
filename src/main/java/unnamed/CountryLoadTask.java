/*
 * AsyncTask whose doInBackground reads the rows inside a try-with-resources that closes both
 * cursor and helper. Its onPostExecute then runs on the UI thread and writes the result into the
 * activity's fields.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.raltaren.android.app.AddNewPatient;
import org.raltaren.android.db.MySQLiteHelper;

/**
 * Reads the stored countries off the UI thread, then hands them to AddNewPatient's countries list
 * and residence suggestions.
 */
public final class CountryLoadTask extends AsyncTask<Object, Object, ArrayList<CountryRecord>> {
    public final AddNewPatient activity;

    public CountryLoadTask(AddNewPatient activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<CountryRecord> doInBackground(Object... params) {
        ArrayList<CountryRecord> countries = new ArrayList<>();
        try (MySQLiteHelper helper = new MySQLiteHelper(activity);
             Cursor cursor = helper.getWritableDatabase()
                     .query("countries", CountryRepository.COLUMNS, null, null, null, null, "name ASC")) {
            while (cursor.moveToNext()) {
                // Columns are read by position from CountryRepository.COLUMNS: index 0 is the id,
                // 2 the name and 3 the ISO code, while index 1 is not read.
                countries.add(new CountryRecord(cursor.getInt(0), cursor.getString(2), cursor.getString(3)));
            }
        }
        return countries;
    }

    @Override
    protected void onPostExecute(ArrayList<CountryRecord> countries) {
        activity.countries = countries;
        // Appends to whatever the adapter already holds rather than replacing its contents.
        activity.residenceAdapter.addAll(countries);
    }
}
