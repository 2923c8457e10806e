/*
 * Sends an explicit broadcast to BluetoothRestarterBroadcastReceiver and, after the main looper
 * runs it, counts two log lines under the tag that is the receiver's class name.
 */
package com.zalledor.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BluetoothRestarterBroadcastReceiverTest {

    @Test
    public void receivingLogsTwoLines() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, BluetoothRestarterBroadcastReceiver.class));
        // Broadcasts are delivered on the main looper, so nothing is logged until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("BluetoothRestarterBroadcastReceiver").size());
    }
}
