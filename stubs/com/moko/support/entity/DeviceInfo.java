package com.moko.support.entity;

/**
 * Stand-in for the beacon maker's SDK, which no registry serves: one advertisement seen by a scan.
 */
public class DeviceInfo {
    public String name;
    public int rssi;
    public String mac;
    /** The raw advertisement bytes. */
    public byte[] scanRecord;
}
