/*
 * Wraps a version-1 SQLite file with two tables. alarm_id is made when the database is first
 * created. alarm_log is made only when createTableAlarmLog is called, and callers can test for it
 * with isTableExist. Each method opens the database, runs one statement and closes the helper.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the ids of the alarms already handled and the alarm log. Each call opens
 * the database and closes it again.
 */
public class MaDataBase extends SQLiteOpenHelper {
	public static final String DB_NAME = "ma_data.db";
	public static final String TABLE_ALARM_ID = "alarm_id";
	public static final String TABLE_ALARM_LOG = "alarm_log";

	public MaDataBase(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM_ID + " (aid TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int s32OldVersion, int s32NewVersion) {
	}

	/**
	 * Records an alarm id; true the first time the id is seen, false after that.
	 */
	public boolean isInsertAlarmId(String strAid) {
		ContentValues values = new ContentValues();
		values.put("aid", strAid);
		// With CONFLICT_IGNORE an id already in the primary key is skipped and the call returns
		// -1, so a repeated id gives false.
		boolean bInserted = getWritableDatabase().insertWithOnConflict(TABLE_ALARM_ID, null, values,
				SQLiteDatabase.CONFLICT_IGNORE) != -1;
		close();
		return bInserted;
	}

	public boolean isTableExist(String strTable) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {strTable});
		boolean bExist = cursor.moveToFirst();
		cursor.close();
		close();
		return bExist;
	}

	public void createTableAlarmLog() {
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM_LOG
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, time TEXT, zone TEXT, zone_name TEXT)");
		close();
	}

	public void insertAlarmLogsData(String strCid, String strTime, String strZone, String strZoneName) {
		ContentValues values = new ContentValues();
		values.put("cid", strCid);
		values.put("time", strTime);
		values.put("zone", strZone);
		values.put("zone_name", strZoneName);
		// Needs the alarm_log table to exist first; the id column is filled in by AUTOINCREMENT.
		getWritableDatabase().insert(TABLE_ALARM_LOG, null, values);
		close();
	}
}
