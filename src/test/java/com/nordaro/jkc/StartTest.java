package com.nordaro.jkc;

import com.nordaro.jkc.activity.NavitionActivity;
import com.nordaro.jkc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** J1: a fresh install asks for permissions, shows the guide, and after it the login screen. */
    @Test
    public void freshInstallGoesThroughGuideToLogin() throws Exception {
        Device device = new Device(System.out).launch();
        assertEquals(SplashActivity.class, device.current().getClass());
        device.permissions(true);
        device.waitMs(3000);
        assertEquals(NavitionActivity.class, device.current().getClass());
        device.tap("btn_start");
        assertEquals(MainActivity.class, device.current().getClass());
        assertTrue(device.find("btn_login") != null);
    }

    /** J1: denying the permissions closes the app with a message. */
    @Test
    public void deniedPermissionsCloseTheSplash() throws Exception {
        Device device = new Device(System.out).launch();
        device.permissions(false);
        assertEquals(null, device.current());
        assertEquals(Device.app().getString(R.string.need_permission), device.lastToast());
    }
}
