package com.fenneLin.http;

import android.location.Location;
import android.os.Build;
import android.text.format.Time;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.config.SdkEnvironment;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.BatteryUtils;
import com.fenneLin.utils.DeviceInfo;
import com.fenneLin.utils.LocationUtils;
import com.fenneLin.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describes one request: URL, method, headers, download path and byte counts, plus a store for the
 * response status code and body.
 */
public class CustomHttpRequest {
    /**
     * Both stay at -1 until they are given a value.
     */
    private int requestCode = -1, totalBytes = -1;
    private String url, content, downloadPath;

    public Object tag = null;

    /**
     * Holds the status under "status_code" and the body under "body_obj". Hashtable rejects null
     * values, so setBody(null) throws NullPointerException.
     */
    private Hashtable<String, Object> responseMap;
    private HttpCallback listener;
    /**
     * headers exists from construction. postParams stays null until the first addPostParams
     * call, so getPostParams can return null.
     */
    private Map<String, String> headers = new HashMap<>(), postParams;
    private METHOD method;

    private boolean followRedirect = true, cancelled = false;
    private int downloadedBytes = 0;

    public static enum METHOD {
        METHOD_GET(0), METHOD_POST(1);
        private final int value;

        private METHOD(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public CustomHttpRequest(int requestCode, String url, METHOD method, HttpCallback listener) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        this.requestCode = requestCode;
        this.method = method;
        this.listener = listener;
        this.url = url.replaceAll(" ", "%20");
        responseMap = new Hashtable<>();

        initDefaultHeaders();
    }

    public CustomHttpRequest(int requestCode, String url, METHOD method, HttpCallback listener, Object tag) {
        this(requestCode, url, method, listener);
        this.tag = tag;
    }

    public CustomHttpRequest(int requestCode, String url, HttpCallback listener) {
        this(requestCode, url, METHOD.METHOD_GET, listener);
    }

