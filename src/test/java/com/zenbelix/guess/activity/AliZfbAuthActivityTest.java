/*
 * Opens the Alipay login screen from the Home tab and checks that nothing starts until the privacy
 * box is ticked. It also checks that a return with another scheme is ignored, and that a refused
 * auth code closes the screen and shows a toast without a login. alipayIntent and alipayReturns
 * come from HomeFragmentTest: one reads the intent sent to Alipay, the other hands Alipay's answer
 * back.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.fragment.HomeFragmentTest.alipayIntent;
import static com.zenbelix.guess.fragment.HomeFragmentTest.alipayReturns;
import static com.zenbelix.guess.fragment.HomeFragmentTest.homeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Alipay login screen the Home tab opens, and Alipay's return to AliSchemeActivity. */
public class AliZfbAuthActivityTest extends AppTest {
    @Test
    public void withoutConsentNothingIsAskedAndARefusedCodeIsToldOnTheHomeTab() throws Exception {
        View home = homeTab();
        // The avatar on the Home tab opens the login screen when no one is logged in.
        home.findViewById(R.id.avatar_iv).performClick();
        Activity auth = AppStart.follow(500);
        assertTrue(auth instanceof AliZfbAuthActivity);

        // Without the privacy box ticked the tap only shows a toast and starts no activity.
        auth.findViewById(R.id.chick_aliauth_go_tv).performClick();
        AppStart.follow(500);
        assertEquals("~请确认《隐私政策》与《用户协议》~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        auth.findViewById(R.id.chick_privacy_check).performClick();
        // Idle the looper so the tick is fully handled before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        auth.findViewById(R.id.chick_aliauth_go_tv).performClick();
        // The data of the intent sent to Alipay is reused below to build the return.
        Intent alipay = alipayIntent();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());

        // The return path matches, but the scheme is another app's, so the login screen ignores
        // it.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://platformapi/authresult?auth_code=1"));
        other.setClassName(RuntimeEnvironment.getApplication(), AliSchemeActivity.class.getName());
        AppStart.open(other);
        AppStart.follow(500);
        assertFalse(auth.isFinishing());

        // Alipay's own return, with the auth code replaced so the server refuses it.
        alipayReturns(new Intent(Intent.ACTION_VIEW, Uri.parse(alipay.getDataString().replaceAll("auth_code=[^&]*", "auth_code=used"))));
        // Waits up to 5 s for the refused code to close the login screen.
        until(5000, auth::isFinishing);
        assertTrue(auth.isFinishing());
        // The failure reaches the main screen as a result, and the Home tab shows the toast.
        deliver(MainActivity.getInstance(), auth);
        AppStart.follow(200);
        assertEquals("授权码无效或已使用", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getUserInfo().isLogin());
    }
}
