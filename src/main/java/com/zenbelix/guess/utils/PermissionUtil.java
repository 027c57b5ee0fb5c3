/*
 * Thin helpers over the runtime permission API: listing which permissions are still missing,
 * requesting them, and asking whether a rationale should be shown. The version checks turn the
 * list and request calls into no-ops before Android M.
 */
package com.zenbelix.guess.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionUtil {
    /**
     * True if the platform suggests a rationale for at least one of the given permissions; an
     * empty argument list gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String ... permission){
        for(String p:permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null, not an empty array, both when nothing is missing and when running below
     * Android M, so callers must check for null.
     */
    public static String[] getDeniedPermissions(Context context, String[] allPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> ps = new ArrayList<String>();
            String[] deniedPermissions = null;
            for (String permission : allPermissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ps.add(permission);
                }
            }
            if (ps.size() > 0) {
                deniedPermissions = ps.toArray(new String[ps.size()]);
            }
            return deniedPermissions;
        }
        return null;
    }

    /**
     * Does nothing below Android M.
     */
    public static void requestPermissions(Activity activity, String[] deniedPermissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(deniedPermissions, requestCode);
        }
    }
}
