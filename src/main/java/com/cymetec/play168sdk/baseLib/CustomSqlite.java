/*
 * Keeps the SDK's login in a local SQLite database, created with three single-column session
 * tables plus an account column for member logins. Callers must open before any read or write and
 * close afterwards, since every operation goes through the db field that open sets. Each Save
 * clears both the member and the Play now tables first, so at most one login is stored at a time.
 * GetSession prefers the member session over the Play now one.
 */
package com.cymetec.play168sdk.baseLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's store of its login: a member login (LoginStatus) or a "Play now" guest login
 * (PlayNow). PlayNow_1_4 is the guest table of the 1.4 SDK, only ever cleared.
 */
public class CustomSqlite extends SQLiteOpenHelper {
	private static final String DB_NAME = "cymetec_sdk.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_LOGIN = "LoginStatus";
	private static final String TABLE_PLAYNOW = "PlayNow";
	private static final String TABLE_PLAYNOW_1_4 = "PlayNow_1_4";
	/**
	 * Null until open and again after close; calling any query or delete outside that window
	 * fails.
	 */
	private SQLiteDatabase db;

	private CustomSqlite(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static CustomSqlite newInstance(Context context) {
		// The application context is used, so a helper created from an activity does not keep that
		// activity alive.
		return new CustomSqlite(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (Account TEXT, Session TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PLAYNOW + " (Session TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PLAYNOW_1_4 + " (Session TEXT)");
	}

	/**
	 * With DB_VERSION at 1 this never runs yet; a later version bump would leave the existing
	 * tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public void close() {
		super.close();
		db = null;
	}

	public void DeleteLoginStatus() {
		db.delete(TABLE_LOGIN, null, null);
	}

	public void DeletePlayNow() {
		db.delete(TABLE_PLAYNOW, null, null);
	}

	public void DeletePlayNow_1_4() {
		db.delete(TABLE_PLAYNOW_1_4, null, null);
	}

	// 會員登入：取代已存的登入（含 Play now）
	public void SaveLoginStatus(String account, String session) {
		// Both tables are cleared before the insert, which keeps a single row in LoginStatus.
		DeleteLoginStatus();
		DeletePlayNow();
		ContentValues values = new ContentValues();
		values.put("Account", account);
		values.put("Session", session);
		db.insert(TABLE_LOGIN, null, values);
	}

	// Play now 登入：取代已存的登入
	public void SavePlayNow(String session) {
		DeleteLoginStatus();
		DeletePlayNow();
		ContentValues values = new ContentValues();
		values.put("Session", session);
		db.insert(TABLE_PLAYNOW, null, values);
	}

	// 已存的 session，會員優先；沒有登入時為 null
	public String GetSession() {
		String session = firstSession(TABLE_LOGIN);
		return session != null ? session : GetPlayNowSession();
	}

	public String GetPlayNowSession() {
		return firstSession(TABLE_PLAYNOW);
	}

	/**
	 * Only the first row is read; the Save methods keep one row per table, and an empty table
	 * gives null.
	 */
	private String firstSession(String table) {
		String session = null;
		Cursor c = db.query(table, new String[] { "Session" }, null, null, null, null, null);
		if (c.moveToFirst()) {
			session = c.getString(0);
		}
		c.close();
		return session;
	}
}
