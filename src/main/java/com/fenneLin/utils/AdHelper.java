/*
 * Two static listener slots fed by BackgroundUtils: onSetupSaved reports event id 0 to listener,
 * onUserSaved event id 1 to retryListener, each skipped while its slot is null.
 */
package com.fenneLin.utils;

/**
 * Listeners of the SDK setup (BackgroundUtils), called on the main thread: listener once the
 * setup config is saved, retryListener once the device user is saved.
 */
public class AdHelper {
    private static AdListener listener;
    private static AdListener retryListener;

    public static void setListener(AdListener l) {
        listener = l;
    }

    public static void setRetryListener(AdListener l) {
        retryListener = l;
    }

    static void onSetupSaved(int status, Object config) {
        // The field is read once into a local so a concurrent setListener(null) cannot null it
        // between the check and the call.
        AdListener l = listener;
        if (l != null) {
            l.onResult(0, status, config);
        }
    }

    static void onUserSaved(int status, Object user) {
        AdListener l = retryListener;
        if (l != null) {
            l.onResult(1, status, user);
        }
    }

    public interface AdListener {
        boolean onResult(int eventId, int what, Object data, Object... params);
    }
}
