/*
 * Feeds scan records built by BeaconHost.record to BeaconXInfoParseableImpl and decodes the kept
 * frames with BeaconXParser, covering scheme prefixes, expansion codes, merging of one beacon's
 * frames and records that yield null. Each test shares one parser instance, so its per-mac map
 * carries over between parse calls.
 */
package com.zalledor.beacon.utils;

import static com.zalledor.BeaconHost.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.moko.support.entity.DeviceInfo;
import com.zalledor.beacon.entity.BeaconXInfo;

import org.junit.Test;

public class BeaconXInfoParseableImplTest {

    private final BeaconXInfoParseableImpl parser = new BeaconXInfoParseableImpl();

    private BeaconXInfo parse(String mac, byte[] record) {
        DeviceInfo device = new DeviceInfo();
        device.mac = mac;
        device.rssi = -60;
        device.scanRecord = record;
        return parser.parseDeviceInfo(device);
    }

    /**
     * Takes the URL frame, key 1, of the parsed result; the frame bytes are type 0x10, tx power,
     * scheme code, then the address.
     */
    private String url(int... frame) {
        return BeaconXParser.getURL(parse("AA:BB:CC:DD:EE:01", record(frame)).validDataHashMap.get(1).data).url;
    }

    @Test
    public void eachSchemePrefix() {
        assertEquals("http://www.a", url(0x10, 0, 0, 'a'));
        assertEquals("https://www.a", url(0x10, 0, 1, 'a'));
        assertEquals("http://a", url(0x10, 0, 2, 'a'));
        assertEquals("https://a", url(0x10, 0, 3, 'a'));
    }

    @Test
    public void expansionCodes() {
        assertEquals("https://a.com/b.org/c.gov", url(0x10, 0, 3, 'a', 0x00, 'b', 0x01, 'c', 0x0d));
        assertEquals("http://a.info/b.net", url(0x10, 0, 2, 'a', 0x04, 'b', 0x0a));
    }

    @Test
    public void framesOfOneBeaconInSeparateAdvertisementsAddUpWithItsBattery() {
        BeaconXInfo first = parse("AA:BB:CC:DD:EE:01", record(0x10, 0, 2, 'a'));
        BeaconXInfo second = parse("AA:BB:CC:DD:EE:01", record(0x40, 87));
        assertSame(first, second);
        assertEquals(2, second.validDataHashMap.size());
        assertEquals("87", BeaconXParser.getDevice(second.validDataHashMap.get(4).data).battery);
        // A different mac gets its own BeaconXInfo, which holds only the device-info frame.
        assertEquals(1, parse("AA:BB:CC:DD:EE:02", record(0x40, 50)).validDataHashMap.size());
    }

    @Test
    public void recordWithNoKnownFrameIsLeftOut() {
        // A TLM frame, an unknown scheme, and manufacturer data that is no service data.
        assertNull(parse("AA:BB:CC:DD:EE:01", record(0x20, 0, 0x0b, 0xb8)));
        assertNull(parse("AA:BB:CC:DD:EE:01", record(0x10, 0, 9, 'a')));
        assertNull(parse("AA:BB:CC:DD:EE:01", new byte[]{5, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15, 0, 0}));
    }
}
