/*
 * Exports the patients and visits tables to CSV files from the upload screen, then checks the
 * files and the toast. The AsyncTask executor is replaced with a direct run so the export happens
 * within the click, and idling the main looper delivers its result. The files are written to the
 * app's external files folder. A field holding a comma or a double quote is wrapped in quotes, and
 * inner quotes are doubled, as CSV requires.
 */
package org.raltaren.android.interoperability.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.MeasurePosition;
import unnamed.Sex;

@RunWith(RobolectricTestRunner.class)
public class UploadVisitTest {

    @Test
    public void exportWritesPatientsAndVisitsAsCsv() throws Exception {
        // Runnable::run makes AsyncTask background work run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Patient patient = new PatientsDataSource(RuntimeEnvironment.getApplication())
                .insertPatient("Mother \"Lala\"", "Antsirabe, Vakinankaratra", "FEMALE", "Alice Rabe", "2020-01-02", "", 0);
        VisitDB visit = new VisitDB();
        visit.sex = Sex.FEMALE;
        visit.position = MeasurePosition.RECUMBENT;
        visit.birthDate = new GregorianCalendar(2020, 0, 2);
        // GregorianCalendar months are zero-based, so month 2 is written as 03 in the file.
        visit.visitDate = new GregorianCalendar(2021, 2, 4);
        // Only the weight is set; the other measures stay unset.
        visit.weight = 9.5;
        new VisitsDataSource(RuntimeEnvironment.getApplication()).insertVisit(visit, (int) patient.id);

        UploadVisit screen = Robolectric.buildActivity(UploadVisit.class).setup().get();
        screen.findViewById(R.id.button_export_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File folder = screen.getExternalFilesDir(null);
        // The toast's format string is filled with the folder path.
        assertEquals(screen.getString(R.string.upload_export_done, folder.getPath()), ShadowToast.getTextOfLatestToast());
        List<String> patients = Files.readAllLines(new File(folder, "patients.csv").toPath(), StandardCharsets.UTF_8);
        // Each file holds one header line and one data row.
        assertEquals(2, patients.size());
        assertTrue(patients.get(0).startsWith("_id,caregiver,residence,sex,name,"));
        // Header order is _id, caregiver, residence, sex, name; the quoted caregiver has its inner
        // quotes doubled and the residence is wrapped because of its comma.
        assertTrue(patients.get(1).startsWith(patient.id + ",\"Mother \"\"Lala\"\"\",\"Antsirabe, Vakinankaratra\",FEMALE,Alice Rabe,"));
        List<String> visits = Files.readAllLines(new File(folder, "visits.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals(2, visits.size());
        assertTrue(visits.get(0).startsWith("_id,weight_measured,"));
        // The visit date is written as year-month-day between commas.
        assertTrue(visits.get(1).contains(",2021-03-04,"));

        screen.findViewById(R.id.button_back_upload).performClick();
        // Back returns to the database screen.
        assertEquals(ExploreDatabase.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
