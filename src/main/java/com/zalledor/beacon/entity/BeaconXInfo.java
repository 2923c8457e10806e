package com.zalledor.beacon.entity;

import java.util.HashMap;

/**
 * One beacon and the frames it advertised, one ValidData per frame type.
 */
public class BeaconXInfo {
    public String mac;
    public int rssi;
    public HashMap<Integer, ValidData> validDataHashMap = new HashMap<>();

    public static class ValidData {
        /** 1 for a URL frame, 4 for device info. */
        public int type;
        /** The frame, from its frame type byte on. */
        public byte[] data;
    }
}
