/*
 * Application class that, in the app's main process, tracks when the app goes to and returns from
 * the background, sets the ad SDK's channel settings and starts the other SDKs. onBackground
 * records the time in backgroundTimestamp, and onForeground reads it and resets it. If the app was
 * away more than a minute, onForeground reopens the splash screen; otherwise it schedules a
 * clipboard check. ContextUtils and AnalyticsManager are set up in every process.
 */
package com.zenbelix.guess.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.bytedance.hume.readapk.HumeSDK;
import com.fenneLin.utils.ContextUtils;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.utils.StringUtils;
import com.fenneLin.views.YmConfig;
import com.zenbelix.guess.activity.SplashActivity;
import com.zenbelix.guess.utils.ActivityTracker;
import com.zenbelix.guess.utils.AlibcUtil;
import com.zenbelix.guess.utils.AnalyticsManager;
import com.zenbelix.guess.utils.ClipboardCommands;

public class GuessApp extends MultiDexApplication implements ActivityTracker.ForegroundListener {
    /**
     * Long.MAX_VALUE means no background time is pending. Current time minus it is a large
     * negative number, so the one-minute test in onForeground fails, and the subtraction cannot
     * overflow.
     */
    private long backgroundTimestamp = Long.MAX_VALUE;

    public static String getProductCode() {
        return "yp";
    }

    public static String getBaseUrl() {
        return "http://api-server.example";
    }

    private void initChannel() {
        String channel = null;
        try {
            channel = HumeSDK.getChannel(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even if the HumeSDK lookup threw. The manifest's UMENG_CHANNEL value is used when
        // the HumeSDK channel is empty, otherwise the HumeSDK channel.
        try {
            com.fenneLin.ads.AdSdkInit.sdkSlot = 0;
            com.fenneLin.ads.AdSdkInit.releaseTime = "2021-10-15 19:30:00";
            // metaData is null when the manifest has no meta-data. Then bundle.get throws, the
            // catch below swallows it, and defaultSdkName stays unset while sdkSlot and
            // releaseTime are already assigned.
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            com.fenneLin.ads.AdSdkInit.defaultSdkName = StringUtils.isEmpty(channel) ? (String) bundle.get("UMENG_CHANNEL") : channel;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onForeground() {
        // The block is skipped only when SplashActivity is on top and hasOtherUnfinishedActivity()
        // is false, so a splash screen that is already showing is not stacked with another.
        boolean splashNotOnTop = !(ActivityTracker.getInstance().getTopActivity() instanceof SplashActivity);
        if (splashNotOnTop || ActivityTracker.getInstance().hasOtherUnfinishedActivity()) {
            // after more than a minute in the background the splash screen is shown again
            if (System.currentTimeMillis() - backgroundTimestamp > 60000) {
                Intent i = new Intent(this, SplashActivity.class);
                i.putExtra("back2front", true);
                // Starting an activity from an Application context rather than an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                ClipboardCommands.scheduleClipboardCheck();
            }

            // Resetting means a second onForeground with no onBackground in between cannot reopen
            // the splash screen.
            backgroundTimestamp = Long.MAX_VALUE;
        }
    }

    @Override
    public void onBackground() {
        backgroundTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.init(this);
        AnalyticsManager.getInstance().init(this);
        String processName = ContextUtils.getProcessName(this);
        // Application.onCreate runs in every process of the app. Only the process named after the
        // package registers the tracker and sets up the channel and SDKs.
        if (getPackageName().equalsIgnoreCase(processName)) {
            ActivityTracker.getInstance().register(this, this);

            initChannel();
            //初始化小说SDK
            YmConfig.initNovel(this, "YOUR_NOVEL_APP_ID");

            //初始化阿里百川
            AlibcUtil.initSdk(this);
        }
        LogUtils.log("GuessApp", "------onCreate------, process=" + processName);
    }
}
