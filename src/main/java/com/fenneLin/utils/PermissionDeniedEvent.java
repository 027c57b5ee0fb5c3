/*
 * Immutable event with a single flag fixed at construction; true means asking again will not bring
 * up the system prompt.
 */
package com.fenneLin.utils;

/**
 * Posted when the user leaves the permission page with permissions still denied.
 * permanentlyDenied: the system no longer asks, so only the settings page can grant them.
 */
public class PermissionDeniedEvent {
    private final boolean permanentlyDenied;

    public PermissionDeniedEvent(boolean permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
