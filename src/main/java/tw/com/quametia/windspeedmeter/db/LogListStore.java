/*
 * Saves, trims and loads wind and temperature readings in the LogList table. insertLog stores
 * every value as text with the device address, the receive time in milliseconds as SHOW_TIME and
 * in whole seconds as SAVE_TIME; clearOldLogs filters on SAVE_TIME, and loadLogs returns up to the
 * newest 300 rows of one device, oldest first. Each method is synchronized on the class, opens a
 * database through openDatabase, runs its statement and closes it, and the opens share
 * DatabaseHelper.lock with the other stores.
 */
package tw.com.quametia.windspeedmeter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.com.quametia.windspeedmeter.ble.WindRecord;

public final class LogListStore {
	/**
	 * Lazily created helpers, one for reads and one for writes, kept for the life of the class.
	 */
	private static DatabaseHelper readHelper = null;
	private static DatabaseHelper writeHelper = null;

	public static synchronized void clearOldLogs(Context context) {
		SQLiteDatabase db = openDatabase(context, true);
		// removes entries saved more than three days (259200 s) ago
		db.execSQL("DELETE FROM LogList" +
				" WHERE SAVE_TIME <= " +
				"((strftime('%s','now') - strftime(259200)))");
		db.close();
	}

	/**
	 * Removes every reading of every device.
	 */
	public static synchronized void clearLogs(Context context) {
		SQLiteDatabase db = openDatabase(context, true);
		db.execSQL("DELETE FROM LogList");
		db.close();
	}

	/**
	 * Deletes the readings up to and including this _id, so later ones are kept.
	 */
	public static synchronized void clearLogs(Context context, long lastId) {
		SQLiteDatabase db = openDatabase(context, true);
		// AUTOINCREMENT never reuses an _id, so a row inserted after lastId was read has a larger
		// id.
		db.execSQL("DELETE FROM LogList WHERE _id <= ?", new Object[]{lastId});
		db.close();
	}

	// the first open of each helper makes sure the tables exist
	public static synchronized SQLiteDatabase openDatabase(Context context, boolean isWrite) {
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db;
			if (isWrite) {
				if (writeHelper == null) {
					writeHelper = new DatabaseHelper(context);
					SQLiteDatabase initDb = writeHelper.getWritableDatabase();
					writeHelper.onCreate(initDb);
					initDb.close();
				}
				db = writeHelper.getWritableDatabase();
			} else {
				if (readHelper == null) {
					readHelper = new DatabaseHelper(context);
					// Creating tables needs write access, so the first read also opens writable.
					SQLiteDatabase initDb = readHelper.getWritableDatabase();
					readHelper.onCreate(initDb);
					initDb.close();
				}
				db = readHelper.getReadableDatabase();
			}
			return db;
		}
	}

	public static synchronized List<WindRecord> loadLogs(Context context, String macAddr) {
		SQLiteDatabase db = openDatabase(context, true);
		List<WindRecord> windRecords = new ArrayList<>();
		// Newest first so LIMIT keeps the latest 300; e.g. ids 1 to 350 for a device yield 350
		// down to 51.
		Cursor c = db.rawQuery("SELECT TEMP_C, TEMP_F, WINDSPEED_M_S, WINDSPEED_FT_MIN, WINDSPEED_KM_H, WINDSPEED_MPH, WINDSPEED_KNOTS, SHOW_TIME " +
				"FROM LogList " +
				"WHERE MAC_ADDR=? " +
				"ORDER BY _id DESC " +
				"LIMIT 300", new String[]{String.valueOf(macAddr)});
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Columns are TEXT; SQLite converts the stored text to a number when it is read as
			// float or long.
			float tempC = c.getFloat(c.getColumnIndex("TEMP_C"));
			float tempF = c.getFloat(c.getColumnIndex("TEMP_F"));
			float windSpeedMPS = c.getFloat(c.getColumnIndex("WINDSPEED_M_S"));
			float windSpeedFtPerMin = c.getFloat(c.getColumnIndex("WINDSPEED_FT_MIN"));
			float windSpeedKmH = c.getFloat(c.getColumnIndex("WINDSPEED_KM_H"));
			float windSpeedMPH = c.getFloat(c.getColumnIndex("WINDSPEED_MPH"));
			float windSpeedKnots = c.getFloat(c.getColumnIndex("WINDSPEED_KNOTS"));
			long time = c.getLong(c.getColumnIndex("SHOW_TIME"));
			windRecords.add(new WindRecord(tempC, tempF, windSpeedMPS, windSpeedFtPerMin, windSpeedKmH, windSpeedMPH, windSpeedKnots, time));
		}
		c.close();
		db.close();
		// Back to ascending, so the example above returns 51 up to 350.
		Collections.reverse(windRecords);
		return windRecords;
	}

	public static synchronized void insertLog(Context context,
											  String tempC,
											  String tempF,
											  String windSpeedMPS,
											  String windSpeedFtPerMin,
											  String windSpeedKmH,
											  String windSpeedMPH,
											  String windSpeedKnots,
											  String macAddr,
											  long rcvTime) {
		SQLiteDatabase db = openDatabase(context, true);
		db.execSQL("INSERT INTO LogList " +
				"(TEMP_C, TEMP_F, WINDSPEED_M_S, WINDSPEED_FT_MIN, WINDSPEED_KM_H, WINDSPEED_MPH, WINDSPEED_KNOTS, MAC_ADDR, SHOW_TIME, SAVE_TIME) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{
						String.valueOf(tempC),
						String.valueOf(tempF),
						String.valueOf(windSpeedMPS),
						String.valueOf(windSpeedFtPerMin),
						String.valueOf(windSpeedKmH),
						String.valueOf(windSpeedMPH),
						String.valueOf(windSpeedKnots),
						String.valueOf(macAddr),
						String.valueOf(rcvTime),
						String.valueOf(rcvTime / 1000)});
		db.close();
	}
}
