// Stand-in for the Kuaishou ad SDK's KsAdSDK (not served by any registry): only the version probe AdSdkInit reads.
package com.kwad.sdk.api;

public class KsAdSDK {
    public static String getSDKVersion() {
        // Always this fixed text, never the Kuaishou SDK's real version.
        return "0.0.0-stub";
    }
}
