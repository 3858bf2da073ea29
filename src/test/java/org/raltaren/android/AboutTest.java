/*
 * Robolectric test of the About screen. It seeds two patients and one visit through the app's
 * SQLite helper, builds the activity and reads its info table into a label-to-value map. It then
 * checks the counts, that the install id comes back unchanged once its in-memory static is
 * cleared, and that About opens the terms, whose accept button leads to Main.
 */
package org.raltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.db.MySQLiteHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Expects every child of the info table to be a TableRow with two TextViews, label first and
     * value second; a repeated label keeps the last row's value.
     */
    private static HashMap<String, String> infoRows(About about) {
        TableLayout table = about.findViewById(R.id.table_about_info);
        HashMap<String, String> rows = new HashMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.put(((TextView) row.getChildAt(0)).getText().toString(),
                    ((TextView) row.getChildAt(1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void showsCountsAndKeepsTheInstallId() {
        MySQLiteHelper helper = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String name : new String[] {"Ana", "Bo"}) {
            // Only the name is bound as a parameter; the other columns are literals, with an empty
            // last name, so both rows differ only by name.
            db.execSQL("INSERT INTO patients (caregiver, residence, sex, name, lastname, dateOfBirth)"
                    + " VALUES ('Carer', 'Town', 'MALE', ?, '', '2020-01-02')", new Object[] {name});
        }
        db.execSQL("INSERT INTO visits (comment, sex, position, dateOfBirth, dateOfVisit, dateStored)"
                + " VALUES ('', 'MALE', 'STANDING', '2020-01-02', '2021-01-02', '2021-01-02')");
        helper.close();

        About about = Robolectric.buildActivity(About.class).setup().get();
        HashMap<String, String> rows = infoRows(about);
        assertEquals("2", rows.get("Patients"));
        assertEquals("1", rows.get("Visits"));
        String installId = rows.get("Install id");
        assertNotNull(installId);

        // A second visit reads the id back from the installation file.
        StorageUtils.installationId = null;
        assertEquals(installId, infoRows(Robolectric.buildActivity(About.class).setup().get()).get("Install id"));

        // The terms open from About; accepting them returns to Main.
        about.findViewById(R.id.button_about_info).performClick();
        // getNextStartedActivity only records the intent without launching anything, so Tos is
        // built separately to click its button.
        assertEquals(Tos.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        Tos tos = Robolectric.buildActivity(Tos.class).setup().get();
        tos.findViewById(R.id.button_tos).performClick();
        assertEquals(Main.class.getName(), shadowOf(tos).getNextStartedActivity().getComponent().getClassName());
    }
}
