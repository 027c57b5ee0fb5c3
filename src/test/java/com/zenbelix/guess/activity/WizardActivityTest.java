/*
 * Checks the update prompt that opens over the main screen once the update check answers. It
 * covers the prompt's text, the daily prompt counter kept in AppConfig, the download it starts and
 * the forced variant that closes the app. mainThenPrompt is the common start. The counter tests
 * preset yp_update_check_day and yp_update_prompt_times before startMain, because the main screen
 * reads them when it checks.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.YPApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class WizardActivityTest extends AppTest {
    /** The main screen, then the update prompt the server's answer opens on it. */
    private static WizardActivity mainThenPrompt() throws Exception {
        startMain();
        // until waits up to 10000 ms for the prompt; the cast runs only after the assertion has
        // proved the type.
        Activity top = StartupTest.until(WizardActivity.class, 10000);
        assertTrue(top instanceof WizardActivity);
        return (WizardActivity) top;
    }

    @Test
    public void updatePromptShowsVersionAndChangelogAndCountsForToday() throws Exception {
        WizardActivity wizard = mainThenPrompt();
        String version = text(wizard, R.id.ver_tv);
        assertFalse(version.isEmpty());
        assertEquals("更新内容", text(wizard, R.id.title_tv));
        assertEquals("版本 " + version + "\r\n修复已知问题", text(wizard, R.id.content_tv));
        // Opening the prompt counts once toward today's limit.
        assertEquals(1, AppConfig.getInt("yp_update_prompt_times", 0));

        wizard.findViewById(R.id.close_iv).performClick();
        AppStart.follow(300);
        // Closing ends only the prompt; the main screen beneath keeps running.
        assertTrue(wizard.isDestroyed());
        assertFalse(MainActivity.getInstance().isFinishing());
    }

    @Test
    public void updateDownloadsThePackageIntoTheDownloadFolder() throws Exception {
        WizardActivity wizard = mainThenPrompt();
        String version = text(wizard, R.id.ver_tv);
        wizard.findViewById(R.id.update_tv).performClick();
        assertTrue(wizard.isFinishing());
        assertFalse(MainActivity.getInstance().isFinishing());

        // The update button starts DownloadService rather than downloading in place. The intent's
        // path extra names the apks folder under the app's external Downloads directory.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        String folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/apks/";
        assertEquals(folder, start.getStringExtra("path"));
        // Nothing runs a started service on its own here, so it is built and started by hand with
        // the captured intent.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The file name repeats the version twice: version 2.0 gives guess-2.0.apk_2.0.apk.
        File apk = new File(folder, "guess-" + version + ".apk_" + version + ".apk");
        // Polls for up to about 3000 ms in 100 ms steps until the file holds more than 4096 bytes.
        // Each step follows the main looper so the service's posted work runs.
        for (int t = 0; t < 3000 && !(apk.length() > 4096); t += 100) {
            Thread.sleep(100);
            AppStart.follow(100);
        }
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in update package /update/download/"));
    }

    @Test
    public void forcedUpdateCannotBeClosedAndExitsTheApp() throws Exception {
        // The first, regular prompt is closed so that the forced prompt opened by hand is the only
        // one.
        mainThenPrompt().findViewById(R.id.close_iv).performClick();
        YPApi.UpdateInfo forced = new YPApi.UpdateInfo();
        forced.name = "guess";
        forced.versionName = "9.0";
        forced.downloadUrl = "https://api.update-service.example/update/download/90.apk";
        forced.forceUpdate = 1;
        forced.changelog = Arrays.asList("必须更新");
        // forceUpdate = 1 makes the prompt forced: it has no close icon, a different title, and
        // back is ignored.
        Activity wizard = AppStart.open(new Intent(MainActivity.getInstance(), WizardActivity.class).putExtra("updateinfo", forced));
        assertEquals(View.GONE, wizard.findViewById(R.id.close_iv).getVisibility());
        assertTrue(text(wizard, R.id.title_tv).startsWith("重大版本升级"));
        wizard.onBackPressed();
        assertFalse(wizard.isFinishing());

        wizard.findViewById(R.id.update_tv).performClick();
        // The download title joins name and versionName with an underscore: guess and 9.0 give
        // guess_9.0.
        assertEquals("guess_9.0", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("title"));
        AppStart.follow(300);
        // Once a forced update starts, every activity finishes and MainActivity's instance is
        // cleared.
        assertTrue(AppStart.running.isEmpty());
        assertNull(MainActivity.getInstance());
    }

    @Test
    public void atMostThreePromptsADay() throws Exception {
        // A check day of today with three prompts already shown keeps the prompt away: the top
        // stays MainActivity and the counter stays 3.
        AppConfig.putLong("yp_update_check_day", System.currentTimeMillis());
        AppConfig.putInt("yp_update_prompt_times", 3);
        startMain();
        assertTrue(StartupTest.until(WizardActivity.class, 5000) instanceof MainActivity);
        assertEquals(3, AppConfig.getInt("yp_update_prompt_times", 0));
    }

    @Test
    public void aNewDayStartsTheCountAgain() throws Exception {
        // A check day exactly 24 hours back counts as another day, so the counter restarts at 1
        // instead of blocking the prompt.
        AppConfig.putLong("yp_update_check_day", System.currentTimeMillis() - 24 * 3600 * 1000L);
        AppConfig.putInt("yp_update_prompt_times", 3);
        mainThenPrompt();
        assertEquals(1, AppConfig.getInt("yp_update_prompt_times", 0));
    }
}
