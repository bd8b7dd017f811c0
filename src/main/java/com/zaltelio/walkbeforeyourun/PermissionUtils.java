package com.zaltelio.walkbeforeyourun;

import android.app.Activity;
import android.content.SharedPreferences;

public class PermissionUtils {

    /**
     * Records in the app's preferences that this permission has been asked for, under
     * PKG_NAME + the permission name.
     */
    public static void setShouldShowStatus(Activity activity, String permission) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PrefData.PREF_NAME, 0).edit();
        editor.putBoolean(PrefData.PKG_NAME + permission, true);
        editor.apply();
    }
}
