package com.moko.support.callback;

import com.moko.support.entity.DeviceInfo;

/**
 * Stand-in for the beacon maker's SDK, which no registry serves: what a scan reports.
 */
public interface MokoScanDeviceCallback {
    void onStartScan();

    void onScanDevice(DeviceInfo device);

    void onStopScan();
}
