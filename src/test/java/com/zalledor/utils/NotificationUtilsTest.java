/*
 * Posts beacon notifications through NotificationUtils and reads them back through BeaconHost. The
 * tests check that the display setting can suppress them, that a failed page load keeps the given
 * title with an "Open" text, that sound follows the near-by setting, that cancelNotification
 * removes only id 1000, and that beacon ids stay below 100.
 */
package com.zalledor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.media.RingtoneManager;
import android.os.Build;

import com.zalledor.BeaconHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final BeaconHost host = new BeaconHost();
    /**
     * These preferences use the same application as NotificationUtils, so settings made here reach
     * the notifications.
     */
    private final InfoPillPreferences settings = new InfoPillPreferences(host.app);

    /** A closed port: the page fails to load, so the notification falls back to the message. */
    private void display(int notificationId) {
        new NotificationUtils(host.app).displayNotificationForBeaconDetected("", "Beacon nearby", "Beacons",
                "http://127.0.0.1:1/", notificationId);
    }

    @Test
    public void notificationsOffPostNone() {
        settings.setNotificationDisplayStatus(false);
        display(7);
        assertTrue(host.notifications().isEmpty());
    }

    @Test
    public void pageThatFailsToLoadFallsBackToTheMessage() {
        display(7);
        Notification notification = host.notifications().get(0);
        assertEquals("Beacon nearby", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open http://127.0.0.1:1/", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** From Android 8 the channel holds the sound, so this runs as Android 7 would. */
    @Test
    public void nearBySettingAddsSound() {
        // SDK_INT is a static field, so the finally block sets it back even when a display call
        // throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            display(7);
            // The first display uses the default near-by setting, which adds the default
            // notification sound; turning the setting off leaves id 8 with no sound.
            settings.setNearByStatus(false);
            display(8);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), host.notifications().get(0).sound);
        assertNull(host.notifications().get(1).sound);
    }

    @Test
    public void cancelNotificationRemovesId1000Only() {
        display(1000);
        // Two ids are posted so that the count can show id 7 survives the cancel.
        display(7);
        new NotificationUtils(host.app).cancelNotification();
        assertEquals(1, host.notifications().size());
    }

    @Test
    public void eachBeaconGetsANotificationIdBelow100() {
        // Before a beacon is recorded its id is 1; after it is recorded the id lies in 0 to 99.
        assertEquals(1, settings.getNotificatioIdForBeacon("AA:BB:CC:DD:EE:01"));
        settings.setNotificationIdForBeaconDetected("AA:BB:CC:DD:EE:01");
        int id = settings.getNotificatioIdForBeacon("AA:BB:CC:DD:EE:01");
        assertTrue(id >= 0 && id < 100);
    }
}
