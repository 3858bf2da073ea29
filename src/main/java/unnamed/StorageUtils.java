/*
 * Storage helpers: a SQLite row counter, plus writing and reading an installation file that holds
 * a random UUID as UTF-8 text.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class StorageUtils {
    /**
     * The id read from the INSTALLATION file, cached once read.
     */
    public static String installationId;

    public static int countRows(SQLiteDatabase database, String table, String selection, String[] selectionArgs) {
        // A null selection counts every row; the long count is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(database, table, selection, selectionArgs);
    }

    public static void writeInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            // Writes the 36-character UUID text, with dashes and no newline, and replaces any
            // earlier content of the file.
            out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readInstallationFile(File installation) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(installation, "r")) {
            // One buffer sized from the file length reads the whole file, so the result is exactly
            // what writeInstallationFile wrote.
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
