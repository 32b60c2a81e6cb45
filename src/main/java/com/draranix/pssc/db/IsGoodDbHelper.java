/*
 * Creates and opens the is_good.db database at version 1. onCreate builds the isgood_list table
 * once, with isgood_id declared varchar(40) beside an autoincrement key. Upgrades do nothing.
 */
package com.draranix.pssc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//数据库帮助类
public class IsGoodDbHelper extends SQLiteOpenHelper {
	/**
	 * 
	 * @param context
	 *            上下文：根据上下文找到保存数据库文件的路径
	 */
	public IsGoodDbHelper(Context context) {
		super(context, "is_good.db", null, 1);
	}

	// 第一次创建数据库时,这个方法会被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table isgood_list (_id integer primary key "
				+ "autoincrement,isgood_id varchar(40))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
