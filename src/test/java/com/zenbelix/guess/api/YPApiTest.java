/*
 * Checks YPApi's product config fetch, which stores ids in AppConfig, and its update check, which
 * hands a parsed UpdateInfo to a callback on the main thread. Both tests poll the paused main
 * looper with idle until their result appears, for at most 500 rounds.
 */
package com.zenbelix.guess.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import com.zenbelix.guess.AppTest;

public class YPApiTest extends AppTest {
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productConfigIsStoredForThePages() throws Exception {
        // The expected ids are derived from AdSdkInit.rewardAppId, so the test waits until startup
        // has set it before fetching.
        for (int i = 0; i < 500 && AdSdkInit.rewardAppId == null; i++) {
            idle();
        }
        YPApi.fetchProductConfig();
        for (int i = 0; i < 500 && AppConfig.getConfig("yp_product_config", null) == null; i++) {
            idle();
        }
        String product = AdSdkInit.rewardAppId;
        // Each pid is derived from the product id: for product p the buy pid is mm_p_buy and the
        // share pid mm_p_share. The defaults passed here would show if nothing had been stored.
        assertEquals("mm_" + product + "_buy", AppConfig.getConfig("yp_buy_pid", "YOUR_BUY_PID"));
        assertEquals("mm_" + product + "_share", AppConfig.getConfig("yp_share_pid", "YOUR_SHARE_PID"));
        JSONObject stored = new JSONObject(AppConfig.getConfig("yp_product_config", "{}"));
        assertEquals(product, stored.getJSONObject("data").getString("productId"));
        assertEquals(stored.getJSONObject("data").getInt("pidGroupId"), AppConfig.getInt("yp_pid_group_id", -1));
    }

    @Test
    public void updateCheckParsesTheOfferedUpdate() throws Exception {
        Object[] answer = new Object[3];
        // The callback records code, data and whether it ran on the main thread, then returns
        // true.
        YPApi.checkForUpdate((requestCode, code, data, extra) -> {
            answer[0] = code;
            answer[1] = data;
            answer[2] = Looper.myLooper() == Looper.getMainLooper();
            return true;
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            idle();
        }
        assertEquals(0, answer[0]);
        assertEquals(true, answer[2]);
        YPApi.UpdateInfo info = (YPApi.UpdateInfo) answer[1];
        assertTrue(info.hasUpdate);
        assertTrue(info.downloadUrl.startsWith("https://api.update-service.example/update/download/"));
        // name ends with the version and .apk: versionName 2.0 gives a name ending in 2.0.apk.
        assertTrue(info.name.endsWith(info.versionName + ".apk"));
        assertEquals(2, info.changelog.size());
        assertEquals(0, info.forceUpdate);
    }
}
