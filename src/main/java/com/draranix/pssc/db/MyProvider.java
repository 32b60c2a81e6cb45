/*
 * Exposes the ActivitiesLove table from ActivitiesDbHelper through the ContentProvider interface.
 * Every operation ignores the Uri and passes selection, projection and values straight to that one
 * table. onCreate must run first, because it builds the helper that each call uses to get a
 * database.
 */
package com.draranix.pssc.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 用在哪里:共享数据 两种方法：继承于一个共同的父类 不同的数据库表,将其放在contentProvider 需要实现六个方法
 */
public class MyProvider extends ContentProvider {

	private ActivitiesDbHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("ActivitiesLove", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any Uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// aid is the null-column hack, so an empty values set still inserts a row. The Uri passed
		// in is returned unchanged rather than one naming the new row.
		db.insert("ActivitiesLove", "aid", values);
		return uri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ActivitiesDbHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Grouping and having are passed as null, so the rows come back as they are, ordered only
		// by sortOrder.
		return db.query("ActivitiesLove", projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update("ActivitiesLove", values, selection, selectionArgs);
	}
}
