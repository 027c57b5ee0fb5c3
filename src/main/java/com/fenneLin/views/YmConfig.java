/*
 * Static facade for the host app. initNovel() starts the SDK, then the novel reader with the same
 * app id, while setOutUserId and openReader pass straight through to NovelReader.
 */
package com.fenneLin.views;

import android.content.Context;

import com.fenneLin.ads.AdSdkInit;

import novel.NovelReader;

/**
 * Entry point of the SDK for the app: starts the SDK (AdSdkInit's startup check looks for this
 * class's init methods on the stack) and the novel reader behind it.
 */
public class YmConfig {

    public static void initNovel(Context context, String appId) {
        // No reward app id here: AdSdkInit falls back to the stored one, then its default.
        AdSdkInit.initSdk(context, appId, null, true);
        NovelReader.init(context, appId);
    }

    public static void setOutUserId(String userId) {
        NovelReader.setUserId(userId);
    }

    public static void openReader() {
        NovelReader.open();
    }
}