    public CustomHttpRequest(String url, HttpCallback listener) {
        this(-1, url, METHOD.METHOD_GET, listener);
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(int downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setBody(Object body) {
        if (responseMap != null) {
            responseMap.put("body_obj", body);
        }
    }

    public void removeHeader(String key) {
        headers.remove(key);
    }

    public void putHeader(String key, String header) {
        headers.put(key, header);
    }

    /**
     * Merges into the existing post params; a key already present takes the new value.
     */
    public void addPostParams(Map<String, String> params) {
        if (postParams == null) {
            postParams = new HashMap<>();
        }
        postParams.putAll(params);
    }

    public void setFollowRedirect(boolean followRedirect) {
        this.followRedirect = followRedirect;
    }

    /**
     * Returns the live map, so changes made by the caller alter this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setStatusCode(int statusCode) {
        if (responseMap != null) {
            responseMap.put("status_code", statusCode);
        }
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public HttpCallback getListener() {
        return listener;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Returns -1 until setStatusCode has stored a value.
     */
    public int getStatusCode() {
        if (responseMap != null && responseMap.containsKey("status_code")) {
            return (Integer) responseMap.get("status_code");
        }
        return -1;
    }

    public METHOD getMethod() {
        return method;
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    public String getContent() {
        return content;
    }

    /**
     * The body a POST sends.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns null when no body has been stored.
     */
    public Object getBody() {
        if (responseMap != null && responseMap.containsKey("body_obj")) {
            return responseMap.get("body_obj");
        }
        return null;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFollowRedirect() {
        return followRedirect;
    }

    /**
     * Collects the same fields as fillDeviceInfo, but returns them in a new map instead of writing
     * into a request's headers.
     */
    public static Map<String, String> buildDeviceInfoMap() {
        Map<String, String> map = new HashMap<>();
        // When enabled, all fields go as one encoded "info-di" value; on failure fall back to plain fields
        if (SdkEnvironment.isEncryptEnabled()) {
            try {
                JSONObject jsInfo = new JSONObject();
                jsInfo.put("info-supgdt", "1");
                jsInfo.put("info-source", "sdk");
                jsInfo.put("info-adver", "65");
                jsInfo.put("info-readerver", "2.1-beta");
                jsInfo.put("info-releasetime", AdSdkInit.releaseTime);
                // JSONObject.put with a null value removes the key, so a null identifier or token
                // is simply absent from the encoded payload.
                jsInfo.put("info-imei", DeviceInfo.getImei());
                jsInfo.put("info-channel", AdSdkInit.defaultSdkName);
                jsInfo.put("info-mac", DeviceInfo.getMac());
                jsInfo.put("info-imsi", DeviceInfo.getImsi());
                jsInfo.put("info-androiid", DeviceInfo.getAndroidId());
                jsInfo.put("info-version", String.valueOf(AdSdkInit.appVersionCode));
                jsInfo.put("info-versionName", AdSdkInit.appVersionName);
                jsInfo.put("info-subversion", String.valueOf(AdSdkInit.sdkSlot));
                // Build values are URL-encoded with the platform default charset so that spaces
                // and non-ASCII characters fit in a header value.
                jsInfo.put("info-model", URLEncoder.encode(android.os.Build.MODEL));
                jsInfo.put("info-os", URLEncoder.encode(android.os.Build.VERSION.RELEASE));
                jsInfo.put("info-sdkint", String.valueOf(Build.VERSION.SDK_INT));
                jsInfo.put("info-manufacturer", URLEncoder.encode(android.os.Build.MANUFACTURER));
                jsInfo.put("info-brand", URLEncoder.encode(android.os.Build.BRAND));
                jsInfo.put("info-vendor", URLEncoder.encode(android.os.Build.PRODUCT));
                jsInfo.put("info-device", URLEncoder.encode(android.os.Build.DEVICE));
                jsInfo.put("info-board", URLEncoder.encode(android.os.Build.BOARD));
                jsInfo.put("info-hardware", URLEncoder.encode(android.os.Build.HARDWARE));
                jsInfo.put("info-totalRam", String.valueOf(DeviceInfo.getTotalRam()));
                jsInfo.put("info-totalRom", String.valueOf(DeviceInfo.getTotalRom()));
                jsInfo.put("info-display", android.os.Build.DISPLAY);
                jsInfo.put("info-platform", "android");
                jsInfo.put("info-dt", "phone");
                if (StringUtils.isNotEmpty(DeviceInfo.getOaid())) {
                    jsInfo.put("info-oaid", URLEncoder.encode(DeviceInfo.getOaid()));
                }

                // Current time as UTC milliseconds. info-vcode is the md5 of that string with the
                // app version code appended: time "1000" and version 12 hash "100012".
                Time time_now = new Time();
                time_now.setToNow();
                String info_time = String.valueOf(time_now.toMillis(true));
                jsInfo.put("info-time", info_time);
                jsInfo.put("info-vcode", Md5Util.md5(info_time + AdSdkInit.appVersionCode));
                jsInfo.put("info-userid", String.valueOf(AppConfig.getUserInfo().getUserId()));
                jsInfo.put("info-login", AppConfig.getUserInfo().isLogin() ? "1" : "0");
                if (StringUtils.isNotEmpty(AppConfig.getUserInfo().getUid())) {
                    jsInfo.put("info-uid", AppConfig.getUserInfo().getUid());
                }
                jsInfo.put("x-auth-token", AppConfig.getUserInfo().getToken());
                jsInfo.put("info-product", AdSdkInit.rewardAppId);
                jsInfo.put("info-adproduct", AdSdkInit.appId);
                jsInfo.put("info-sv", String.valueOf(7600));
                jsInfo.put("info-network", String.valueOf(AppUtils.getNetworkType()));
                jsInfo.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
                jsInfo.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
                // Uses the default locale, so the decimal separator may be a comma; 6.18 gives
                // "6.2".
                jsInfo.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenInches()));

                jsInfo.put("info-pkg", AdSdkInit.packageName);
                Location location = LocationUtils.getLastLocation();
                if (location != null) {
                    // Rounded to two decimals: 12.345678 becomes "12.35". With no last known
                    // location, both keys are left out.
                    jsInfo.put("info-lon", String.format("%.2f", location.getLongitude()));
                    jsInfo.put("info-lat", String.format("%.2f", location.getLatitude()));
                }
                if (StringUtils.isNotEmpty(AdSdkInit.localCity)) {
                    jsInfo.put("info-city", URLEncoder.encode(AdSdkInit.localCity));
                }
                if (StringUtils.isNotEmpty(AdSdkInit.sdkVersions)) {
                    jsInfo.put("info-thirdsdk", URLEncoder.encode(AdSdkInit.sdkVersions));
                }
                jsInfo.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));
                if (StringUtils.isNotEmpty(AdSdkInit.tbsSdkVersion)) {
                    jsInfo.put("info-tsv", AdSdkInit.tbsSdkVersion);
                }
                if (StringUtils.isNotEmpty(AdSdkInit.tbsVersion)) {
                    jsInfo.put("info-tv", AdSdkInit.tbsVersion);
                }
                // map stays empty until this line, so a throw anywhere above leaves nothing behind
                // for the plain-field fallback.
                map.put("info-di", URLEncoder.encode(AppUtils.encrypt(jsInfo.toString())));
                return map;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        map.put("info-supgdt", "1");
        map.put("info-source", "sdk");
        map.put("info-adver", "65");
        map.put("info-readerver", "2.1-beta");
        map.put("info-releasetime", AdSdkInit.releaseTime);
        // HashMap keeps null values, so here a null identifier stays as a key with a null value.
        map.put("info-imei", DeviceInfo.getImei());
        map.put("info-channel", AdSdkInit.defaultSdkName);
        map.put("info-mac", DeviceInfo.getMac());
        map.put("info-imsi", DeviceInfo.getImsi());
        map.put("info-androiid", DeviceInfo.getAndroidId());
        map.put("info-version", String.valueOf(AdSdkInit.appVersionCode));
        map.put("info-versionName", AdSdkInit.appVersionName);
        map.put("info-subversion", String.valueOf(AdSdkInit.sdkSlot));
        map.put("info-model", URLEncoder.encode(android.os.Build.MODEL));
        map.put("info-os", URLEncoder.encode(android.os.Build.VERSION.RELEASE));
        map.put("info-sdkint", String.valueOf(Build.VERSION.SDK_INT));
        map.put("info-manufacturer", URLEncoder.encode(android.os.Build.MANUFACTURER));
        map.put("info-brand", URLEncoder.encode(android.os.Build.BRAND));
        map.put("info-vendor", URLEncoder.encode(android.os.Build.PRODUCT));
        map.put("info-device", URLEncoder.encode(android.os.Build.DEVICE));
        map.put("info-board", URLEncoder.encode(android.os.Build.BOARD));
        map.put("info-hardware", URLEncoder.encode(android.os.Build.HARDWARE));
        map.put("info-totalRam", String.valueOf(DeviceInfo.getTotalRam()));
        map.put("info-totalRom", String.valueOf(DeviceInfo.getTotalRom()));
        map.put("info-display", android.os.Build.DISPLAY);
        map.put("info-platform", "android");
        map.put("info-dt", "phone");
        if (StringUtils.isNotEmpty(DeviceInfo.getOaid())) {
            map.put("info-oaid", URLEncoder.encode(DeviceInfo.getOaid()));
        }

        Time time_now = new Time();
        time_now.setToNow();
        String info_time = String.valueOf(time_now.toMillis(true));
        map.put("info-time", info_time);
        map.put("info-vcode", Md5Util.md5(info_time + AdSdkInit.appVersionCode));
        map.put("info-userid", String.valueOf(AppConfig.getUserInfo().getUserId()));
        map.put("info-login", AppConfig.getUserInfo().isLogin() ? "1" : "0");
        if (StringUtils.isNotEmpty(AppConfig.getUserInfo().getUid())) {
            map.put("info-uid", AppConfig.getUserInfo().getUid());
        }
        map.put("x-auth-token", AppConfig.getUserInfo().getToken());
        map.put("info-product", AdSdkInit.rewardAppId);
        map.put("info-adproduct", AdSdkInit.appId);
        map.put("info-sv", String.valueOf(7600));
        map.put("info-network", String.valueOf(AppUtils.getNetworkType()));
        map.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
        map.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
        map.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenInches()));

        map.put("info-pkg", AdSdkInit.packageName);
        Location location = LocationUtils.getLastLocation();
        if (location != null) {
            map.put("info-lon", String.format("%.2f", location.getLongitude()));
            map.put("info-lat", String.format("%.2f", location.getLatitude()));
        }
        if (StringUtils.isNotEmpty(AdSdkInit.localCity)) {
            map.put("info-city", URLEncoder.encode(AdSdkInit.localCity));
        }
        if (StringUtils.isNotEmpty(AdSdkInit.sdkVersions)) {
            map.put("info-thirdsdk", URLEncoder.encode(AdSdkInit.sdkVersions));
        }
        map.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));
        if (StringUtils.isNotEmpty(AdSdkInit.tbsSdkVersion)) {
            map.put("info-tsv", AdSdkInit.tbsSdkVersion);
        }
        if (StringUtils.isNotEmpty(AdSdkInit.tbsVersion)) {
            map.put("info-tv", AdSdkInit.tbsVersion);
        }
        return map;
    }

    /**
     * Writes into this request's headers. Any key of the same name that is already there is
     * overwritten.
     */
    public void fillDeviceInfo() {
        // When enabled, all fields go as one encoded "info-di" header; on failure fall back to plain headers
        if (SdkEnvironment.isEncryptEnabled()) {
            try {
                JSONObject jsInfo = new JSONObject();
                jsInfo.put("info-supgdt", "1");
                jsInfo.put("info-source", "sdk");
                jsInfo.put("info-adver", "65");
                jsInfo.put("info-readerver", "2.1-beta");
                jsInfo.put("info-releasetime", AdSdkInit.releaseTime);
                jsInfo.put("info-imei", DeviceInfo.getImei());
                jsInfo.put("info-channel", AdSdkInit.defaultSdkName);
                jsInfo.put("info-mac", DeviceInfo.getMac());
                jsInfo.put("info-imsi", DeviceInfo.getImsi());
                jsInfo.put("info-androiid", DeviceInfo.getAndroidId());
                jsInfo.put("info-version", String.valueOf(AdSdkInit.appVersionCode));
                jsInfo.put("info-versionName", AdSdkInit.appVersionName);
                jsInfo.put("info-subversion", String.valueOf(AdSdkInit.sdkSlot));
                jsInfo.put("info-model", URLEncoder.encode(android.os.Build.MODEL));
                jsInfo.put("info-os", URLEncoder.encode(android.os.Build.VERSION.RELEASE));
                jsInfo.put("info-sdkint", String.valueOf(Build.VERSION.SDK_INT));
                jsInfo.put("info-manufacturer", URLEncoder.encode(android.os.Build.MANUFACTURER));
                jsInfo.put("info-brand", URLEncoder.encode(android.os.Build.BRAND));
                jsInfo.put("info-vendor", URLEncoder.encode(android.os.Build.PRODUCT));
                jsInfo.put("info-device", URLEncoder.encode(android.os.Build.DEVICE));
                jsInfo.put("info-board", URLEncoder.encode(android.os.Build.BOARD));
                jsInfo.put("info-hardware", URLEncoder.encode(android.os.Build.HARDWARE));
                jsInfo.put("info-totalRam", String.valueOf(DeviceInfo.getTotalRam()));
                jsInfo.put("info-totalRom", String.valueOf(DeviceInfo.getTotalRom()));
                jsInfo.put("info-display", android.os.Build.DISPLAY);
                jsInfo.put("info-platform", "android");
                jsInfo.put("info-dt", "phone");
                if (StringUtils.isNotEmpty(DeviceInfo.getOaid())) {
                    jsInfo.put("info-oaid", URLEncoder.encode(DeviceInfo.getOaid()));
                }

                // Same time and vcode derivation as in buildDeviceInfoMap.
                Time time_now = new Time();
                time_now.setToNow();
                String info_time = String.valueOf(time_now.toMillis(true));
                jsInfo.put("info-time", info_time);
                jsInfo.put("info-vcode", Md5Util.md5(info_time + AdSdkInit.appVersionCode));
                jsInfo.put("info-userid", String.valueOf(AppConfig.getUserInfo().getUserId()));
                jsInfo.put("info-login", AppConfig.getUserInfo().isLogin() ? "1" : "0");
                if (StringUtils.isNotEmpty(AppConfig.getUserInfo().getUid())) {
                    jsInfo.put("info-uid", AppConfig.getUserInfo().getUid());
                }
                jsInfo.put("x-auth-token", AppConfig.getUserInfo().getToken());
                jsInfo.put("info-product", AdSdkInit.rewardAppId);
                jsInfo.put("info-adproduct", AdSdkInit.appId);
                jsInfo.put("info-sv", String.valueOf(7600));
                jsInfo.put("info-network", String.valueOf(AppUtils.getNetworkType()));
                jsInfo.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
                jsInfo.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
                jsInfo.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenInches()));

                jsInfo.put("info-pkg", AdSdkInit.packageName);
                Location location = LocationUtils.getLastLocation();
                if (location != null) {
                    jsInfo.put("info-lon", String.format("%.2f", location.getLongitude()));
                    jsInfo.put("info-lat", String.format("%.2f", location.getLatitude()));
                }
                if (StringUtils.isNotEmpty(AdSdkInit.localCity)) {
                    jsInfo.put("info-city", URLEncoder.encode(AdSdkInit.localCity));
                }
                if (StringUtils.isNotEmpty(AdSdkInit.sdkVersions)) {
                    jsInfo.put("info-thirdsdk", URLEncoder.encode(AdSdkInit.sdkVersions));
                }
                jsInfo.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));
                if (StringUtils.isNotEmpty(AdSdkInit.tbsSdkVersion)) {
                    jsInfo.put("info-tsv", AdSdkInit.tbsSdkVersion);
                }
                if (StringUtils.isNotEmpty(AdSdkInit.tbsVersion)) {
                    jsInfo.put("info-tv", AdSdkInit.tbsVersion);
                }
                // headers is untouched until this line, so a throw anywhere above adds nothing
                // before the plain-header fallback runs.
                headers.put("info-di", URLEncoder.encode(AppUtils.encrypt(jsInfo.toString())));
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // As in the map variant, a null value from any source is stored under its header key.
        headers.put("info-supgdt", "1");
        headers.put("info-source", "sdk");
        headers.put("info-adver", "65");
        headers.put("info-readerver", "2.1-beta");
        headers.put("info-releasetime", AdSdkInit.releaseTime);
        headers.put("info-imei", DeviceInfo.getImei());
        headers.put("info-channel", AdSdkInit.defaultSdkName);
        headers.put("info-mac", DeviceInfo.getMac());
        headers.put("info-imsi", DeviceInfo.getImsi());
        headers.put("info-androiid", DeviceInfo.getAndroidId());
        headers.put("info-version", String.valueOf(AdSdkInit.appVersionCode));
        headers.put("info-versionName", AdSdkInit.appVersionName);
        headers.put("info-subversion", String.valueOf(AdSdkInit.sdkSlot));
        headers.put("info-model", URLEncoder.encode(android.os.Build.MODEL));
        headers.put("info-os", URLEncoder.encode(android.os.Build.VERSION.RELEASE));
        headers.put("info-sdkint", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("info-manufacturer", URLEncoder.encode(android.os.Build.MANUFACTURER));
        headers.put("info-brand", URLEncoder.encode(android.os.Build.BRAND));
        headers.put("info-vendor", URLEncoder.encode(android.os.Build.PRODUCT));
        headers.put("info-device", URLEncoder.encode(android.os.Build.DEVICE));
        headers.put("info-board", URLEncoder.encode(android.os.Build.BOARD));
        headers.put("info-hardware", URLEncoder.encode(android.os.Build.HARDWARE));
        headers.put("info-totalRam", String.valueOf(DeviceInfo.getTotalRam()));
        headers.put("info-totalRom", String.valueOf(DeviceInfo.getTotalRom()));
        headers.put("info-display", android.os.Build.DISPLAY);
        headers.put("info-platform", "android");
        headers.put("info-dt", "phone");
        if (StringUtils.isNotEmpty(DeviceInfo.getOaid())) {
            headers.put("info-oaid", URLEncoder.encode(DeviceInfo.getOaid()));
        }

        Time time_now = new Time();
        time_now.setToNow();
        String info_time = String.valueOf(time_now.toMillis(true));
        headers.put("info-time", info_time);
        headers.put("info-vcode", Md5Util.md5(info_time + AdSdkInit.appVersionCode));
        headers.put("info-userid", String.valueOf(AppConfig.getUserInfo().getUserId()));
        headers.put("info-login", AppConfig.getUserInfo().isLogin() ? "1" : "0");
        if (StringUtils.isNotEmpty(AppConfig.getUserInfo().getUid())) {
            headers.put("info-uid", AppConfig.getUserInfo().getUid());
        }
        headers.put("x-auth-token", AppConfig.getUserInfo().getToken());
        headers.put("info-product", AdSdkInit.rewardAppId);
        headers.put("info-adproduct", AdSdkInit.appId);
        headers.put("info-sv", String.valueOf(7600));
        headers.put("info-network", String.valueOf(AppUtils.getNetworkType()));
        headers.put("screen-width", String.valueOf(DeviceInfo.getScreenSize().x));
        headers.put("screen-height", String.valueOf(DeviceInfo.getScreenSize().y));
        headers.put("screen-inches", String.format("%.1f", DeviceInfo.getScreenInches()));

        headers.put("info-pkg", AdSdkInit.packageName);
        Location location = LocationUtils.getLastLocation();
        if (location != null) {
            headers.put("info-lon", String.format("%.2f", location.getLongitude()));
            headers.put("info-lat", String.format("%.2f", location.getLatitude()));
        }
        if (StringUtils.isNotEmpty(AdSdkInit.localCity)) {
            headers.put("info-city", URLEncoder.encode(AdSdkInit.localCity));
        }
        if (StringUtils.isNotEmpty(AdSdkInit.sdkVersions)) {
            headers.put("info-thirdsdk", URLEncoder.encode(AdSdkInit.sdkVersions));
        }
        headers.put("info-battery", URLEncoder.encode(BatteryUtils.getBatteryInfo()));
        if (StringUtils.isNotEmpty(AdSdkInit.tbsSdkVersion)) {
            headers.put("info-tsv", AdSdkInit.tbsSdkVersion);
        }
        if (StringUtils.isNotEmpty(AdSdkInit.tbsVersion)) {
            headers.put("info-tv", AdSdkInit.tbsVersion);
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers. Later putHeader or fillDeviceInfo calls overwrite these entries on matching
     * keys.
     */
    protected void initDefaultHeaders() {
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "en-us,zh-cn,zh-tw,en-gb,en;q=0.7,*;q=0.3");
        headers.put("Accept-Charset", "big5,gb2312,gbk,utf-8,ISO-8859-1;q=0.7,*;q=0.7");
        headers.put("Accept", "text/html,application/xml;q=0.9,application/xhtml+xml,text/xml;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
    }
}
