package com.zalledor.beacon.entity;

public class BeaconXDevice {
    /** Battery level in percent. */
    public String battery;
}
