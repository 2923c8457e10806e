package com.zalledor.beacon.utils;

import com.moko.support.entity.DeviceInfo;
import com.zalledor.beacon.entity.BeaconXInfo;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads the Eddystone frames (service data for UUID 0xFEAA) of a scan record. One BeaconXInfo is
 * kept per mac for the life of the parser, so frames sent in separate advertisements add up.
 */
public class BeaconXInfoParseableImpl {

    private HashMap<String, BeaconXInfo> beaconXInfoHashMap = new HashMap<>();

    /**
     * Returns null when the record holds no URL or device-info frame.
     */
    public BeaconXInfo parseDeviceInfo(DeviceInfo deviceInfo) {
        byte[] record = deviceInfo.scanRecord;
        HashMap<Integer, BeaconXInfo.ValidData> validDatas = new HashMap<>();
        // Each AD structure is a length byte, then that many bytes: its AD type and its data.
        for (int i = 0; i < record.length && record[i] != 0; i += (record[i] & 0xFF) + 1) {
            int end = i + 1 + (record[i] & 0xFF);
            // Service data (0x16) whose 16-bit UUID, low byte first, is 0xFEAA, and a frame type.
            if (end > record.length || end - i < 5 || record[i + 1] != 0x16
                    || record[i + 2] != (byte) 0xAA || record[i + 3] != (byte) 0xFE) {
                continue;
            }
            BeaconXInfo.ValidData validData = new BeaconXInfo.ValidData();
            validData.data = Arrays.copyOfRange(record, i + 4, end);
            byte frameType = validData.data[0];
            if (frameType == 0x10 && validData.data.length > 2 && validData.data[2] >= 0
                    && validData.data[2] < BeaconXParser.SCHEMES.length) {
                validData.type = 1;
            } else if (frameType == 0x40 && validData.data.length > 1) {
                validData.type = 4;
            } else {
                continue;
            }
            validDatas.put(validData.type, validData);
        }
        if (validDatas.isEmpty()) {
            return null;
        }
        BeaconXInfo beaconXInfo = beaconXInfoHashMap.get(deviceInfo.mac);
        if (beaconXInfo == null) {
            beaconXInfo = new BeaconXInfo();
            beaconXInfo.mac = deviceInfo.mac;
            beaconXInfoHashMap.put(deviceInfo.mac, beaconXInfo);
        }
        beaconXInfo.rssi = deviceInfo.rssi;
        beaconXInfo.validDataHashMap.putAll(validDatas);
        return beaconXInfo;
    }
}
