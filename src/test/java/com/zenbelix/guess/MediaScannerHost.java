/*
 * Makes scanFile both record its paths as Robolectric's media scanner shadow does and call the
 * completion listener once per path with that file's Uri, straight away and on the calling thread.
 */
package com.zenbelix.guess;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The host's media scanner: keeps the paths as Robolectric's does and then reports each file as
 * scanned, as Android's scanner does. Named in robolectric.properties, so every run has it.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerHost extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // The paths are recorded first, so checks against Robolectric's record still see them.
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        // No callback, or no paths, means no completion call; otherwise one call per path in the
        // order given.
        for (int i = 0; callback != null && paths != null && i < paths.length; i++) {
            callback.onScanCompleted(paths[i], Uri.fromFile(new File(paths[i])));
        }
    }
}
