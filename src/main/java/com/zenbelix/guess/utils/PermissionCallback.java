/*
 * Supplies PermissionHelper its request code and permissions, and receives the outcome.
 */
package com.zenbelix.guess.utils;

public interface PermissionCallback {
    int getRequestCode();
    String [] getPermissions();
    void onPermissionsGranted();
    void onPermissionsDenied();
}
