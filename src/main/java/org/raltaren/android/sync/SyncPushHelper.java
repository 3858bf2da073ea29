package org.raltaren.android.sync;

import android.util.Log;

import java.util.HashMap;

import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.reldatasync.Checkpoints;

import unnamed.SqliteDatastore;
import unnamed.Logger;
import unnamed.RevisionStore;

/**
 * Deletes local patients and visits, first marking their records as deleted in the
 * {@link RevisionStore} registered for their domain.
 */
public class SyncPushHelper {

    public final PatientsDataSource      patients;
    public final VisitsDataSource        visits;
    public final HashMap<String, SqliteDatastore> pushers;
    public final Checkpoints             checkpoints;

    public SyncPushHelper(PatientsDataSource patients,
                          VisitsDataSource visits,
                          HashMap<String, SqliteDatastore> pushers,
                          Checkpoints checkpoints) {
        this.patients = patients;
        this.visits = visits;
        this.pushers = pushers;
        this.checkpoints = checkpoints;
    }

    /** Marks the patient's sync record deleted, then deletes the local patient. */
    public void deleteLocalPatient(long localId) {
        Patient p = patients.getPatientById(localId);
        if (p != null && p.getSyncId() != null) {
            RevisionStore adapter = pushers.get("patient");
            if (adapter == null) { Logger.warn("Unsupported table for push: patient"); return; }
            adapter.deleteDocument(p.getSyncId());
        }
        patients.deletePatient(localId);
    }

    /** Marks the visit's sync record deleted, then deletes the local visit row. */
    public void deleteLocalVisit(VisitDB v) {
        if (v.getSyncId() != null) {
            RevisionStore adapter = pushers.get("visit");
            if (adapter == null) { Logger.warn("Unsupported table for push: visit"); return; }
            adapter.deleteDocument(v.getSyncId());
        }
        try {
            // A failed delete is only logged, so the sync record can already be marked deleted
            // while the row remains.
            visits.dbHelper.getWritableDatabase().delete("visits", "_id = " + v.id.intValue(), null);
        } catch (Exception e) {
            Log.e(visits.logTag, "Exception on deleteVisit()", e);
        }
    }
}
