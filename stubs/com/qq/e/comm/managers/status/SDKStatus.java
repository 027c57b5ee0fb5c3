// Stand-in for the Tencent GDT ad SDK's SDKStatus (not served by any registry): only the version probe AdSdkInit reads.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        // Always this fixed text, never the GDT SDK's real version.
        return "0.0.0-stub";
    }
}
