/*
 * Opens the local SQLite database named by DATABASE_NAME at version 1 and, the first time it
 * opens, creates the ActivitiesLove table, which stores one activity id per row under an
 * autoincrement key.
 */
package com.draranix.pssc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActivitiesDbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "psh";

	public ActivitiesDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file does not exist yet. aid is not unique, so the same
		// activity can be stored more than once.
		db.execSQL("create table ActivitiesLove(_id integer primary key autoincrement,aid integer)"); // 首页，活动收藏
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
