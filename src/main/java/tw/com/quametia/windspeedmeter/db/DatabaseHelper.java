/*
 * Opens the app's SQLite file at schema version 1 and defines its three tables: settings, a name
 * buffer and text-valued wind and temperature readings. Every CREATE uses IF NOT EXISTS and a
 * failing statement is only printed, so onCreate can be rerun, as the store classes do on their
 * first open.
 */
package tw.com.quametia.windspeedmeter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all store classes to serialize helper creation and database opens.
	 */
	protected static Object lock = new Object();

	public DatabaseHelper(final Context context) {
		super(context, "windspeed_main.db", null, 1);
	}

	private void execSafely(final SQLiteDatabase db, final String sql) {
		try {
			db.execSQL(sql);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static String escapeQuotes(final String str) {
		return str.replace("'", "''");
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		execSafely(db, "CREATE TABLE IF NOT EXISTS UserConfig (" +
				"ID VARCHAR(50) PRIMARY KEY, " +
				"VAL VARCHAR(500) NULL" +
				" );");
		execSafely(db,
				"CREATE TABLE IF NOT EXISTS BUFFER (_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT)");
		execSafely(
				db,
				"CREATE TABLE IF NOT EXISTS LogList (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "TEMP_C TEXT,"
						+ "TEMP_F TEXT,"
						+ "WINDSPEED_M_S TEXT,"
						+ "WINDSPEED_FT_MIN TEXT,"
						+ "WINDSPEED_KM_H TEXT,"
						+ "WINDSPEED_MPH TEXT,"
						+ "WINDSPEED_KNOTS TEXT,"
						+ "MAC_ADDR TEXT,"
						+ "SHOW_TIME TEXT," +
						"SAVE_TIME TEXT" +
						")");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Rerunning onCreate only adds missing tables; existing ones keep their columns.
		onCreate(db);
	}
}
