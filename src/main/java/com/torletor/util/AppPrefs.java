/*
 * Stores three boolean flags in one private shared-preferences file, and every setter and getter
 * opens that file by the same name so the values survive across launches. Setters write with
 * commit, so the value is on disk before the call returns. For keys never written, the getters
 * return defaults: the first-run flag reads true until it is set, and the other two flags read
 * false.
 */
package com.torletor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public static void setFirstNew(Context context, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences("appLock_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_first_new", value);
        // commit blocks the calling thread until the write finishes; its success result is not
        // checked.
        editor.commit();
    }

    public static boolean isFirstNew(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLock_pref", Context.MODE_PRIVATE);
        // The default of true means a fresh install reports first run without any earlier write.
        return prefs.getBoolean("is_first_new", true);
    }

    public static void setPermissionsDeniedBefore(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("appLock_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("permissions_denied_before", value);
        editor.commit();
    }

    public static boolean isPermissionsDeniedBefore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLock_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("permissions_denied_before", false);
    }

    public static void setRemoveAds(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("appLock_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("remove_ads", value);
        editor.commit();
    }

    public static boolean isRemoveAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appLock_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("remove_ads", false);
    }

}
