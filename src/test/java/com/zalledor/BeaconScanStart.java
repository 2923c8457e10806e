package com.zalledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.zalledor.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HexFormat;

/**
 * The start, outside the default test run: the app in Robolectric. It launches SplashScreenActivity,
 * turns Bluetooth on, hands the scan each advertisement in -Dbeacons ("mac,rssi,scan record in hex",
 * separated by spaces), lets the scan run its minute and prints each notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanStart {

    @Test
    public void start() throws Exception {
        BeaconHost host = new BeaconHost();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        host.bluetooth(BluetoothAdapter.STATE_ON);
        for (String beacon : System.getProperty("beacons").trim().split("\\s+")) {
            String[] advertisement = beacon.split(",");
            host.advertise(advertisement[0], Integer.parseInt(advertisement[1]), HexFormat.of().parseHex(advertisement[2]));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        for (Notification notification : host.notifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " | opens " + BeaconHost.url(notification));
        }
    }
}
