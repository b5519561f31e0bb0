/*
 * Gives a cursor over every LogList row, sorted by SHOW_TIME ascending when sortMethod is 0 and
 * descending for any other value. The cursor is returned still open, so closing it is left to the
 * caller, and a failing query is printed and yields null. openDatabase follows the same lazy
 * helper pattern as the other stores.
 */
package tw.com.quametia.windspeedmeter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LogQuery {
    private static DatabaseHelper readHelper = null;
    private static DatabaseHelper writeHelper = null;

    public static Cursor queryAllSorted(Context context, int sortMethod) {
        final SQLiteDatabase db = openDatabase(context, false);
        Cursor cursor = null;
        final String query = "SELECT * FROM LogList ORDER BY SHOW_TIME "
                + (sortMethod == 0 ? " ASC " : " DESC") + ";";
        try {
            cursor = db.rawQuery(query, null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    // the first open of each helper makes sure the tables exist
    public static synchronized SQLiteDatabase openDatabase(Context context, boolean isWrite) {
        // Same shared lock as the other stores, so opens here cannot interleave with theirs.
        synchronized (DatabaseHelper.lock) {
            SQLiteDatabase db;
            if (isWrite) {
                if (writeHelper == null) {
                    writeHelper = new DatabaseHelper(context);
                    final SQLiteDatabase initDb = writeHelper.getWritableDatabase();
                    writeHelper.onCreate(initDb);
                    initDb.close();
                }
                db = writeHelper.getWritableDatabase();
            } else {
                if (readHelper == null) {
                    readHelper = new DatabaseHelper(context);
                    final SQLiteDatabase initDb = readHelper.getWritableDatabase();
                    // Runs the CREATE statements before the first read so a fresh file already has
                    // LogList when the query runs.
                    readHelper.onCreate(initDb);
                    initDb.close();
                }
                db = readHelper.getReadableDatabase();
            }
            return db;
        }
    }
}
