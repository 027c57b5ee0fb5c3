// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): accepts the calls; no analytics are sent.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setSessionContinueMillis(long millis) {
    }
}
