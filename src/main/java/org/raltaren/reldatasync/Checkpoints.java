/*
 * Keeps the highest sync sequence number reached for each peer, table and direction in the named
 * table, read through the adapter's queryFirst and written through the Android helper's writable
 * database.
 */
package org.raltaren.reldatasync;

import java.util.Map;

import org.raltaren.android.sync.AndroidDbAdapter;

import unnamed.CheckpointKey;
import unnamed.DbAdapter;

public class Checkpoints {
	public final DbAdapter dbAdapter;
	public final String tableName;

	public Checkpoints( DbAdapter dbAdapter, String tableName ) {
		this.dbAdapter = dbAdapter;
		this.tableName = tableName;
	}

	public final void saveCheckpoint( CheckpointKey key, int seq) {
		// Writes only move forward: a missing row reads as 0, so a seq of 0 never creates a row,
		// and 5 after a stored 7 is dropped.
		if (seq <= getSeq(key)) {
			return;
		}

		String sql = "INSERT OR REPLACE INTO " + tableName + " (peer, table_name, direction, seq) VALUES (?, ?, ?, ?)";
		((AndroidDbAdapter) dbAdapter).dbHelper.getWritableDatabase().execSQL(sql, new Object[]{key.peer, key.tableName, key.direction, seq});
	}

	public final int getSeq(CheckpointKey key) {
		String sql = "SELECT seq FROM " + tableName + " WHERE peer = ? AND table_name = ? AND direction = ?";
		Map row = dbAdapter.queryFirst(sql, new Object[]{key.peer, key.tableName, key.direction});
		if (row == null) {
			return 0;
		}
		return ((Number) row.get("seq")).intValue();
	}
}
