// Stand-in for the Sigmob ad SDK's WindAds (not served by any registry): only the version probe AdSdkInit reads.
package com.sigmob.windad;

public class WindAds {
    public static String getVersion() {
        // Always this fixed text, never Sigmob's real version.
        return "0.0.0-stub";
    }
}
