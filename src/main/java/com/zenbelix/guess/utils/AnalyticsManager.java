/*
 * Singleton that starts the analytics SDK: logging follows AppUtils.isDebug, the device type is
 * phone, pages are collected automatically and the session continuation interval is 60000 ms.
 */
package com.zenbelix.guess.utils;

import android.app.Application;

import com.fenneLin.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsManager {

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public void init(Application context) {
        try {
            UMConfigure.setLogEnabled(AppUtils.isDebug());
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            MobclickAgent.setSessionContinueMillis(60000);
        } catch (Throwable e) {
            // Any SDK error is printed and swallowed, so app startup goes on.
            e.printStackTrace();
        }
    }
}
