/*
 * Keeps app settings as key and text-value rows in the UserConfig table, with typed getters and
 * setters that all go through getConfig and putConfig. Each of those opens a database through
 * openDatabase, runs one statement and closes it, so no connection is held between calls. Numbers
 * are stored as decimal text and parsed back with Integer.parseInt, and an unset key yields the
 * default the getter passes in.
 */
package tw.com.quametia.windspeedmeter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ConfigStore {
	/**
	 * Helpers are created on the first read or write open and reused afterwards; nothing here
	 * resets them.
	 */
	private static DatabaseHelper readHelper = null;
	private static DatabaseHelper writeHelper = null;

	public static String getMacAddress(final Context context) {
		return getConfig(context, "kBLE_MAC_ADDRESS", "");
	}

	// the first open of each helper makes sure the tables exist
	public static synchronized SQLiteDatabase openDatabase(Context context, boolean isWrite) {
		// The method's own lock guards only ConfigStore; LogListStore and LogQuery take this same
		// lock too, so helper setup and opens are serialized across all three.
		synchronized (DatabaseHelper.lock) {
			SQLiteDatabase db;
			if (isWrite) {
				if (writeHelper == null) {
					writeHelper = new DatabaseHelper(context);
					SQLiteDatabase initDb = writeHelper.getWritableDatabase();
					// SQLiteOpenHelper runs onCreate only when it makes a new file, so calling it
					// here adds any table missing from an existing file; IF NOT EXISTS keeps the
					// repeat harmless.
					writeHelper.onCreate(initDb);
					initDb.close();
				}
				db = writeHelper.getWritableDatabase();
			} else {
				if (readHelper == null) {
					readHelper = new DatabaseHelper(context);
					// Opened writable even on the read path because creating tables needs write
					// access.
					SQLiteDatabase initDb = readHelper.getWritableDatabase();
					readHelper.onCreate(initDb);
					initDb.close();
				}
				db = readHelper.getReadableDatabase();
			}
			return db;
		}
	}

	public static int getDocCount(final Context context) {
		final String count = getConfig(context, "kDOC_COUNT", "0");
		// An unset key parses the default "0"; stored text that is not an integer throws
		// NumberFormatException.
		return Integer.parseInt(count);
	}

	/**
	 * Where crash reports are posted; the key points them at another server.
	 */
	public static String getDebugServerUrl(final Context context) {
		return getConfig(context, "kDEBUG_SERVER_URL", "http://203.0.113.10:1858/debug");
	}

	public static String getExportPath(final Context context) {
		return getConfig(context, "kEXPORT_PATH", "");
	}

	public static String getTempUnit(Context context) {
		return getConfig(context, "kTEMP_UNIT", "°C");
	}

	public static int getTrendCount(final Context context) {
		final String count = getConfig(context, "kTREND_COUNT", "0");
		return Integer.parseInt(count);
	}

	public static int getUpdateInterval(final Context context) {
		final String interval = getConfig(context, "kUPDATE_INTERVAL", "1");
		return Integer.parseInt(interval);
	}

	public static synchronized String getConfig(final Context context,
												final String key,
												final String defaultValue) {
		final SQLiteDatabase db = openDatabase(context, false);
		final Cursor cursor = db.rawQuery("SELECT VAL FROM UserConfig WHERE ID='" + key + "';",
				null);
		String result = defaultValue;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		// Closing after each read means the next call reopens through the helper.
		db.close();
		return result;
	}

	public static String getWindSpeedUnit(Context context) {
		return getConfig(context, "kWIND_SPEED_UNIT", "m/s");
	}

	public static void incrementDocCount(Context context) {
		// Reads then writes, e.g. a stored "4" becomes "5" and an unset count becomes "1".
		putConfig(context, "kDOC_COUNT", "" + (getDocCount(context) + 1));
	}

	public static void setBleDeviceName(Context context, String bleDeviceName) {
		putConfig(context, "kBLE_DEVICE_NAME", bleDeviceName);
	}

	public static void setBleMacAddress(Context context, String bleMacAddress) {
		putConfig(context, "kBLE_MAC_ADDRESS", bleMacAddress);
	}

	public static void setExportPath(Context context, String kExportPath) {
		putConfig(context, "kEXPORT_PATH", kExportPath);
	}

	public static void setTempUnit(Context context, String tempUnit) {
		putConfig(context, "kTEMP_UNIT", tempUnit);
	}

	public static void setUpdateInterval(final Context context, final int secs) {
		putConfig(context, "kUPDATE_INTERVAL", "" + secs);
	}

	public static synchronized void putConfig(final Context context,
											  final String key,
											  final String value) {
		SQLiteDatabase db = openDatabase(context, true);
		// ID is the primary key, so REPLACE leaves one row per key; quotes in the value are
		// doubled by escapeQuotes, and a null value throws there before anything is written.
		db.execSQL("INSERT OR REPLACE INTO UserConfig VALUES('" + key + "', '"
				+ DatabaseHelper.escapeQuotes(value) + "')");
		db.close();
	}

	public static void setWindSpeedUnit(Context context, String windSpeedUnit) {
		putConfig(context, "kWIND_SPEED_UNIT", windSpeedUnit);
	}
}
