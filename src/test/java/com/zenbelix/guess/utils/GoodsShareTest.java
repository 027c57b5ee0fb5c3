/*
 * Tests the share bridge methods. shareMultiPics shows a loading dialog, downloads each picture,
 * saves it as a .jpg file under the public Pictures "screenshots" folder, registers the file with
 * the media scanner and then starts a multi-image share intent. A failed download or a poster that
 * never finishes closes the dialog with a toast and lets the next share start.
 */
package com.zenbelix.guess.utils;

import static com.zenbelix.guess.utils.SurveyLauncherTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.fenneLin.activityComm.SurveyWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;

public class GoodsShareTest extends AppTest {
    private static Set<String> saved() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshots");
        Set<String> paths = new HashSet<>();
        // A missing folder counts as no saved files.
        for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void pageSavesEachPictureFromTheServerAndSharesThemToTheChosenApp() throws Exception {
        SurveyWebView page = SurveyLauncherTest.open("http://api-server.example/yp/goods/3");
        js(page, "shareMultiPics", "{\"type\":\"weixin\",\"pictures\":[\"http://api-server.example/img/a.png\",\"http://api-server.example/img/b.png\"]}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        SurveyLauncherTest.await(() -> !loading.isShowing());

        Set<String> files = saved();
        assertEquals(2, files.size());
        assertEquals(files, ShadowMediaScannerConnection.getSavedPaths());
        Set<String> bytes = new HashSet<>();
        for (String f : files) {
            assertTrue(f.endsWith(".jpg"));
            // ISO-8859-1 maps every byte to one char, so byte contents compare exactly as strings.
            // The saved files hold the served bytes unchanged despite the .jpg name.
            bytes.add(new String(Files.readAllBytes(new File(f).toPath()), "ISO-8859-1"));
        }
        Set<String> served = new HashSet<>();
        for (String name : new String[]{"a", "b"}) {
            served.add(new String(new URL("http://api-server.example/img/" + name + ".png").openStream().readAllBytes(), "ISO-8859-1"));
        }
        assertEquals(served, bytes);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The share intent is started only after the main looper runs the work posted when saving
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The "weixin" type sends the share to this explicit component, with both saved pictures
        // as streams.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aFailedDownloadOrAPosterWithoutPageHeightEndsTheShareAndFreesItForTheNext() throws Exception {
        SurveyWebView page = SurveyLauncherTest.open("http://api-server.example/yp/goods/3");
        // One picture downloads and two fail. Only one failure toast appears for the whole share.
        js(page, "shareMultiPics", "{\"type\":\"save\",\"pictures\":[\"http://api-server.example/img/c.png\",\"http://www.backend.example/img/gone.png\",\"http://www.backend.example/img/gone2.png\"]}");
        Dialog loading = ShadowDialog.getLatestDialog();
        SurveyLauncherTest.await(() -> !loading.isShowing());
        // Both failing downloads have to finish before the toasts are counted.
        AppStart.waitForNetwork();
        shadowOf(Looper.getMainLooper()).idle();
        // the second failure of the same share says nothing more
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());

        js(page, "shareGoods", "{\"shareType\":\"poster\",\"shareUrl\":\"http://api-server.example/yp/poster/3\",\"width\":360}");
        Dialog poster = ShadowDialog.getLatestDialog();
        // A new dialog shows that the failed share released the share flow for the next request.
        assertFalse(poster == loading);
        assertTrue(poster.isShowing());
        // The poster request gives a width of 360 and no height, and after 8.1 s the dialog is
        // gone and the timeout toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        assertFalse(poster.isShowing());
        assertEquals("海报生成超时", ShadowToast.getTextOfLatestToast());
    }
}
