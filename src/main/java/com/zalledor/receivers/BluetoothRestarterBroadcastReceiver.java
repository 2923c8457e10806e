/*
 * Handles a broadcast by writing two log lines and nothing else; no service is started.
 */
package com.zalledor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothRestarterBroadcastReceiver extends BroadcastReceiver {

    /**
     * A public no-argument constructor lets the system create this receiver itself.
     */
    public BluetoothRestarterBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(BluetoothRestarterBroadcastReceiver.class.getSimpleName(), "Broadcast Received");

        Log.i(BluetoothRestarterBroadcastReceiver.class.getSimpleName(), "Restarting Service");
    }
}
