/*
 * Runs a Bluetooth LE scan for a bound client and turns each ScanResult into a DeviceInfo (name,
 * rssi, mac and raw record bytes) that goes to the callback given to startScanDevice. The client
 * binds, takes the service from LocalBinder, calls startScanDevice, and later calls
 * stopScanDevice. The scanner is fetched afresh from the system adapter on every call rather than
 * kept in a field.
 */
package com.zalledor.beacon.service;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.moko.support.callback.MokoScanDeviceCallback;
import com.moko.support.entity.DeviceInfo;

/**
 * Scans for beacons through Android's Bluetooth LE API and hands each advertisement to the
 * callback as a DeviceInfo. Clients bind to it and use LocalBinder.getService().
 */
public class MokoService extends Service {

    public Handler mHandler = new Handler(Looper.getMainLooper());
    private IBinder mBinder = new LocalBinder();
    private MokoScanDeviceCallback mScanDeviceCallback;

    /**
     * One ScanCallback object serves every scan, so stopScan in stopScanDevice can find and end
     * the scan that was started with it.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            DeviceInfo device = new DeviceInfo();
            device.name = result.getDevice().getName();
            device.rssi = result.getRssi();
            device.mac = result.getDevice().getAddress();
            device.scanRecord = result.getScanRecord().getBytes();
            // Reports through whichever callback the latest startScanDevice call stored.
            mScanDeviceCallback.onScanDevice(device);
        }
    };

    public class LocalBinder extends Binder {
        public MokoService getService() {
            return MokoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The callback is stored and told onStartScan before the scan begins, so a result that arrives
     * at once already finds it.
     */
    public void startScanDevice(MokoScanDeviceCallback callback) {
        mScanDeviceCallback = callback;
        callback.onStartScan();
        getScanner().startScan(mScanCallback);
    }

    public void stopScanDevice() {
        // The scanner is null once Bluetooth is off.
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        if (mScanDeviceCallback != null) {
            mScanDeviceCallback.onStopScan();
        }
    }

    private BluetoothLeScanner getScanner() {
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
    }
}
