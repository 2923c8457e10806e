package com.zalledor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps two entries per beacon in "infopill_notifications_pref": the beacon id maps to true, and
 * the beacon id plus "_time" maps to epoch millis of the last display.
 */
public class NotificationPreferences {
    
    private String TAG = "NotificationPreferences";
    private Context mContext;

    public NotificationPreferences(Context context) {
        this.mContext = context;
    }

    protected SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("infopill_notifications_pref", Context.MODE_PRIVATE);
    }

    // Method to set notification displayed time for beacon
    public void setNotificationDisplayedForBeacon(String beaconId) {

        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(beaconId, true);
        String beaconIdTime = beaconId + "_time"; // for getting the time when notification displayed
        long currentTime = System.currentTimeMillis();
        editor.putLong(beaconIdTime, currentTime);
        editor.commit();
    }

    // Method to get the time notification displayed
    public long getTimeDisplayedForBeacon(String beaconId){
        SharedPreferences sharedPreferences = getSharedPreferences();
        String beaconIdTime = beaconId + "_time"; // since we are storing this preference for this value
        // Returns 0 for a beacon never shown, so the one-day check in Utilities passes at once.
        return sharedPreferences.getLong(beaconIdTime,  0l);
    }

    // Method to get notification displayed status for the beacon
    public boolean checkNotificationDisplayedForBeacon(String beaconId){

        SharedPreferences sharedPreferences = getSharedPreferences();
        return  sharedPreferences.getBoolean(beaconId, false);
    }

    /**
     * Removes the flags and times for every beacon together.
     */
    public void clearPreferences(){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
