/*
 * Reads and writes the app's settings in one private SharedPreferences file named by
 * AppConstants.KEY_PREFERENCES: the default connection name and the screen-off and close-app
 * timers. It goes through the application object, so callers pass no Context. An unset name reads
 * as an empty string, and an unset timer reads as 0.
 */
package com.oblerio.v7.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblerio.v7.common.AppConstants;
import com.oblerio.v7.common.AppControlPro;

public class UtilsPreferences {

    public static String getConnectionDefaultName() {
        SharedPreferences sharedPreferences = AppControlPro.getApp().getSharedPreferences(AppConstants.KEY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(AppConstants.KEY_DEFAULT_CONNECTION, "");
    }

    public static void setConnectionDefaultName(String aName) {
        SharedPreferences sharedPreferences = AppControlPro.getApp().getSharedPreferences(AppConstants.KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConstants.KEY_DEFAULT_CONNECTION, aName);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after this sees the new value and the caller does not block.
        editor.apply();
    }

    /**
     * Returns the stored value boxed as a Long. It is never null, since an unset key gives 0.
     */
    public static Long getScreenOffAfter() {
        SharedPreferences sharedPreferences = AppControlPro.getApp().getSharedPreferences(AppConstants.KEY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(AppConstants.KEY_SCREEN_OFF_AFTER, 0);
    }

    public static void setScreenOffAfter(long aNewTimer) {
        SharedPreferences sharedPreferences = AppControlPro.getApp().getSharedPreferences(AppConstants.KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(AppConstants.KEY_SCREEN_OFF_AFTER, aNewTimer);
        editor.apply();
    }

    public static Long getCloseAppAfter() {
        SharedPreferences sharedPreferences = AppControlPro.getApp().getSharedPreferences(AppConstants.KEY_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(AppConstants.KEY_CLOSE_APP_AFTER, 0);
    }

    public static void setCloseAppAfter(long aNewTimer) {
        SharedPreferences sharedPreferences = AppControlPro.getApp().getSharedPreferences(AppConstants.KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(AppConstants.KEY_CLOSE_APP_AFTER, aNewTimer);
        editor.apply();
    }

}
