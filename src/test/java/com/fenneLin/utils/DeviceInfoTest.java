/*
 * Checks how DeviceInfo.getImei chooses the device id and keeps it, imitating a process restart by
 * clearing its static imei field through reflection.
 */
package com.fenneLin.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceInfoTest extends AppTest {
    @After
    public void cleanUp() throws Exception {
        // Clears the id held in memory as well, so the next test reads it as a new process would.
        forgetInMemory();
        AppStart.cleanUp();
    }

    /** What a new process starts with: no id in memory. */
    private static void forgetInMemory() throws Exception {
        Field f = DeviceInfo.class.getDeclaredField("imei");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void deviceIdIsThePhoneImeiBeforeTheAndroidIdAndIsKeptAcrossARestart() throws Exception {
        // the setup's device user is found by this id (header info-imei), so it must not change
        Application app = RuntimeEnvironment.getApplication();
        // (in this order, so that the app's own background requests find the same id meanwhile)
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // An ANDROID_ID is present too, so the first assert shows that the phone id is preferred
        // over it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        forgetInMemory();
        assertEquals("860000000000017", DeviceInfo.getImei());

        // a new process, now without the phone permission, reads back the id it kept
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        forgetInMemory();
        // With the permission denied and memory cleared, only a stored copy can still give the
        // phone id; getting the ANDROID_ID set above would mean the id was not kept.
        assertEquals("860000000000017", DeviceInfo.getImei());
    }
}
