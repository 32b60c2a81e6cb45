/*
 * Stores and reads favourite goods ids in the isgood_list table of the is_good.db database. Each
 * method gets its own database handle from the helper, runs one statement, and then closes the
 * cursor and the database, so no open state carries over between calls.
 */
package com.draranix.pssc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class IsGoodDao {

	private IsGoodDbHelper helper;

	public IsGoodDao(Context context) {
		helper = new IsGoodDbHelper(context);
	}
	//查询返回所以喜欢的商品
	public List<String> getIsGoodIds() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select isgood_id from isgood_list", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return list;
	}
	//添加喜欢的商品的ID
	public void addIsGoodId(String isGoodId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isgood_id", isGoodId);
		db.insert("isgood_list", null, values);
		db.close();
	}
	//判断是不是含有此商品的ID
	public boolean isGoodIdExists(String isGoodId) {
		boolean flag = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select isgood_id from isgood_list where isgood_id = ?",
				new String[] { isGoodId });
		if (cursor.moveToNext()) {
			flag = true;
		}
		cursor.close();
		db.close();
		return flag;
	}
}
