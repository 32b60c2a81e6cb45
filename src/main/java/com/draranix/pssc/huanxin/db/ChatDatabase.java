/*
 * Opens the local SQLite chat database as one shared helper per process, built on the application
 * context. Version 1 creates a single contacts table keyed by username, and clear empties that
 * table.
 */
package com.draranix.pssc.huanxin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库
 */
public class ChatDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "huanxin.db";

    //联系人表
    public static final String TABLE_CONTACTS = "contacts";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_NICK = "nick";
    public static final String COLUMN_AVATAR = "avatar";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get one
     * helper.
     */
    private static ChatDatabase instance;

    private ChatDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on username is what lets ContactStore's replace overwrite an existing
        // contact instead of adding a second row.
        db.execSQL("create table " + TABLE_CONTACTS + " (" + COLUMN_USERNAME + " text primary key, "
                + COLUMN_NICK + " text, " + COLUMN_AVATAR + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //清除所有聊天数据
    public void clear() {
        getWritableDatabase().delete(TABLE_CONTACTS, null, null);
    }
}
