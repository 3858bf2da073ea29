/*
 * Lets sync code run raw SQL with positional arguments against the app's SQLite helper and get
 * each result row back as a map from column name to value.
 */
package org.raltaren.android.sync;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.raltaren.android.db.MySQLiteHelper;

import unnamed.DbAdapter;

/**
 * DbAdapter implementation backed by MySQLiteHelper.
 * query() returns all rows as HashMap<String, Object>, converting cursor types
 * to Long, Double, String, or null as appropriate.
 */
public class AndroidDbAdapter implements DbAdapter {

    public final MySQLiteHelper dbHelper;

    public AndroidDbAdapter(MySQLiteHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public ArrayList<HashMap<String, Object>> query(String statement, Object... args) {
        // Each non-null argument is bound as text via String.valueOf, so 42L becomes "42" and true
        // becomes "true".
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
        }

        Cursor c = dbHelper.getWritableDatabase().rawQuery(statement, selectionArgs);
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        try {
            // With no rows the empty list is returned, and the finally block still closes the
            // cursor.
            if (!c.moveToFirst()) return list;
            String[] columnNames = c.getColumnNames();
            do {
                HashMap<String, Object> row = new HashMap<>();
                for (int i = 0; i < columnNames.length; i++) {
                    // The Java type is chosen per cell, so one column can give different types
                    // across rows; string and any other storage type fall to getString.
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row.put(columnNames[i], null);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            // Every SQLite integer becomes a Long, so 1 turns into 1L rather than
                            // an Integer.
                            row.put(columnNames[i], c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(columnNames[i], c.getDouble(i));
                            break;
                        default:
                            row.put(columnNames[i], c.getString(i));
                            break;
                    }
                }
                list.add(row);
            } while (c.moveToNext());
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public Map<String, Object> queryFirst(String statement, Object... args) {
        ArrayList<HashMap<String, Object>> results = query(statement, args);
        return results.isEmpty() ? null : results.get(0);
    }
}
