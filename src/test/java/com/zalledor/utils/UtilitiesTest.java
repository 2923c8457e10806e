/*
 * Checks two Utilities helpers: the once-a-day check on a beacon's notification, which depends on
 * what NotificationPreferences recorded, and isMyServiceRunning, which finds a service by its
 * class among the services ActivityManager reports.
 */
package com.zalledor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.zalledor.beacon.service.MokoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aDayPassesOnlyForABeaconNotShownToday() {
        // A beacon with nothing recorded counts as a day having passed; recording a display now
        // turns the answer to false.
        assertTrue(new Utilities().isDayPassedAfterDisplayingNotification(context, "AA:BB:CC:DD:EE:01"));
        new NotificationPreferences(context).setNotificationDisplayedForBeacon("AA:BB:CC:DD:EE:01");
        assertFalse(new Utilities().isDayPassedAfterDisplayingNotification(context, "AA:BB:CC:DD:EE:01"));
    }

    @Test
    public void serviceRunningIsFoundByItsClass() {
        assertFalse(Utilities.isMyServiceRunning(context, MokoService.class));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, MokoService.class);
        // The shadow ActivityManager then reports exactly this one running service, whose
        // component names MokoService.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(Utilities.isMyServiceRunning(context, MokoService.class));
    }
}
