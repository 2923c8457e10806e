/*
 * Posts a notification for a detected beacon unless the notification setting in
 * InfoPillPreferences is off. It fetches the beacon URL synchronously through FetchHtmlContent. It
 * uses the page title and description as the notification's title and text when they are
 * non-empty, and otherwise falls back to the given message and "Open <url>". On Android O and
 * later it first creates a high-importance channel and a channel group, and on Android N and later
 * it groups notifications under GROUP_KEY. Tapping the notification opens the URL in a view intent
 * with SplashScreenActivity's parent stack, and cancelNotification removes the notification with
 * id 1000.
 */
package com.zalledor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalledor.R;
import com.zalledor.activities.SplashScreenActivity;
import com.zalledor.tasks.FetchHtmlContent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class NotificationUtils {

    private String TAG = "NotificationUtils";

    private Context context;

    private static final String GROUP_KEY = "INFOPILL_NOTIFICATION_GROUP";

    public NotificationUtils(Context context) {
        this.context = context;
    }


    /**
     * Method to display notification for detected beacon
     *
     * @param beaconId         beacon id
     * @param message          message
     * @param channelDescription text used as the channel description
     * @param beaconDefaultUrl beacon default url
     */
    public void displayNotificationForBeaconDetected(String beaconId, String message, String channelDescription,
                                                     final String beaconDefaultUrl, int notificationId) {

        // The notification setting defaults to on, so nothing is skipped until it has been stored
        // as false.
        if (!new InfoPillPreferences(context).getNotificationDisplayStatus()) {
            return;
        }

        FetchHtmlContent fetchHtmlContent = new FetchHtmlContent(context, null);
        Log.d(TAG, "=== calling asyn task ");
        String textStr = "Open " + beaconDefaultUrl;
        Map<String, String> data = new HashMap<>();
        try {
            // get() blocks the calling thread until the page fetch ends; with a null callback,
            // onPostExecute only logs the map.
            data = fetchHtmlContent.execute(beaconDefaultUrl).get();
            Log.d(TAG, "=== noti data = " + data);
        } catch (ExecutionException e) {
            // On failure data stays the empty map, so both the title and the text take their
            // fallbacks below.
            e.printStackTrace();
            textStr = "Open " + beaconDefaultUrl;
        } catch (InterruptedException e) {
            e.printStackTrace();
            textStr = "Open " + beaconDefaultUrl;
        }

        // For example, when offline both values are "" and the notification shows the message and
        // "Open <url>". A page titled "Cafe" without a description meta tag shows "Cafe" and "Open
        // <url>".
        String title = "";
        String description = "";
        if (data != null) {
            if (data.containsKey("title")) {
                title = data.get("title");
            }

            if (data.containsKey("description")) {
                description = data.get("description");
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel("my_channel_01", "my_channel", NotificationManager.IMPORTANCE_HIGH);
            // The channel id "my_channel_01" must match the builder's channel id below.
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Values alternate wait and vibrate durations in milliseconds, starting with a 100 ms
            // wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel.setShowBadge(true);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);

                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("GROUP_ID", GROUP_KEY);
                mNotificationManager.createNotificationChannelGroup(notificationChannelGroup);
            }

            mBuilder = new NotificationCompat.Builder(context, "my_channel_01")
                    .setSmallIcon(R.drawable.notification)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setColor(context.getResources().getColor(android.R.color.holo_red_dark, null));

        } else {
            // Before Android O no channel exists, so the builder takes no channel id.
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.notification);

        }

        // a failed page fetch leaves title and description null
        if (title != null && title.length() > 0) {
            mBuilder.setContentTitle(title);
        } else {
            mBuilder.setContentTitle(message);
        }

        if (description != null && description.length() > 0) {
            mBuilder.setContentText(description);
        } else {
            mBuilder.setContentText(textStr);
        }


        Log.d(TAG, "=== called async task");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grouping by GROUP_KEY lets the system bundle several beacon notifications together.
            mBuilder.setGroup(GROUP_KEY);
        }

        // Sound is tied to the near-by setting, which defaults to true.
        if (new InfoPillPreferences(context).getNearByStatus()) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        mBuilder.setAutoCancel(true);

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(beaconDefaultUrl));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Using notificationId as the request code keeps one PendingIntent per notification, and
        // FLAG_UPDATE_CURRENT refreshes the URL intent when an id is reused.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    int SCANNING_NOTIFICATION_ID = 1000;

    public void cancelNotification() {
        // Only id 1000 is cancelled; InfoPillPreferences hands out beacon ids from 0 to 99, which
        // stay outside it.
        NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(SCANNING_NOTIFICATION_ID);
    }
}
