/*
 * Produces a device identifier by trying, in order, the telephony device id, the platform
 * ANDROID_ID and a random UUID kept in private shared preferences. Any such id can then be hashed
 * with MD5 into a fixed-length code.
 */
package com.draranix.pssc.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draranix.pssc.util.MD5;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceIdUtil {

    private static final String PREFS_NAME = "device_id";
    private static final String KEY_UUID = "uuid";

    /**
     * 设备号：IMEI，取不到时用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        // Any exception here, such as a missing phone-state permission or no telephony service, is
        // logged and falls through to the next source.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            // 都取不到时用本机生成并保存的随机串
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Once stored, the same UUID is reused on later calls, so the id stays stable until
            // the app's data is cleared.
            deviceId = sp.getString(KEY_UUID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // apply writes in the background; the value is already in hand for the return
                // below.
                sp.edit().putString(KEY_UUID, deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * 由设备号生成的机器唯一码
     */
    public static String getUniqueCode(String deviceId) {
        // Null is hashed as the empty string, so a null and an empty device id give the same code.
        return MD5.getMd5Value(deviceId == null ? "" : deviceId);
    }
}
