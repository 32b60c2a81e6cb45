/*
 * Reads and writes app data in Android SharedPreferences. Most single values go to the file named
 * by DATA_NAME. The saveInfo and getInfo pairs store a list of string maps as JSON array text
 * under one key, either in a named file or in "finals". Most writers first call init, which
 * reloads the static preferences and editor fields; readers open the file directly. Missing values
 * read back as empty strings, or as true in getBoolean.
 */
package com.draranix.pssc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtils {

    private static final String USER_NAME = "USER_NAME";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    /**
     * Shared by the writers that call init and replaced on each init call, so such a write must
     * call init before using mEditor.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    public static final String DATA_NAME = "com.draranix.pssc"; // 保存用户信息的文件

    public static final String SP_FIRST_OPEN_WINE_SCAN = "sp+_first_open_wine_scan";//是否是第一次打开扫码

    public static final String SP_CUSTOMER_SERVICE_PHONE = "sp_customer_service_phone"; //客服电话
    public static final String SP_BIND_CARD = "sp_bind_card";


    /**
     * Creates a fresh editor on every call; the lint warning about uncommitted edits is suppressed
     * because each caller commits or applies right after.
     */
    @SuppressLint("CommitPrefEdits")
    private static void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 保存用户名
     *
     * @param context
     * @param username
     */
    public static void saveUserName(Context context, String username) {
        init(context);
        mEditor.putString(USER_NAME, username);
        // commit writes synchronously before returning, unlike apply in saveData.
        mEditor.commit();
    }

    public static void saveBoolean(Context context, String key, Boolean b) {
        init(context);
        mEditor.putBoolean(key, b);
        mEditor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key never saved reads as true, so a fresh install sees every such flag as set.
        return context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).getBoolean(key, true);
    }


    /**
     * 保存密码
     *
     * @param context
     * @param password
     */
    public static void saveUserPasword(Context context, String password) {
        init(context);
        mEditor.putString(USER_PASSWORD, password);
        mEditor.commit();
    }

    /**
     * 保存数据
     *
     * @param key
     * @param value
     */
    public static void saveData(Context context, String key, String value) {
        init(context);
        mEditor.putString(key, value);
        // apply writes to disk in the background, while a read in the same process sees the new
        // value at once.
        mEditor.apply();
    }


    /**
     * 获取数据
     *
     * @param context
     * @param Key
     * @return
     */
    public static String getData(Context context, String Key) {
        String data = "";
        // A null context or an empty key returns an empty string without opening preferences.
        if (context == null || TextUtils.isEmpty(Key)) {
            return data;
        }
        data = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE).getString(Key, "");
        return data;
    }


    /**
     * 获取当前用户密码
     *
     * @param context
     * @return
     */
    public static String getUserPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                DATA_NAME, Context.MODE_PRIVATE);
        String password = preferences.getString(USER_PASSWORD, "");
        return password;
    }

    /**
     * 获取当前用户名
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                DATA_NAME, Context.MODE_PRIVATE);
        String name = preferences.getString(USER_NAME, "");
        return name;
    }


    /**
     * 保存购物数据
     *
     * @param context
     * @param listBean
     * @param finalUp
     */
    public static void saveInfo(Context context, String key, List<Map<String, String>> listBean, String finalUp) {
        // Each map becomes one JSON object with string values; an entry that put rejects is
        // skipped. For example, one map a→1 is stored as [{"a":"1"}].
        JSONArray mJSONArray = new JSONArray();
        for (int i = 0; i < listBean.size(); i++) {
            Map<String, String> mp = listBean.get(i);
            Iterator<Map.Entry<String, String>> it = mp.entrySet().iterator();
            JSONObject mJSONObject = new JSONObject();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                try {
                    mJSONObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException mE) {
                }
            }
            mJSONArray.put(mJSONObject);
        }
        // finalUp names the preferences file, letting callers keep separate lists; the whole list
        // replaces any earlier value under key.
        SharedPreferences sp = context.getSharedPreferences(finalUp, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, mJSONArray.toString());
        edit.commit();
    }

    public static void saveInfo(Context context, String key, List<Map<String, String>> listBean) {
        JSONArray mJSONArray = new JSONArray();
        for (int i = 0; i < listBean.size(); i++) {
            Map<String, String> mp = listBean.get(i);
            Iterator<Map.Entry<String, String>> it = mp.entrySet().iterator();
            JSONObject mJSONObject = new JSONObject();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                try {
                    mJSONObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException mE) {
                }
            }
            mJSONArray.put(mJSONObject);
        }
        // Same as the overload above but always writes to the "finals" file.
        SharedPreferences sp = context.getSharedPreferences("finals", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, mJSONArray.toString());
        edit.commit();
    }


    /**
     * 获取购物测略
     *
     * @param context
     * @param key
     * @param finalUp
     * @return
     */
    public static List<Map<String, String>> getInfo(Context context, String key, String finalUp) {
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

        // A missing key gives an empty string, which JSONArray cannot parse; the exception is
        // swallowed and an empty list is returned.
        String userInfo = context.getSharedPreferences(finalUp, Context.MODE_PRIVATE).getString(key, "");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(userInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                Map<String, String> mp = new HashMap<String, String>();

                // 获取所有的keyword里的信息
                JSONArray json = json_data.names();
                // names() is null for an empty object, which still adds an empty map to the list.
                if (null != json) {
                    for (int j = 0; j < json.length(); j++) {
                        String temp = json.getString(j);
                        // getString turns any stored value into text, so every map value comes
                        // back as a String.
                        String temp1 = json_data.getString(temp);
                        mp.put(temp, temp1);
                    }
                }
                listMap.add(mp);
            }
        } catch (JSONException e) {
        }
        return listMap;
    }

    /**
     * 获取购物测略
     *
     * @param context
     * @param key
     * @return
     */
    public static List<Map<String, String>> getInfo(Context context, String key) {
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

        // Reads the "finals" file, matching the two-argument saveInfo.
        String userInfo = context.getSharedPreferences("finals", Context.MODE_PRIVATE).getString(key, "");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(userInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                Map<String, String> mp = new HashMap<String, String>();

                // 获取所有的keyword里的信息
                JSONArray json = json_data.names();
                if (null != json) {
                    for (int j = 0; j < json.length(); j++) {
                        String temp = json.getString(j);
                        String temp1 = json_data.getString(temp);
                        mp.put(temp, temp1);
                    }
                }
                listMap.add(mp);
            }
        } catch (JSONException e) {
        }
        return listMap;
    }


    /**
     * 清除key--->value数据
     *
     * @param context
     * @param spName
     */
    public static void clearDate1(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Removes every key in the named file, not only those written by saveInfo.
        sp.edit().clear().commit();

    }

    /**
     * 清除key--->value数据
     *
     * @param context
     */
    public static void clearDate2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("finals", Context.MODE_PRIVATE);
        // Clears the whole "finals" file used by the two-argument saveInfo and getInfo.
        sp.edit().clear().commit();

    }

    /**
     * 清除 文件夹数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        // Empties the DATA_NAME file, dropping the user name, password and every saveData value,
        // written in the background through apply.
        preferences.edit().clear().apply();
    }
}
