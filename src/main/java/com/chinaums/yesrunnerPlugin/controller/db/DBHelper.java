/*
 * SQLite helper that opens YesRunner.db at schema version 3 and builds the user, UpdateTime and
 * orderInfo tables with raw SQL the first time the file is created.
 */
package com.chinaums.yesrunnerPlugin.controller.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinaums.yesrunnerPlugin.controller.db.model.User;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this with the stored version and calls onUpgrade on existing files
	 * when it is higher.
	 */
	private static int databaseVersion = 3;
	private static final String databaseName = "YesRunner.db";

	public DBHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create_user = "CREATE TABLE user(userId TEXT,phone TEXT,nickName TEXT)";
		db.execSQL(create_user);

		String create_update = "CREATE TABLE UpdateTime(userId orderFlag,phone lastUpdateTime)";
		db.execSQL(create_update);

		String orderTable = "CREATE TABLE orderInfo(userId TEXT,waybillNo TEXT,wlName TEXT,wlPic TEXT,wlInfo TEXT)";
		db.execSQL(orderTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public List<User> getAllUser() {
		// Opening the database here creates the file and triggers onCreate on first use.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM user", new String[] {});
		if (cursor.moveToNext()) {

		}
		return null;
	}

}
