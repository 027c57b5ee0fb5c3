// Stand-in for the Pangle (Bytedance) ad SDK's TTAdSdk (not served by any registry): only the version probe AdSdkInit reads.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
