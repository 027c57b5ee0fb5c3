/*
 * Checks AppConfig against its persistent store rather than its in-memory LRU cache by emptying
 * that private cache through reflection before reading, and probes the edges of its ad download
 * records and ad list.
 */
package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.collection.LruCache;


import com.fenneLin.activityComm.DownloadService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import com.zenbelix.guess.AppTest;

public class AppConfigTest extends AppTest {
    @Test
    public void valuesSurviveTheMemoryCacheAndRemoveConfigDeletesThem() throws Exception {
        // GuessApp.onCreate has started the SDK, which opens the config store
        Map<String, Object> map = new HashMap<>();
        map.put("t_int", 42);
        map.put("t_long", 1234567890123L);
        AppConfig.saveConfigMap(map);
        AppConfig.putString("t_str", "值");
        // From here every read misses memCache, so a value only ever held in memory would fail the
        // asserts below.
        clearMemCache();

        assertEquals(42, AppConfig.getInt("t_int", 0));
        assertEquals(1234567890123L, AppConfig.getLong("t_long", 0L));
        assertEquals("值", AppConfig.getConfig("t_str", null));

        AppConfig.removeConfig("t_str");
        clearMemCache();
        // The default comes back only if removal reached the store; t_int, saved in the same map,
        // must survive it.
        assertEquals("gone", AppConfig.getConfig("t_str", "gone"));
        assertEquals(42, AppConfig.getInt("t_int", 0));
    }

    @Test
    public void expiredAdCleanupKeepsPendingDownloadsAndAnEmptyAdListHasNoPendingAd() throws Exception {
        DownloadService.DownloadTask task = new DownloadService.DownloadTask();
        task.url = "http://api-server.example/ad/app.apk";
        task.packageName = "com.example.ad";
        long id = AppConfig.insertAdRecord(task);
        // A record not yet completed survives the cleanup; once it is marked completed the same
        // call removes it, so the lookup by package gives null.
        AppConfig.deleteExpiredAds();
        assertTrue(AppConfig.hasAdRecord(task.url));
        AppConfig.markAdRecordCompleted(id);
        AppConfig.deleteExpiredAds();
        assertNull(AppConfig.getAdRecordByPackage(task.packageName));

        AppConfig.setAdList(new ArrayList<>());
        try {
            assertNull(AppConfig.getPendingAd());
        } finally {
            // Puts back a null list so later tests, which share the static AppConfig state, do not
            // see the empty one.
            AppConfig.setAdList(null);
        }
    }

    /**
     * Depends on the field name memCache, as AppStart.kill does.
     */
    private static void clearMemCache() throws Exception {
        Field f = AppConfig.class.getDeclaredField("memCache");
        f.setAccessible(true);
        ((LruCache<?, ?>) f.get(null)).evictAll();
    }
}
