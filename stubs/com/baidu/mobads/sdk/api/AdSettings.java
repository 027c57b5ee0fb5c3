// Stand-in for the Baidu ad SDK's AdSettings (not served by any registry): only the version probe AdSdkInit reads.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        // Always this fixed text, never the Baidu SDK's real version.
        return "0.0.0-stub";
    }
}
