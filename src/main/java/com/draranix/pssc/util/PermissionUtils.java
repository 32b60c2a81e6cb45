/*
 * Wraps Android runtime-permission checks and requests. The two requestPermission overloads hand a
 * request to the PermissionRequest builder for an activity or a support fragment.
 * requestPermissions instead asks the platform directly, and only for the permissions
 * findDeniedPermissions reports as not granted. needGetPermission and isPermissionValid treat
 * devices below API 23 as holding every permission.
 */
package com.draranix.pssc.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import d.a.a.a.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * True on API 23 and later, where permissions are granted at run time.
     */
    public static boolean needGetPermission() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void requestPermission(Activity activity,int requestCode,String... permission){
            PermissionRequest.with(activity)
                    .addRequestCode(requestCode)
                    .permissions(permission)
                    .request();
    }
    public static void requestPermission(Fragment fragment,int requestCode,String... permission){
        PermissionRequest.with(fragment)
                .addRequestCode(requestCode)
                .permissions(permission)
                .request();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        // Nothing is asked for when the list is null or empty, or when the device is below API 23.
        if (permissions == null || permissions.size() == 0 || !needGetPermission()) {
            return;
        }
        List<String> requestPermissions = findDeniedPermissions(activity, permissions);
        // If every permission is already granted the platform is not called, so no result arrives
        // for this request code.
        if (requestPermissions != null && requestPermissions.size() > 0) {
            String[] tempPermission = new String[requestPermissions.size()];
            for (int i = 0; i < tempPermission.length; i++) {
                tempPermission[i] = requestPermissions.get(i);
            }
            // The answer arrives later in the activity's onRequestPermissionsResult with this
            // request code.
            activity.requestPermissions(tempPermission, requestCode);
        }
    }

    /**
     * 获得未分配的权限
     *
     * @param activity
     * @param permissions
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static final List<String> findDeniedPermissions(Activity activity, List<String> permissions) {
        // Returns null, not an empty list, for null or empty input, so callers must check for
        // both.
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        List<String> permissionList = null;
        permissionList = new ArrayList<String>();
        for (String per : permissions) {
             try{
                 // A permission whose check throws is printed and left out of the result, so
                 // requestPermissions will not ask for it.
                 if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                     permissionList.add(per);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
        }
        return permissionList;
    }

    public static final boolean isPermissionValid(Activity activity, String permission) {
        // Starts true so devices below API 23 report every permission as valid; a check that
        // throws reports false.
        boolean ret = true;
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ret =false;
        }

        return ret;
    }
}
