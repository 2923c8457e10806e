/*
 * Drives Bluetooth state changes through BeaconHost: turning Bluetooth on leads to a scan,
 * advertisements lead to a notification built from a beacon's page, and turning it off ends the
 * scan. The pages are LocalPage servers, so a notification's title and text are that page's title
 * and description.
 */
package com.zalledor.receivers;

import static com.zalledor.BeaconHost.urlRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zalledor.BeaconHost;
import com.zalledor.LocalPage;
import com.zalledor.utils.InfoPillPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBroadcastReceiverTest {

    private final BeaconHost host = new BeaconHost();

    @Test
    public void bluetoothOnNotifiesTheNearestBeaconsPageOnce() throws Exception {
        try (LocalPage near = new LocalPage("Clinic", "Opening hours"); LocalPage far = new LocalPage("Far", "Away")) {
            host.bluetooth(BluetoothAdapter.STATE_ON);
            host.advertise("AA:BB:CC:DD:EE:01", -50, urlRecord(near.url));
            // A second, slightly weaker advertisement from the same beacon must not post a second
            // notification.
            host.advertise("AA:BB:CC:DD:EE:01", -52, urlRecord(near.url));
            // The farther beacon, at -80 against -50, gets no notification either, so exactly one
            // is expected.
            host.advertise("AA:BB:CC:DD:EE:02", -80, urlRecord(far.url));

            assertEquals(1, host.notifications().size());
            Notification notification = host.notifications().get(0);
            assertEquals("Clinic", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Opening hours", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(near.url, BeaconHost.url(notification));
        }
    }

    @Test
    public void noScanWhileTheAppHasStartedTheService() throws Exception {
        // With this flag set, turning Bluetooth on binds no service at all.
        new InfoPillPreferences(host.app).setAppOpenedServiceStartedFlag(true);
        host.bluetooth(BluetoothAdapter.STATE_ON);
        assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void bluetoothTurningOffStopsTheScanAndForgetsTheBeacons() throws Exception {
        try (LocalPage page = new LocalPage("Clinic", "Opening hours")) {
            host.bluetooth(BluetoothAdapter.STATE_ON);
            host.advertise("AA:BB:CC:DD:EE:01", -50, urlRecord(page.url));
            host.bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
            assertTrue(host.scans().isEmpty());

            ((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            host.bluetooth(BluetoothAdapter.STATE_ON);
            host.advertise("AA:BB:CC:DD:EE:01", -50, urlRecord(page.url));
            assertEquals(1, host.notifications().size());
        }
    }
}
