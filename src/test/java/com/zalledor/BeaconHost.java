package com.zalledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalledor.beacon.service.MokoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.List;
import java.util.Set;

/**
 * The host's part, which Android does on a phone: Robolectric's Bluetooth shadows stand in for the
 * radio and the beacons, and the MokoService built here is what bindService connects to.
 */
public class BeaconHost {

    public final Application app = RuntimeEnvironment.getApplication();

    public BeaconHost() {
        MokoService service = Robolectric.buildService(MokoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MokoService.class),
                new ComponentName(app, MokoService.class), service.onBind(null));
    }

    /** Sets the adapter's state, broadcasts it and lets three seconds pass. */
    public void bluetooth(int state) {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(state == BluetoothAdapter.STATE_ON);
        adapter.setState(state);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Set<ScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    /**
     * Waits up to five seconds for a scan to start, then hands each running scan one
     * advertisement: a mac, an rssi and the raw scan record.
     */
    public void advertise(String mac, int rssi, byte[] record) throws InterruptedException {
        for (int i = 0; i < 100 && scans().isEmpty(); i++) {
            Thread.sleep(50);
        }
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                ScanRecord.parseFromBytes(record), rssi, 0);
        for (ScanCallback scan : scans()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The address that tapping the notification opens. */
    public static String url(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1].getDataString();
    }

    /** A scan record holding an Eddystone-URL frame for an address that begins "http://". */
    public static byte[] urlRecord(String address) {
        byte[] chars = address.substring("http://".length()).getBytes();
        int[] frame = {0x10, -20, 0x02};
        frame = java.util.Arrays.copyOf(frame, 3 + chars.length);
        for (int i = 0; i < chars.length; i++) {
            frame[3 + i] = chars[i];
        }
        return record(frame);
    }

    /** A scan record as a beacon sends it: the flags, then one Eddystone frame as service data for UUID 0xFEAA. */
    public static byte[] record(int... frame) {
        byte[] record = {2, 0x01, 0x06, (byte) (frame.length + 3), 0x16, (byte) 0xAA, (byte) 0xFE};
        record = java.util.Arrays.copyOf(record, 7 + frame.length);
        for (int i = 0; i < frame.length; i++) {
            record[7 + i] = (byte) frame[i];
        }
        return record;
    }
}
