package com.zalledor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "infopill_settings_pref" file. Every setter uses commit(), which writes synchronously
 * and blocks until the write finishes.
 */
public class InfoPillPreferences {

    private String TAG = "InfoPillPreferences";
    private Context mContext;

    public InfoPillPreferences(Context context) {
        this.mContext = context;
    }

    /**
     * The file name must stay the same across releases, or saved settings are lost.
     */
    protected SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("infopill_settings_pref", Context.MODE_PRIVATE);
    }

    // Method to save app open status
    public void setAppOpenedServiceStartedFlag(boolean flag) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("app_opened", flag);
        editor.commit();
    }

    // Method to get app open status
    public boolean getIsAppOpenedStartedService() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean("app_opened", false);
    }

    // Method to save enable logging status
    public void setEnableLoggingFlag(boolean flag) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("enable_logging", flag);
        editor.commit();
    }

    // Method to get enable logging status
    public boolean getEnableLoggingFlag() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean("enable_logging", false);
    }

    // Method to save background scanning status
    public void setBackgroundScanStatus(boolean status){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("background_status", status);
        editor.commit();
    }

    //Method to get background scanning status
    // default will be true for background scan
    public boolean getBackgroundScanStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean("background_status", true);
    }

    // Method to save near by status
    public void setNearByStatus(boolean status){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("near_by_status", status);
        editor.commit();
    }

    //Method to getNearbyStatus
    // default is on/true
    public boolean getNearByStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean("near_by_status", true);
    }

    // Method to save display app badge status
    public void setDisplayAppBadgesStatus(boolean status){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("app_badge_status", status);
        editor.commit();
    }

    //Method to get display app badge status
    // default is off for app badges
    public boolean getDisplayAppBadgesStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean("app_badge_status", false);
    }

    // Method to save notification display status
    public void setNotificationDisplayStatus(boolean status){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notification_on", status);
        editor.commit();
    }

    // Method to get notification display status
    // default is on for notification
    public boolean getNotificationDisplayStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean("notification_on", true);
    }

    /**
     * Stores the next id from 0 to 99, in turn, under the beacon id itself as the key, so up to
     * 100 beacons get distinct ids. Calling this again replaces the earlier id. Beacon ids share
     * this file's key space with the settings keys above, such as "app_opened".
     */
    public void setNotificationIdForBeaconDetected(String beaconId){
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int  n = sharedPreferences.getInt("next_notification_id", 0);
        editor.putInt("next_notification_id", (n + 1) % 100);
        editor.putInt(beaconId, n);
        editor.commit();
    }

    /**
     * Returns 1 when no id is stored for the beacon. If the key holds a non-int value, such as a
     * beacon id equal to one of the boolean keys, getInt throws ClassCastException.
     */
    public int getNotificatioIdForBeacon(String beaconId){
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(beaconId, 1);
    }


}
