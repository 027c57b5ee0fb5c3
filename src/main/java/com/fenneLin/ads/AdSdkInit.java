/*
 * Brings up the ad layer once per process: initSdk stores the application context, decides whether
 * the call came from process startup, resolves the app and reward ids against values kept in
 * AppConfig, and reads package info. Later work is split three ways: a thread that prunes the
 * external cache, a second thread that collects ad library versions and migrates an old preference
 * file, and a delayed main-thread post that captures the WebView user agent. The public static
 * fields are the shared results other code reads. appContext must be set first, because every
 * helper here reads it. If the QbSdk web view classes are on the classpath, that environment is
 * initialised too.
 */
package com.fenneLin.ads;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenneLin.R;
import com.fenneLin.activityComm.ActivityCommManager;
import com.fenneLin.config.AppConfig;
import com.fenneLin.http.Md5Util;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.BackgroundUtils;
import com.fenneLin.utils.StatsUtils;
import com.fenneLin.utils.StringUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.status.SDKStatus;
import com.sigmob.windad.WindAds;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkInit {

    public static String releaseTime = "2021-04-15 18:30:00";
    /**
     * Holds the application context rather than the caller's context, so this static never pins an
     * Activity; it is null until initSdk runs.
     */
    private static Context appContext;
    /**
     * Cleared by checkWebViewLayout when the ym_webview_layout resource cannot be loaded.
     */
    public static boolean webViewLayoutOk = true;
    public static String packageName = "";
    public static String appId;
    public static String rewardAppId;
    public static String appLabel = "";
    public static String appVersionName;
    public static String sdkVersions = "";
    public static int appVersionCode;
    public static String userAgent;
    public static String localCity;
    /**
     * Set only at the end of a full initSdk run; after that, later calls return at once, even if
     * they pass different ids.
     */
    public static boolean initialized;
    public static boolean tbsEnabled;
    /**
     * Both stay null until QbSdk reports them: at once below Android M, otherwise only when
     * onViewInitFinished fires.
     */
    public static String tbsSdkVersion;
    public static String tbsVersion;
    public static int sdkSlot;
    public static String defaultSdkName = "sdk_default";

    public static boolean adsEnabled;
    /**
     * Holds the result of isApplicationStartup, or true when the caller skips that check.
     */
    public static boolean isMainProcess;

    /**
     * Hashes the name with Md5Util, so the same name always maps to the same file in the external
     * cache directory, where cleanExpiredCacheAsync removes files older than 30 days.
     */
    public static String getCacheFilePath(String name) {
        String fileName = Md5Util.md5(name);
        return AppConfig.getExternalCachePath() + File.separator + fileName;
    }

    public static void initSdk(Context context, String appId, String rewardAppId, boolean autoCheckIsMainProcess) {

                if (initialized) {
                    return;
                }

                // Must come before every step below, since checkWebViewLayout, the QbSdk setup and
                // both background threads read appContext.
                appContext = context.getApplicationContext();
                if (autoCheckIsMainProcess) {
                    isMainProcess = isApplicationStartup();
                } else {
                    isMainProcess = true;
                }
                checkWebViewLayout();
                initTbsIfPresent();
                ActivityCommManager.getInstance().setActivityName(AppUtils.getActivityName(context));
                // Resolution order for the reward id: the argument, then the last stored id, then
                // the built-in default.
                String lastRewardAppId = AppConfig.getConfig("last_reward_appid", null);
                if (StringUtils.isEmpty(rewardAppId)) {
                    rewardAppId = lastRewardAppId;
                }
                if (StringUtils.isEmpty(rewardAppId)) {
                    rewardAppId = "8098";
                }
                // When the resolved id differs from the stored one, including when nothing was
                // stored, removeConfig runs and the new id is saved, so a later start with the
                // same id skips this branch.
                if (!rewardAppId.equalsIgnoreCase(lastRewardAppId)) {
                    AppConfig.removeConfig(new String[0]);
                    AppConfig.putString("last_reward_appid", rewardAppId);
                }
                AdSdkInit.rewardAppId = rewardAppId;

                AdSdkInit.userAgent = AppConfig.getConfig("user_agent", "");
                AdSdkInit.localCity = AppConfig.getConfig("local_city", "");
                // An empty appId falls back to the last stored one; a non-empty one replaces it.
                // If nothing was ever stored, appId stays null.
                if (StringUtils.isEmpty(appId)) {
                    appId = AppConfig.getConfig("last_appid", null);
                } else {
                    AppConfig.putString("last_appid", appId);
                }
                AdSdkInit.appId = appId;
                // Zero acts as "not read yet"; on any exception the package fields keep their
                // defaults.
                if (appVersionCode == 0) {
                    try {
                        packageName = appContext.getPackageName();
                        PackageInfo pi = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                        // getLongVersionCode exists from API 28; the int cast keeps only its low
                        // 32 bits.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            appVersionCode = (int) pi.getLongVersionCode();
                        } else {
                            appVersionCode = pi.versionCode;
                        }
                        appVersionName = pi.versionName;
                        // labelRes is 0 when the label is not a string resource, and appLabel then
                        // stays empty.
                        if (pi.applicationInfo.labelRes > 0) {
                            appLabel = appContext.getResources().getString(pi.applicationInfo.labelRes);
                        }
                    } catch (Exception e) {
                    }
                }
                // Runs after userAgent is loaded from config above, so the WebView lookup is
                // posted only when no agent was saved earlier.
                cacheUserAgent();
                cleanExpiredCacheAsync();
                startBackgroundTasks();
                // Only the first start records the time; later starts find a non-zero value and
                // leave it.
                if (AppConfig.getLong("app_install_time", 0L) == 0) {
                    AppConfig.putLong("app_install_time", System.currentTimeMillis());
                }
                AppConfig.loadUserInfo();
                initialized = true;
                Log.i("xxxxxxxxxxxxxxx", "Ym sdk current version is 2.1-beta; release time = " + AdSdkInit.releaseTime + "; debug = " + AppUtils.isDebug());
        }

    /**
     * Walks the tree recursively and deletes old files only; directories are kept even when
     * emptied. listFiles returns null on an I/O error, and that level is then skipped.
     */
    private static void deleteExpiredFiles(File dir) {
        try {
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteExpiredFiles(file);
                    } else {
                        long lastModified = file.lastModified();
                        long now = System.currentTimeMillis();
                        // 删除超过30天的文件
                        if (now - lastModified > 30 * 24 * 60 * 60 * 1000L) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These steps run in order on one new thread, so none of them delays the caller of initSdk.
     */
    private static void startBackgroundTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackgroundUtils.init(appContext);
                collectSdkVersions();
                emptyHook();
                migratePrefsToDb();
                StatsUtils.report();
            }
        }).start();
    }

    private static void emptyHook() {

    }

    /**
     * Loading the layout is only a probe; a Throwable such as Resources.NotFoundException marks
     * the resource as unusable.
     */
    private static void checkWebViewLayout() {
        try {
            getAppContext().getResources().getLayout(R.layout.ym_webview_layout);
        } catch (Throwable e) {
            webViewLayoutOk = false;
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array such as [{"s":"kssdk","v":"..."}] with one entry for each ad library
     * whose class loads.
     */
    private static void collectSdkVersions() {
        JSONArray versionArray = new JSONArray();
        JSONObject sigVersion = new JSONObject();
        try {
            // Class.forName throws when the class is absent, so that library is skipped in the
            // catch; on success the null test always passes. Catching Throwable also covers
            // NoClassDefFoundError from the direct version call.
            if (Class.forName("com.sigmob.windad.WindAds") != null) {
                sigVersion.put("s", "sigmobsdk");
                sigVersion.put("v", WindAds.getVersion());
                versionArray.put(sigVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject gdtVersion = new JSONObject();
        try {
            if (Class.forName("com.qq.e.comm.managers.status.SDKStatus") != null) {
                gdtVersion.put("s", "gdtsdk");
                gdtVersion.put("v", SDKStatus.getIntegrationSDKVersion());
                versionArray.put(gdtVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject csjVersion = new JSONObject();
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk") != null) {

                csjVersion.put("s", "snssdk");
                csjVersion.put("v", TTAdSdk.getAdManager().getSDKVersion());
                versionArray.put(csjVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject bdVersion = new JSONObject();
        try {
            if (Class.forName("com.baidu.mobads.sdk.api.AdSettings") != null) {

                bdVersion.put("s", "baidusdk");
                bdVersion.put("v", AdSettings.getSDKVersion());
                versionArray.put(bdVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        JSONObject sogouVersion = new JSONObject();
        try {
            if (Class.forName("com.sogou.feedads.api.AdClient") != null) {

                sogouVersion.put("s", "sogousdk");
                // For this library the version is a fixed string, not queried.
                sogouVersion.put("v", "2.5.1");
                versionArray.put(sogouVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (Class.forName("com.kwad.sdk.api.KsAdSDK") != null) {
                JSONObject ksVersion = new JSONObject();
                ksVersion.put("s", "kssdk");
                ksVersion.put("v", KsAdSDK.getSDKVersion());
                versionArray.put(ksVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no library present the array is empty, and sdkVersions keeps its previous value, ""
        // on a fresh start.
        if (versionArray.length() > 0) {
            AdSdkInit.sdkVersions = versionArray.toString();
        }
    }

    private static void initTbsIfPresent() {
        try {
            // tbsEnabled is set before initTbsSdk, so it stays true even if that setup throws.
            if (Class.forName("com.tencent.smtt.sdk.WebView") != null) {
                tbsEnabled = true;
                AdSdkInit.initTbsSdk();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the cache directory if needed, then prunes it off the calling thread; failures are
     * only printed.
     */
    private static void cleanExpiredCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cacheDir = new File(AppConfig.getExternalCachePath());
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    AdSdkInit.deleteExpiredFiles(cacheDir);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Creating a WebView needs the main thread, hence the post to the main Looper, delayed 2,000
     * ms after initSdk.
     */
    private static void cacheUserAgent() {
        if (StringUtils.isEmpty(AdSdkInit.userAgent) && AdSdkInit.getAppContext() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again inside the post, since userAgent may have been set during
                        // the delay.
                        if (StringUtils.isEmpty(AdSdkInit.userAgent) && AdSdkInit.getAppContext() != null) {
                            String userAgent = new WebView(AdSdkInit.getAppContext()).getSettings().getUserAgentString();
                            // Only a non-empty agent is persisted, so an empty result lets a later
                            // start try again.
                            if (StringUtils.isNotEmpty(userAgent)) {
                                AppConfig.putString("user_agent", userAgent);
                                AdSdkInit.userAgent = userAgent;
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }, 2 * 1000);
        }
    }

    private static void initTbsSdk() {
        // Below Android M, no settings, listener or X5 init are applied; only the version numbers
        // are read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AdSdkInit.tbsSdkVersion = String.valueOf(QbSdk.getTbsSdkVersion());
            AdSdkInit.tbsVersion = String.valueOf(QbSdk.getTbsVersion(appContext));
            return;
        }
        try {
            HashMap<String, Object> map = new HashMap<>();
            // These settings are passed to initTbsSettings before initX5Environment, which reads
            // them.
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", false);
            QbSdk.initTbsSettings(map);
            // Lets the X5 core download over any network.
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.setTbsListener(new TbsListener() {

                public void onDownloadFinish(int code) {
                    Log.i("TBS_LOG_TAG", "initX5Environment--2 onDownloadFinish=" + code + ", pid=" + Process.myPid() + ", tid=" + Thread.currentThread().getId());
                }

                public void onInstallFinish(int code) {
                    Log.i("TBS_LOG_TAG", "initX5Environment--2 onInstallFinish=" + code + ", pid=" + Process.myPid() + ", tid=" + Thread.currentThread().getId());
                }

                public void onDownloadProgress(int percent) {
                    Log.i("TBS_LOG_TAG", "initX5Environment--2 onDownloadProgress=" + percent + ", pid=" + Process.myPid() + ", tid=" + Thread.currentThread().getId());
                }
            });
            // Initialisation is asynchronous: the versions are read in onViewInitFinished whether
            // or not x5Ready is true.
            QbSdk.initX5Environment(appContext, new QbSdk.PreInitCallback() {

                public void onCoreInitFinished() {
                    Log.i("TBS_LOG_TAG", "initX5Environment--2 onCoreInitFinished" + ", pid=" + Process.myPid() + ", tid=" + Thread.currentThread().getId());
                }

                public void onViewInitFinished(boolean x5Ready) {
                    Log.i("TBS_LOG_TAG", "initX5Environment--2 onViewInitFinished=" + x5Ready + ", pid=" + Process.myPid() + ", tid=" + Thread.currentThread().getId());
                    try {
                        AdSdkInit.tbsSdkVersion = String.valueOf(QbSdk.getTbsSdkVersion());
                        AdSdkInit.tbsVersion = String.valueOf(QbSdk.getTbsVersion(appContext));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.i("TBS_LOG_TAG", "initQbsdk--2" + ", pid=" + Process.myPid() + ", tid=" + Thread.currentThread().getId());
        } catch (Throwable th) {
            Log.i("TBS_LOG_TAG", "initX5Environment--2 exce");
            th.printStackTrace();
        }
    }

    /**
     * Decides whether initSdk was reached from app startup by reading the current stack. It first
     * finds the frame of the SDK entry point, then checks the frames of its callers. Any exception
     * in the outer scan yields true.
     */
    private static boolean isApplicationStartup() {
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int startIdx = 0;
            // startIdx ends one past the frame of the sdk entry call
            while (startIdx < elements.length) {
                String className = elements[startIdx].getClassName();
                String methodName = elements[startIdx].getMethodName();
                startIdx++;
                // Example: with frames isApplicationStartup, initSdk, YmConfig.init,
                // MyApp.onCreate, the loop breaks with startIdx on MyApp.onCreate.
                if (className.equalsIgnoreCase("com.fenneLin.views.YmConfig") && (methodName.equalsIgnoreCase("init") || methodName.equalsIgnoreCase("initNovel") || methodName.equalsIgnoreCase("initAds"))) {
                    break;
                }
            }
            if (startIdx == elements.length) {
                // Fallback: starts just after the first frame from a com.fenneLin.utils class.
                for (int i = 0; i < elements.length; i++) {
                    if (elements[i].getClassName().contains("com.fenneLin.utils")) {
                        startIdx = i + 1;
                        break;
                    }
                }
            }
            // No entry frame and no utils frame were found, so there are no callers to inspect.
            if (startIdx >= elements.length) {
                return false;
            }
            // look for an Application or Thread among the callers; unloadable classes are skipped
            for (int i = startIdx; i < elements.length; i++) {
                String className = elements[i].getClassName();
                // Inner and anonymous classes are checked as their outer class, e.g. com.x.MyApp$1
                // becomes com.x.MyApp.
                int subCls = className.indexOf('$');
                if (subCls != -1) {
                    className = className.substring(0, subCls);
                }
                try {
                    Class<?> cls = Class.forName(className);
                    // Matches an Application or Thread subclass, or a class name containing
                    // "application" or "Application". java.lang.Thread itself matches, so code
                    // started from Thread.run counts as startup too.
                    if (Application.class.isAssignableFrom(cls) || Thread.class.isAssignableFrom(cls)) {
                        return true;
                    } else if (className.contains("application")) {
                        return true;
                    } else if (className.contains("Application")) {
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
            return false;
        } catch (Exception ex) {
            Log.i("xxxxxxxxxxxxxxx", "app check fail", ex);
        }
        return true;
    }

    private static void migratePrefsToDb() {
        try {
            // Copies the preference file into AppConfig once. The flag is written only after
            // saveConfigMap returns, so a failed copy is retried on the next start.
            boolean hasMigrate = AppConfig.getBoolean("pref_migrate_to_db", false);
            if (!hasMigrate) {
                Map<String, ?> data = appContext.getSharedPreferences("ibkad_config", Context.MODE_PRIVATE).getAll();
                if (data != null) {
                    AppConfig.saveConfigMap(data);
                }
                AppConfig.putBoolean("pref_migrate_to_db", true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
