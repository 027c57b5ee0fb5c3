/*
 * Drives the splash screen's runtime permission flow by hand. The test grants some permissions up
 * front, the splash requests the rest, and the test answers the system prompt itself. A
 * phone-state denial opens the permission page. Its agree button asks again, or after a permanent
 * denial opens the app's settings page, and the check repeats when the splash resumes; refusing
 * there closes the app. A location denial alone lets startup reach the main screen.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The splash's permission prompt is answered here, not by the host: the splash is built by the test
 * (not followed), so that AppStart.follow does not answer its prompts "allow".
 */
public class PermissionActivityTest extends AppTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Set by launch. Read by cleanUp and by the settings test, which drives the splash lifecycle
     * directly.
     */
    private ActivityController<SplashActivity> splash;

    @After
    public void cleanUp() throws Exception {
        // The splash is built outside AppStart, so a still-live one is added to AppStart.running,
        // letting AppStart.cleanUp close it along with the screens it tracks.
        if (splash != null && !splash.get().isDestroyed()) {
            AppStart.running.add(splash);
        }
        AppStart.cleanUp();
    }

    /** Consent given and the permissions allowed before: the launcher intent shows the splash, which asks for the others. */
    private SplashActivity launch(boolean askAgain, String... allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // Privacy consent is set first so the splash goes straight on to requesting permissions.
        AppConfig.putBoolean("hc_privacy_agree", true);
        shadowOf(app).grantPermissions(allowed);
        splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // false: the person ticked "don't ask again" (Android then offers no rationale)
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, askAgain);
        return splash.get();
    }

    /** Answers the system prompt as a person would. */
    private static ShadowActivity.PermissionsRequest answer(Activity a, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Every requested permission gets the same answer. On allow, the shadow application is
        // granted them too, so later permission checks agree with the result passed back.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked;
    }

    /** Clicks "agree" on the permission page and returns the intent the app then started. */
    private static Intent agreeOnPage() throws Exception {
        Activity page = AppStart.follow(300);
        assertTrue(page instanceof PermissionActivity);
        page.findViewById(R.id.left_btn).performClick();
        // peek leaves the intent queued rather than consuming it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void deniedPhoneStateOpensPermissionPageWhoseAgreeAsksAgain() throws Exception {
        SplashActivity s = launch(true, STORAGE, LOCATION);
        ShadowActivity.PermissionsRequest first = answer(s, false);
        // With storage and location already granted, only the phone-state permission is requested.
        assertEquals(Arrays.asList(PHONE), Arrays.asList(first.requestedPermissions));

        Activity page = AppStart.follow(300);
        assertTrue(page instanceof PermissionActivity);
        LinearLayout desc = page.findViewById(R.id.desc_ll);
        // One label row and one explanation row for the single missing permission.
        assertEquals(2, desc.getChildCount());
        assertEquals("设备信息权限：", ((TextView) desc.getChildAt(0)).getText().toString());
        assertEquals("读取设备信息，唯一标识用户", ((TextView) desc.getChildAt(1)).getText().toString());

        page.findViewById(R.id.left_btn).performClick();
        AppStart.follow(300);
        assertTrue(page.isDestroyed());
        // Agree closed the page and made the splash raise a new request, a different object from
        // the first.
        assertNotSame(first, shadowOf(s).getLastRequestedPermission());
        answer(s, true);
        assertNotNull(untilMain());
        assertTrue(s.isFinishing());
    }

    @Test
    public void anInterruptedPromptWithNoResultsCountsAsNotGranted() throws Exception {
        SplashActivity s = launch(true, STORAGE, LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        // Empty arrays, as delivered when the prompt is cut short, are treated like a denial and
        // still open the permission page.
        s.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertTrue(AppStart.follow(300) instanceof PermissionActivity);
        assertNull(MainActivity.getInstance());
    }

    @Test
    public void permanentDenialOpensAppSettingsAndTheReturnChecksAgain() throws Exception {
        SplashActivity s = launch(false, STORAGE, LOCATION);
        answer(s, false);
        // With no rationale offered for phone state, agree cannot ask again, so it opens the
        // application details settings for this package instead.
        Intent settings = agreeOnPage();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.fromParts("package", s.getPackageName(), null), settings.getData());

        // back from the settings page without a change: the page is shown again
        splash.pause().stop().restart().resume();
        // The resumed splash checks again, finds phone state still missing and shows the page,
        // whose agree again leads to settings.
        settings = agreeOnPage();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        // allowed on the settings page: the startup goes on to the main screen
        splash.pause().stop();
        // The grant is made while the splash is stopped, so the check on resume sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        splash.restart().resume();
        assertNotNull(untilMain());
    }

    @Test
    public void refusingOnPermissionPageClosesTheApp() throws Exception {
        SplashActivity s = launch(true, STORAGE, LOCATION);
        answer(s, false);
        Activity page = AppStart.follow(300);
        // The right button refuses. After three seconds the splash is finishing, the page is
        // destroyed and no main screen exists.
        page.findViewById(R.id.right_btn).performClick();
        AppStart.follow(3000);
        assertTrue(s.isFinishing() && page.isDestroyed());
        assertNull(MainActivity.getInstance());
    }

    @Test
    public void deniedLocationAloneDoesNotStopTheStartup() throws Exception {
        SplashActivity s = launch(true, PHONE, STORAGE);
        ShadowActivity.PermissionsRequest asked = answer(s, false);
        // With phone state and storage granted, only location is requested, and denying it still
        // lets startup continue.
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(asked.requestedPermissions));
        assertNotNull(untilMain());
    }
}
