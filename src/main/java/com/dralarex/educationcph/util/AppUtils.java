/*
 * Reads this app's version from PackageManager and the connection state from ConnectivityManager.
 * Failures become empty, zero or false results instead of exceptions.
 */
package com.dralarex.educationcph.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    /**
     * @return the app's versionName, "" when it can't be read
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * @return the app's versionCode, 0 when it can't be read
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo. NameNotFoundException becomes null, which
            // both version getters treat as unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return whether a network is connected
     */
    public static boolean netState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static boolean currentNetState(Context context) {
        // Gives the same answer as netState.
        return netState(context);
    }
}
