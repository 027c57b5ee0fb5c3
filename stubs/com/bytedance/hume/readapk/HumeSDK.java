// Stand-in for the Bytedance HumeSDK channel reader (not served by any registry): the apk carries no channel, so the manifest's channel is used.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
