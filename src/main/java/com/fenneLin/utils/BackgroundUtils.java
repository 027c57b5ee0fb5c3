/*
 * Runs the setup round trip: a request carrying the device headers goes to the setup endpoint, and
 * the main-thread callback parses and stores the answer through saveSetup, then tells AdHelper's
 * listeners. Any non-200 status or rejected body schedules the same request again on the
 * main-thread handler, with no limit on attempts.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.config.AppConfig;
import com.fenneLin.config.SdkEnvironment;
import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpRequestManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK setup, started on a background thread by AdSdkInit: one request with the device headers
 * returns the config (saved under the SDK's config keys, "config_setup" being the server time of
 * the setup) and the device user. A failed request is sent again after RETRY_DELAY.
 */
public class BackgroundUtils {
    private static final String SETUP_URL = "http://sdk-setup.example/sdk/setup";
    private static final long RETRY_DELAY = 5000;
    /**
     * Main-looper handler so the retry, posted from the callback, runs back on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        requestSetup();
    }

    private static void requestSetup() {
        CustomHttpRequest request = new CustomHttpRequest(-1, SETUP_URL, new HttpCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Object responseBody, Object responseObj) {
                // Runs on the main thread.
                JSONObject data = resultCode == HttpURLConnection.HTTP_OK ? saveSetup(responseBody.toString()) : null;
                // Listeners are called only after both config and user are stored, config first;
                // resultCode is HTTP 200 here.
                if (data != null) {
                    AdHelper.onSetupSaved(resultCode, data.optJSONObject("config"));
                    AdHelper.onUserSaved(resultCode, data.optJSONObject("user"));
                } else {
                    LogUtils.log("BackgroundUtils", "setup failed: " + resultCode + ", retry in " + RETRY_DELAY + "ms");
                    // Each retry builds a fresh request with freshly gathered device info.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestSetup();
                        }
                    }, RETRY_DELAY);
                }
            }

            @Override
            public void onStatus(int requestCode, int total, int progress, Object responseObj) {
            }
        });
        request.fillDeviceInfo();
        HttpRequestManager.getInstance().submit(request);
    }

    /**
     * Returns the answer's data once config and user are saved, null when it is not a success.
     */
    private static JSONObject saveSetup(String body) {
        try {
            JSONObject response = new JSONObject(body);
            // A missing or non-zero "code" counts as failure, so a 200 answer with an error code
            // is retried too.
            if (response.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject data = response.getJSONObject("data");
            JSONObject config = data.getJSONObject("config");
            JSONObject user = data.getJSONObject("user");
            // A user without a positive userId rejects the whole answer before anything is saved,
            // e.g. userId 0 triggers a retry.
            if (user.optLong("userId", 0) <= 0) {
                return null;
            }
            Map<String, Object> configMap = new HashMap<>();
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each config entry is stored under SdkEnvironment.getConfigKey(name), which is
                // the name itself, e.g. "config_setup" stays "config_setup".
                configMap.put(SdkEnvironment.getConfigKey(key), config.get(key));
            }
            // Config is saved before the user; if saving the user throws, the config stays stored
            // but the method returns null and the request is retried.
            AppConfig.saveConfigMap(configMap);
            AppConfig.saveUserInfo(user.getLong("userId"), user.optString("token", ""), user.optString("userName", ""),
                    user.optString("displayName", ""), user.optString("imgUrl", ""), user.optLong("createTime", 0), user.optBoolean("login", false));
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
