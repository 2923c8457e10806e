package com.zalledor.beacon.utils;

import com.zalledor.beacon.entity.BeaconXDevice;
import com.zalledor.beacon.entity.BeaconXURL;

/**
 * Decodes the frames that BeaconXInfoParseableImpl keeps.
 */
public class BeaconXParser {

    /** Eddystone-URL scheme prefixes, by code. */
    static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://"};

    /** Eddystone-URL expansion codes 0x00 to 0x0d; other bytes stand for themselves. */
    private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/",
            ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    /**
     * A URL frame: frame type, tx power, scheme prefix, then the encoded address.
     */
    public static BeaconXURL getURL(byte[] data) {
        StringBuilder url = new StringBuilder(SCHEMES[data[2]]);
        for (int i = 3; i < data.length; i++) {
            int b = data[i] & 0xFF;
            url.append(b < EXPANSIONS.length ? EXPANSIONS[b] : String.valueOf((char) b));
        }
        BeaconXURL beaconXURL = new BeaconXURL();
        beaconXURL.url = url.toString();
        return beaconXURL;
    }

    /**
     * A device-info frame: frame type, then the battery level in percent.
     */
    public static BeaconXDevice getDevice(byte[] data) {
        BeaconXDevice device = new BeaconXDevice();
        device.battery = String.valueOf(data[1] & 0xFF);
        return device;
    }
}
