/*
 * Runs two HTTP requests through HttpRequestManager and handles their replies in onResult.
 * fetchProductConfig loads the product config for AdSdkInit.rewardAppId and reconciles the client
 * id and pid values with those in AppConfig. It then caches the whole response under
 * yp_product_config and posts a setupChange message carrying that cached text through
 * EventDispatcher. checkForUpdate reports to a callback: code 0 with an UpdateInfo when the server
 * says an update is needed, otherwise -1 with null. UpdateInfo is Parcelable so it can be passed
 * between Android components.
 */
package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpRequestManager;
import com.fenneLin.utils.CallbackUtils;
import com.fenneLin.utils.JsonMessage;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YPApi {

    /**
     * writeToParcel and the Parcel constructor must handle the fields in the same order; a new
     * field has to be added at the same position in both.
     */
    public static class UpdateInfo implements Parcelable {
        public boolean hasUpdate;
        public List<String> changelog;
        public String name;
        public String downloadUrl;
        public String versionName;
        public String releaseDate;
        public int forceUpdate;

        public UpdateInfo() {
        }

        private UpdateInfo(Parcel in) {
            // writeValue at 614 boxes the boolean, so readValue returns a Boolean here and the
            // cast unboxes it.
            hasUpdate = (Boolean) in.readValue(UpdateInfo.class.getClassLoader());
            // readList fills an existing list instead of creating one, so the list is made first.
            changelog = new ArrayList<String>();
            in.readList(changelog, UpdateInfo.class.getClassLoader());
            name = in.readString();
            downloadUrl = in.readString();
            versionName = in.readString();
            releaseDate = in.readString();
            forceUpdate = in.readInt();
        }

        /**
         * Android finds this field by name to rebuild UpdateInfo from a Parcel, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {

            public UpdateInfo createFromParcel(Parcel in) {
                return new UpdateInfo(in);
            }

            public UpdateInfo[] newArray(int size) {
                return new UpdateInfo[size];
            }

        };

        /**
         * 0 means the parcelled contents include no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(hasUpdate);
            dest.writeList(changelog);
            dest.writeString(name);
            dest.writeString(downloadUrl);
            dest.writeString(versionName);
            dest.writeString(releaseDate);
            dest.writeInt(forceUpdate);
        }

    }

    /**
     * 抓取产品配置信息
     */
    public static void fetchProductConfig() {
        // The product id is read from AdSdkInit.rewardAppId at call time and appended directly to
        // the query string.
        CustomHttpRequest httpRequest = new CustomHttpRequest(-1, "https://www.product-config.example/rpads/eb-product/product?productId=" + AdSdkInit.rewardAppId,
                new HttpCallback() {

                    @Override
                    public void onStatus(int requestId, int statusCode, int connectionType, Object object) {
                    }

                    @Override
                    public void onResult(int requestId, int responseCode, Object result, Object extra) {
                        // Any non-200 response is dropped without a store or notification, so the
                        // previously cached config stays in place.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            return;
                        }
                        try {
                            // A null result would throw NullPointerException here and end in the
                            // catch below.
                            JSONObject response = new JSONObject(result.toString());
                            // optInt gives -1 when code is missing, so only a reply whose code is
                            // 0 goes on.
                            int code = response.optInt("code", -1);
                            if (code == 0) {
                                // getJSONObject throws if data is missing or not an object, which
                                // skips every store and the notification.
                                JSONObject data = response.getJSONObject("data");

                                // Local override: unless the server sets forceUsePid to 1, a
                                // stored client id makes local values replace the server's. data
                                // is a child of response, so these puts end up in the cached
                                // config stored below.
                                if (data.optInt("forceUsePid", 0) != 1 && !StringUtils.isEmpty(AppConfig.getConfig("yp_app_client_id", null))) {
                                    // The check above ensures yp_app_client_id is stored and
                                    // non-empty, so its fallback is not used here; the other keys
                                    // fall back to their defaults only when they have no stored
                                    // value.
                                    data.put("appClientId", AppConfig.getConfig("yp_app_client_id", "XtgDQOrFNQZ/qVI+Yav0/w=="));
                                    data.put("buyPid", AppConfig.getConfig("yp_buy_pid", "YOUR_BUY_PID"));
                                    data.put("zeroPid", AppConfig.getConfig("yp_zero_pid", "YOUR_ZERO_PID"));
                                    data.put("sharePid", AppConfig.getConfig("yp_share_pid", "YOUR_SHARE_PID"));
                                    data.put("pidGroupId", AppConfig.getInt("yp_pid_group_id", 0));

                                }  else {
                                    // In this branch the server's values win and are written into
                                    // AppConfig; optString returns an empty string for a missing
                                    // key.
                                    String val = data.optString("appClientId");
                                    // equalsIgnoreCase means a case-only difference is not treated
                                    // as a change. The change flag is only ever set to true here,
                                    // never cleared.
                                    if (StringUtils.isNotEmpty(val) && !val.equalsIgnoreCase(AppConfig.getConfig("yp_app_client_id", "XtgDQOrFNQZ/qVI+Yav0/w=="))) {
                                        AppConfig.putBoolean("yp_app_client_id_change", true);
                                        AppConfig.putString("yp_app_client_id", val);
                                    }
                                    // These writes are unconditional, so a missing buyPid, zeroPid
                                    // or sharePid stores an empty string over any earlier value,
                                    // and a missing pidGroupId stores 0.
                                    AppConfig.putString("yp_buy_pid", data.optString("buyPid"));
                                    AppConfig.putString("yp_zero_pid", data.optString("zeroPid"));
                                    AppConfig.putString("yp_share_pid", data.optString("sharePid"));
                                    AppConfig.putInt("yp_pid_group_id", data.optInt("pidGroupId", 0));
                                }

                                // The whole response is cached, not only data, so readers of
                                // yp_product_config get the code and data fields together.
                                AppConfig.putString("yp_product_config", response.toString());

                                // notifySetupChange reads yp_product_config back, so this must run
                                // after the put above.
                                notifySetupChange();
                            }

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
        httpRequest.fillDeviceInfo();
        HttpRequestManager.getInstance().submit(httpRequest);
    }

    /**
     * callback may be null. It gets onResult(requestId, 0, info) only when the response is 200,
     * parses, and has needUpdate 1. Every other case, including no update being needed, gets -1
     * and null.
     */
    public static void checkForUpdate(final CallbackUtils.ResultCallback callback) {
        final CustomHttpRequest httpRequest = new CustomHttpRequest(-1, "https://api.update-service.example/update/check",
                new HttpCallback() {

                    @Override
                    public void onStatus(int requestId, int statusCode, int connectionType, Object object) {
                    }

                    @Override
                    public void onResult(int requestId, int responseCode, Object result, Object extra) {
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            try {
                                // A result that is not a String throws ClassCastException, which
                                // is caught below and leads to the -1 report.
                                JSONObject response = new JSONObject((String) result);
                                // A missing needUpdate counts as 0, meaning no update.
                                final boolean hasUpdate = response.optInt("needUpdate", 0) == 1;
                                if (hasUpdate) {
                                    YPApi.UpdateInfo updateInfo = new YPApi.UpdateInfo();
                                    updateInfo.hasUpdate = hasUpdate;
                                    // optJSONObject returns null when info is missing. The next
                                    // line then throws, and the catch below leads to the -1
                                    // report.
                                    JSONObject infoObject = response.optJSONObject("info");
                                    updateInfo.name = infoObject.optString("name");
                                    updateInfo.versionName = infoObject.optString("versionName");
                                    updateInfo.downloadUrl = infoObject.optString("downloadUrl");
                                    updateInfo.forceUpdate = infoObject.optInt("forceUpdate", 0);
                                    updateInfo.releaseDate = infoObject.optString("releaseDate");
                                    JSONArray changelogArray = infoObject.optJSONArray("changelog");
                                    // changelog stays null when the array is absent or empty, so
                                    // users of UpdateInfo must accept a null changelog.
                                    if (null != changelogArray && changelogArray.length() > 0) {
                                        List<String> changelog = new ArrayList<String>();
                                        for (int i = 0; i < changelogArray.length(); i++) {
                                            changelog.add(changelogArray.getString(i));
                                        }
                                        updateInfo.changelog = changelog;
                                    }
                                    if (callback != null) {
                                        // The callback gets its own try, so an exception it throws
                                        // is logged and the return below still runs; there is no
                                        // second, -1 call.
                                        try {
                                            callback.onResult(requestId, 0, updateInfo);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                    }
                                    // Returning here keeps a successful report from falling
                                    // through to the -1 report below.
                                    return;
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();

                            }
                        }
                        // Reached on a non-200 status, when no update is needed, or after any
                        // parse failure.
                        if (callback != null) {
                            try {
                                callback.onResult(requestId, -1, null);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                });
        httpRequest.fillDeviceInfo();
        HttpRequestManager.getInstance().submit(httpRequest);
    }

    private static void notifySetupChange() {
        try {
            // The payload is the cached config as a string, not a nested object, so receivers must
            // parse it again; it is "{}" when nothing is cached.
            JSONObject notify = new JSONObject();
            notify.put("type", "setupChange");
            notify.put("payload", AppConfig.getConfig("yp_product_config", "{}"));
            EventDispatcher.getInstance().post(new JsonMessage(notify.toString()));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
