// Stand-in for the Pangle (Bytedance) ad SDK's TTAdManager (not served by any registry): only the version probe AdSdkInit reads.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        // Always this fixed text, never Pangle's real SDK version.
        return "0.0.0-stub";
    }
}
