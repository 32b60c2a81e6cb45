/*
 * Saves and loads contacts as User objects in the contacts table of the shared ChatDatabase
 * helper.
 */
package com.draranix.pssc.huanxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draranix.pssc.huanxin.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人的保存和读取
 */
public class ContactStore {
    private ChatDatabase database;

    public ContactStore(Context context) {
        database = ChatDatabase.getInstance(context);
    }

    //保存联系人,同账号的覆盖
    public void saveContacts(List<User> contacts) {
        // The batch runs in one transaction. If the loop throws, for example on a null entry,
        // endTransaction runs without setTransactionSuccessful and none of the rows are kept.
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User user : contacts) {
                ContentValues values = new ContentValues();
                values.put(ChatDatabase.COLUMN_USERNAME, user.getUsername());
                values.put(ChatDatabase.COLUMN_NICK, user.getNick());
                values.put(ChatDatabase.COLUMN_AVATAR, user.getAvatar());
                // replace swaps the whole row for a matching username, so a null nick or avatar
                // overwrites the stored one.
                db.replace(ChatDatabase.TABLE_CONTACTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //获取联系人,key为账号
    public Map<String, User> getContacts() {
        // A LinkedHashMap keeps the order in which the query returned the rows.
        Map<String, User> contacts = new LinkedHashMap<String, User>();
        Cursor cursor = database.getReadableDatabase().query(ChatDatabase.TABLE_CONTACTS,
                new String[]{ChatDatabase.COLUMN_USERNAME, ChatDatabase.COLUMN_NICK, ChatDatabase.COLUMN_AVATAR},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Indices 0 to 2 follow the projection order above; if the projection is
                // reordered, these must change too.
                User user = new User(cursor.getString(0));
                user.setNick(cursor.getString(1));
                user.setAvatar(cursor.getString(2));
                contacts.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
