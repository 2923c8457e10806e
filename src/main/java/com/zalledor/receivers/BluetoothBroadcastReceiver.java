/*
 * Reacts to Bluetooth adapter state changes. When Bluetooth turns on and the app has not already
 * started the service, it waits 3 seconds, then starts and binds MokoService. Once bound, it
 * registers a response receiver on the service and runs a timer: every two minutes a one-minute
 * scan reports each device back to this same object. Scanned devices are parsed and kept by MAC
 * address. Each result rebuilds a list sorted by signal strength, and the strongest device's URL
 * frames are posted as notifications, once per beacon while its stored flag is set. When Bluetooth
 * turns off, the timer, the scan, the receiver and the binding are released, and the notification
 * preferences are cleared.
 */
package com.zalledor.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zalledor.R;
import com.zalledor.beacon.entity.BeaconXInfo;
import com.zalledor.beacon.service.MokoService;
import com.zalledor.beacon.utils.BeaconXInfoParseableImpl;
import com.zalledor.beacon.utils.BeaconXParser;
import com.zalledor.utils.InfoPillPreferences;
import com.zalledor.utils.NotificationPreferences;
import com.zalledor.utils.NotificationUtils;
import com.moko.support.callback.MokoScanDeviceCallback;
import com.moko.support.entity.DeviceInfo;
import com.moko.support.log.LogModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The object serves both as the system broadcast receiver and as the scan callback given to
 * startScanDevice, so scan results land on the fields of this instance.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver implements MokoScanDeviceCallback {

    private String TAG = BluetoothBroadcastReceiver.class.getSimpleName();

    private MokoService mMokoService;
    /**
     * Set true once any parsed device is held. It is reset when Bluetooth turns on and is only
     * logged when a scan stops.
     */
    boolean beaconFound = false;
    /**
     * Latest parsed record per MAC address; hearing a device again overwrites its entry. The map
     * is cleared at each scan start.
     */
    private HashMap<String, BeaconXInfo> beaconXInfoHashMap;
    /**
     * Rebuilt from the map on every result and sorted strongest signal first.
     */
    private ArrayList<BeaconXInfo> beaconXInfos;
    /**
     * A new parser is made before each scan starts, because onScanDevice uses it on the first
     * result.
     */
    private BeaconXInfoParseableImpl beaconXInfoParseable;
    /**
     * Context of the latest broadcast, used later by the delayed start, the teardown and
     * updateDevices for services, strings and preferences.
     */
    private Context mContext;
    /**
     * Repeating scan schedule. startScan replaces it, and the Bluetooth-off branch cancels it.
     */
    private Timer timer;

    /**
     * Runs once MokoService is bound. It keeps the service reference and registers the response
     * receiver on the service, and only then begins the periodic scan, so no scan starts before
     * binding completes.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LogModule.i("BluetoothBroadcastReceiver -> onServiceConnected()");
            mMokoService = ((MokoService.LocalBinder) service).getService();
            // register receiver which used receive the response data.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.moko.beaconx.ACTION_CONNECT_SUCCESS");
            filter.addAction("com.moko.beaconx.ACTION_CONNECT_DISCONNECTED");
            filter.addAction("com.moko.beaconx.ACTION_RESPONSE_SUCCESS");
            filter.addAction("com.moko.beaconx.ACTION_RESPONSE_TIMEOUT");
            filter.addAction("com.moko.beaconx.ACTION_RESPONSE_FINISH");
            // Priority only affects the delivery order of ordered broadcasts among receivers of
            // these actions.
            filter.setPriority(100);
            mMokoService.registerReceiver(mReceiver, filter);

            startScan();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            final String action = intent.getAction();
            // UI events.
            if ("com.moko.beaconx.ACTION_CONNECT_SUCCESS".equals(action)) {
                // Devices connection was successful. You can perform custom actions.
            }
            if ("com.moko.beaconx.ACTION_CONNECT_DISCONNECTED".equals(action)) {
                // Device disconnected. You can perform custom actions.
            }
            if ("com.moko.beaconx.ACTION_RESPONSE_TIMEOUT".equals(action)) {
                // Device command response timed out. You can perform custom actions.
            }
            if ("com.moko.beaconx.ACTION_RESPONSE_FINISH".equals(action)) {
                // Device commands ended. You can perform custom actions.
            }
            // Handle the data returned by the device.
            if ("com.moko.beaconx.ACTION_RESPONSE_SUCCESS".equals(action)) {
            }
        }
    };

    /**
     * Each broadcast stores the context and replaces both device collections with new empty ones,
     * so results held from an earlier broadcast on this instance are dropped.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogModule.i("BluetoothBroadcastReceiver -> onReceive()");
        Log.i(TAG, "onReceive");
        mContext = context;
        beaconXInfoHashMap = new HashMap<>();
        beaconXInfos = new ArrayList<>();

        // Get the Bluetooth Adapter state
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only STATE_TURNING_OFF and STATE_ON are acted on. STATE_TURNING_ON, STATE_OFF and
            // the ERROR default from getIntExtra fall through unhandled.
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_OFF:
                    LogModule.i("BluetoothBroadcastReceiver -> Bluetooth Turned Off");
                    // Teardown runs only if this instance holds the bound service. The timer is
                    // cancelled first so no new scan starts. Pending handler messages with code 0,
                    // the scan, the response receiver and the binding are then released in turn.
                    if (mMokoService != null) {
                        Log.d(TAG, "=======" + "service not null so stop it");
                        if (timer != null)
                            timer.cancel();
                        mMokoService.mHandler.removeMessages(0);
                        mMokoService.stopScanDevice();
                        mMokoService.unregisterReceiver(mReceiver);
                        // Unbinding must use the same context as the bind, which was the
                        // application context.
                        mContext.getApplicationContext().unbindService(mServiceConnection);
                        mMokoService = null;
                    } else {
                        Log.d(TAG, "=======" + "*** service null, stopped it");
                    }
                    // Runs whether or not a service was bound, so the notification preferences are
                    // wiped on every turn-off.
                    new NotificationPreferences(mContext).clearPreferences();
                    break;
                case BluetoothAdapter.STATE_ON:
                    // Reset so that the onStopScan log reflects only devices found since this
                    // power-on.
                    beaconFound = false;
                    LogModule.i("BluetoothBroadcastReceiver -> Bluetooth Turned On");

                    // Skip starting the service if the app has already started it
                    boolean isAppOpened = new InfoPillPreferences(context).getIsAppOpenedStartedService();

                    // If the app already started the service, nothing is started or bound here,
                    // which avoids a second start.
                    if (!isAppOpened) {
                        Log.d(TAG, "====== On Bluetooth starting service");
                        // Wait a little after Bluetooth turns on before starting the service
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.d(TAG, "====== On Bluetooth postDelayed called");
                                Intent intent = new Intent(mContext, MokoService.class);
                                Log.d(TAG, "====== service not running start then");

                                // The service is started before binding because bindService with
                                // flags 0 does not create it. Starting it also keeps it running
                                // apart from the binding.
                                mContext.startService(intent);
                                mContext.getApplicationContext().bindService(intent, mServiceConnection, 0);
                            }
                        }, 3000);
                    } else {
                        Log.d(TAG, "====== On Bluetooth no start service");
                    }

                    break;
            }
        }
    }

    /**
     * Called for each advertisement during a scan. A null parse means the device was not
     * recognised, and it is ignored. Otherwise the device replaces any earlier entry for its MAC,
     * and the notification logic reruns on every result.
     */
    @Override
    public void onScanDevice(DeviceInfo device) {
        Log.i(TAG, "======" + "onScanDevice");
        BeaconXInfo deviceInfo = beaconXInfoParseable.parseDeviceInfo(device);
        if (deviceInfo == null) {
            Log.i(TAG, "=====" + "No Device");
            return;
        }
        beaconXInfoHashMap.put(deviceInfo.mac, deviceInfo);
        updateDevices();
    }

    /**
     * Only logs; beaconFound stays true through later scans until Bluetooth is turned on again.
     */
    @Override
    public void onStopScan() {
        Log.i(TAG, "====== onStopScan");

        LogModule.i("BluetoothBroadcastReceiver -> onStopScan()");
        LogModule.i("BluetoothBroadcastReceiver -> Found Devices = " + this.beaconFound);
    }

    /**
     * Clearing here means updateDevices sees only devices heard in the current one-minute scan.
     */
    @Override
    public void onStartScan() {
        beaconXInfoHashMap.clear();
    }

    /**
     * Picks the device with the strongest signal and orders its frames by type. It collects the
     * URL frames and, if that MAC has no shown flag, posts one notification per URL and then sets
     * the flag. For example, devices at rssi -60 and -75 sort as [-60, -75], so the -60 device is
     * used.
     */
    private void updateDevices() {
        Log.i(TAG, "====== updateDevices");
        beaconXInfos.clear();
        beaconXInfos.addAll(beaconXInfoHashMap.values());
        int validListSize = beaconXInfos.size();

        if (validListSize > 0)
            this.beaconFound = true;

        // Sorts by descending RSSI: a less negative value is a stronger signal and comes first.
        // Ties keep their order because Collections.sort is stable.
        Collections.sort(beaconXInfos, new Comparator<BeaconXInfo>() {
            @Override
            public int compare(BeaconXInfo lhs, BeaconXInfo rhs) {
                if (lhs.rssi > rhs.rssi) {
                    return -1;
                }
                if (lhs.rssi < rhs.rssi) {
                    return 1;
                }
                return 0;
            }
        });

        ArrayList<String> urls = new ArrayList<>();
        if (beaconXInfos.size() > 0) {
            Log.i(TAG, "====== Name : " + beaconXInfos.get(0));
            // Only the strongest device's frames are examined, so other devices in the same scan
            // produce no notification on this pass.
            ArrayList<BeaconXInfo.ValidData> validDatas = new ArrayList<>(beaconXInfos.get(0).validDataHashMap.values());

            // Ascending by frame type, so type 1 frames are handled before type 4 frames.
            Collections.sort(validDatas, new Comparator<BeaconXInfo.ValidData>() {
                @Override
                public int compare(BeaconXInfo.ValidData o1, BeaconXInfo.ValidData o2) {
                    if (o1.type > o2.type) {
                        return 1;
                    }
                    if (o1.type < o2.type) {
                        return -1;
                    }
                    return 0;
                }
            });
            urls.clear();
            for (BeaconXInfo.ValidData validData : validDatas) {
                switch (validData.type) {
                    case 1: // URL data
                        Log.i(TAG, "URL : " + BeaconXParser.getURL(validData.data).url);
                        urls.add(BeaconXParser.getURL(validData.data).url);
                        break;
                    case 4: // device info data
                        // The parsed value is not kept. A non-numeric battery string makes
                        // parseInt throw NumberFormatException, which ends this update.
                        Integer.parseInt(BeaconXParser.getDevice(validData.data).battery);
                        break;
                }
            }

            Log.i(TAG, "========= Size of urls:" + urls.size());
            // Send just one notification per beacon

            if (!new NotificationPreferences(mContext).checkNotificationDisplayedForBeacon(beaconXInfos.get(0).mac)) {
                // A beacon with no URL frames leaves its flag unset, so it is checked again on
                // each later result.
                if (urls != null && urls.size() > 0) {
                    // An ID is stored for this MAC before posting, and each URL notification below
                    // reads back that same ID.
                    new InfoPillPreferences(mContext).setNotificationIdForBeaconDetected(beaconXInfos.get(0).mac);
                    for (int i = 0; i < urls.size(); i++) {
                        new NotificationUtils(mContext).displayNotificationForBeaconDetected("",
                                mContext.getString(R.string.notification_title),
                                mContext.getString(R.string.notification_description),
                                urls.get(i), new InfoPillPreferences(mContext).getNotificatioIdForBeacon(beaconXInfos.get(0).mac));
                        Log.i(TAG, "========= Notification shown for url : ");
                        LogModule.i("BluetoothBroadcastReceiver -> Notification shown for url");
                    }

                    // Update in preferences
                    new NotificationPreferences(mContext).setNotificationDisplayedForBeacon(beaconXInfos.get(0).mac);
                }
            } else {
                Log.i(TAG, "========= Notification already shown for url");
            }
        }
    }

    /**
     * Any earlier timer is cancelled so only one schedule runs. The task fires at once and then
     * every 1000*60*2 = 120000 ms. Each run scans for 60000 ms, leaving about a minute idle
     * between scans.
     */
    private void startScan() {
        Log.i(TAG, "========= startScan");
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

                                      @Override
                                      public void run() {
                                          // This runs on the Timer's background thread, and a
                                          // cycle is skipped when the adapter is not on.
                                          if (isBluetoothAvailable()) {
                                              Log.i(TAG, "Bluetooth Available");
                                              beaconXInfoParseable = new BeaconXInfoParseableImpl();
                                              mMokoService.startScanDevice(BluetoothBroadcastReceiver.this);

                                              // The stop is posted to the service's handler and
                                              // fires 60000 ms after the scan starts.
                                              mMokoService.mHandler.postDelayed(new Runnable() {
                                                  public void run() {
                                                      mMokoService.stopScanDevice();
                                                      Log.d(TAG,"========= stopped scan");
                                                  }
                                              }, 1000 * 60); // Stop Scan after specified time
                                          }
                                      }
                                  }, 0, 1000 * 60 * 2); // Start Scan every specified time

    }

    /**
     * True only when a default adapter exists, is enabled and reports STATE_ON. It is false on
     * hardware without Bluetooth.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON);
    }

}
