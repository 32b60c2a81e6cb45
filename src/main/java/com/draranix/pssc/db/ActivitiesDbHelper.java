package com.draranix.pssc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ActivitiesDbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "psh";

	public ActivitiesDbHelper(Context context) {
		// Opens "psh" at version 1; the constants above repeat these values, so change both
		// together.
		super(context, "psh", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet, so changing this table needs a version bump.
		db.execSQL("create table ActivitiesLove(_id integer primary key autoincrement,aid integer)"); // 首页，活动收藏
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
