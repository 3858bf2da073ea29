/*
 * Stores two visits for one patient, one through VisitsDataSource.insertVisit and one as a raw row
 * in the form a sync pull leaves, then reads both back with getVisitsForPatient. It checks that
 * dates, enums, measures, scores and notes come back unchanged. It also checks that unmeasured
 * values and the 9999999 marker come back as NaN, and that the saved visit's sync ID finds it
 * again through getBySyncId.
 */
package org.raltaren.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.android.utils.VisitDB;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MeasurePosition;
import unnamed.Sex;

@RunWith(RobolectricTestRunner.class)
public class VisitsDataSourceTest {

    @Test
    public void insertedVisitReadsBackForItsPatient() {
        final Context context = RuntimeEnvironment.getApplication();
        final Patient patient = new PatientsDataSource(context)
                .createPatient("Rasoa", "Antsirabe", "FEMALE", "Hery", "2019-03-04", "nurse");
        final VisitsDataSource visits = new VisitsDataSource(context);

        final VisitDB visit = new VisitDB();
        visit.sex = Sex.FEMALE;
        visit.position = MeasurePosition.STANDING;
        // Tools.buildDate takes a zero-based month, so month 2 is written back as 03 in the
        // formatted date.
        visit.birthDate = Tools.buildDate(2019, 2, 4);
        visit.visitDate = Tools.buildDate(2021, 2, 4);
        visit.setWeight(12.5);
        visit.setLength(88.0);
        // The form's "not measured".
        visit.setHead(0.0);
        visit.weightZScore = -0.25;
        visit.notes = "fever last week";
        // The patient's long ID is narrowed to int for insertVisit.
        visits.insertVisit(visit, (int) patient.id);

        // A visit pulled by sync marks what it lacks with 9999999.
        final ContentValues pulled = new ContentValues();
        pulled.put("patient_id", patient.id);
        pulled.put("sex", "FEMALE");
        pulled.put("position", "RECUMBENT");
        pulled.put("dateOfBirth", "2019-03-04");
        pulled.put("dateOfVisit", "2020-01-02");
        pulled.put("dateStored", "2020-01-02");
        pulled.put("comment", "");
        pulled.put("weight_measured", 9.0);
        pulled.put("head_measured", 9999999.0);
        pulled.put("weight_zscore", 9999999.0);
        // Written straight through the data source's database, so none of insertVisit's
        // conversions apply; length and the other scores are left out, so they are null in the
        // row.
        visits.database.insert("visits", null, pulled);

        final ArrayList<VisitDB> read = visits.getVisitsForPatient((int) patient.id);
        assertEquals(2, read.size());
        // The test expects the visit saved through insertVisit to come first.
        final VisitDB stored = read.get(0);
        assertEquals("2021-03-04", stored.getVisitDateString());
        assertEquals("2019-03-04", Tools.formatDate(stored.birthDate));
        assertEquals(Sex.FEMALE, stored.getSex());
        assertEquals(MeasurePosition.STANDING, stored.getPosition());
        assertEquals(12.5, stored.getWeight(), 0.0);
        assertEquals(88.0, stored.getLength(), 0.0);
        // A head of 0.0 reads back as NaN, the same as a value never measured.
        assertTrue(Double.isNaN(stored.getHead()));
        assertEquals(-0.25, stored.getWeightZScore(), 0.0);
        // The BMI score was not set, so it reads as NaN.
        assertTrue(Double.isNaN(stored.getBMIZscore()));
        assertEquals("fever last week", stored.getNotes());
        // getPID returns an Integer, so the expected ID is boxed for equals.
        assertEquals(Integer.valueOf((int) patient.id), stored.getPID());
        assertNotNull(stored.getSyncId());
        // Looking the visit up by its sync ID finds the same row.
        assertEquals(stored.id, visits.getBySyncId(stored.getSyncId()).id);

        final VisitDB fromSync = read.get(1);
        assertEquals(9.0, fromSync.getWeight(), 0.0);
        // Both the 9999999 marker and a column left null read back as NaN.
        assertTrue(Double.isNaN(fromSync.getHead()));
        assertTrue(Double.isNaN(fromSync.getLength()));
        assertTrue(Double.isNaN(fromSync.getWeightZScore()));
        visits.close();
    }
}
