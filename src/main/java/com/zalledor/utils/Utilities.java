package com.zalledor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class Utilities {

    private static String TAG = "com.zalledor.utils.Utilities";

    /**
     * Matches by fully qualified class name. From API 26, getRunningServices reports only the
     * calling app's own services.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    Log.i(TAG, "com.zalledor.activities.isMyServiceRunning" + true);
                    return true;
                }
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    /**
     * Checks if a day has been passed after displaying notification for a beacon
     *
     * @param context  context of the app
     * @param beaconId beacon id
     * @return true if a day has been passed, false otherwise
     */
    public boolean isDayPassedAfterDisplayingNotification(Context context, String beaconId) {

        NotificationPreferences notificationPreferences = new NotificationPreferences(context);
        long displayedTime = notificationPreferences.getTimeDisplayedForBeacon(beaconId);

        // 24 * 60 * 60 * 1000 = 86,400,000 ms. The l suffix makes the product a long.
        long dayInMilliSeconds = 24 * 60 * 60 * 1000l;

        long dayGo = displayedTime + dayInMilliSeconds;   // after this we can display notification

        long current = System.currentTimeMillis();

        Log.d(TAG, "====== current = " + current + " dayGo=" + dayGo + " displayedTime=" + displayedTime);

        // The comparison is strict, so exactly 24 hours after display the result is still false. A
        // beacon never shown has time 0, which makes dayGo 86,400,000 and the result true.
        if (dayGo < current) {
            return true;
        }

        return false;
    }
}
