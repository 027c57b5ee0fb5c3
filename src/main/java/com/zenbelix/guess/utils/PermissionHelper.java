/*
 * Runs one permission request for an activity on behalf of a PermissionCallback.
 * requestPermissions asks only for the permissions still missing, or reports them granted at once.
 * The activity must forward its onRequestPermissionsResult here so the outcome reaches the
 * callback.
 */
package com.zenbelix.guess.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class PermissionHelper {
    private Activity activity;
    private PermissionCallback callback;


    public PermissionHelper(@NonNull Activity activity,@NonNull PermissionCallback callback) {
        this.activity=activity;
        this.callback=callback;

    }

    /**
     * Returns true when the request code matches the callback's, telling the caller the result was
     * consumed. Any single denied entry makes the whole request denied.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == callback.getRequestCode()) {
            // an interrupted request delivers no results, and nothing is granted then
            boolean granted=grantResults.length > 0;
            for(int i:grantResults){
                if(i==PackageManager.PERMISSION_DENIED){
                    granted=false;
                    break;
                }
            }
            if (granted) {
                callback.onPermissionsGranted();
            } else {
                callback.onPermissionsDenied();
            }
            return true;
        }
        return false;
    }

    /**
     * Below Android M, getDeniedPermissions returns null, so this path calls onPermissionsGranted
     * directly without asking.
     */
    public void requestPermissions() {
        String[] allPs = callback.getPermissions();
        String[] ps = PermissionUtil.getDeniedPermissions(activity, allPs);
        if (ps != null && ps.length > 0) {
            PermissionUtil.requestPermissions(activity, ps, callback.getRequestCode());
        }else{
            callback.onPermissionsGranted();
        }
    }
}
