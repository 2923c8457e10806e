/*
 * String constants naming two shared-preference files and a WEB_URL key, shared across the app.
 */
package com.zalledor.constants;

public class AppConstants {
    public static final String SHARED_NOTIFICATION_PREF = "infopill_notifications_pref";
    public static final String SHARED_SETTINGS_PREF = "infopill_settings_pref";
    public static final String WEB_URL = "WEB_URL";
}
