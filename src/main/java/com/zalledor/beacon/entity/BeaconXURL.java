/*
 * Holds the address that BeaconXParser.getURL decodes from a URL frame.
 */
package com.zalledor.beacon.entity;

public class BeaconXURL {
    public String url;
}
