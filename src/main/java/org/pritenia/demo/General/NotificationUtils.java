/*
 * Builds and posts notifications through one lazily created, shared NotificationManager. The first
 * call to getNotificationManager derives the channel id and name from the app name and, on Android
 * 8.0 and later, registers a low-importance channel. Both methods that build a notification call
 * it before reading CHANNEL_ID. Two fixed ids are used, one for general notifications and one for
 * the in-call notification. Posting again under the same id replaces the earlier notification, and
 * removeAllNotifications cancels both.
 */
package org.pritenia.demo.General;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.pritenia.R;
import org.pritenia.demo.Activity.CallActivity;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * Stays null until the first getNotificationManager call, and its null check also guards the
     * one-time channel setup.
     */
    private static NotificationManager notificationManager;

    private static String CHANNEL_ID;
    private static String CHANNEL_NAME;
    private static final int NOTIFICATION_ID = 271;
    public static final int NOTIFICATION_SERVICE_ID = 272;  // service

    /**
     * 특정 내용으로 노티피케이션을 발생
     */
    public static void createNotification(String title, String content, int resourceId, Class<?> cls) {
        // This call must come before the builder, because it is what sets CHANNEL_ID on first use.
        getNotificationManager();
        Context context = MainApp.getGlobalContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setOngoing(true);
        // This later call overrides the earlier setAutoCancel(true), so tapping does not dismiss
        // the notification, and setOngoing(true) stops the user from swiping it away.
        builder.setAutoCancel(false);
        builder.setOnlyAlertOnce(false);
        // This priority only takes effect below Android 8.0; from 8.0 on, the channel's low
        // importance governs instead.
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setSmallIcon(resourceId);

        Intent notificationIntent = new Intent(context, cls);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        builder.setContentIntent(intent);
        Notification notification = builder.build();
        // Every call reuses NOTIFICATION_ID, so a new notification replaces the previous one
        // rather than stacking.
        getNotificationManager().notify(NOTIFICATION_ID, notification);
    }

    /**
     * Empty, so calling it has no effect.
     */
    public static void createAppNotification() {

    }

    /**
     * Posts the in-call notification under the service id and also returns it to the caller.
     */
    public static Notification addServiceNotification() {
        // CHANNEL_ID is set up lazily by getNotificationManager()
        getNotificationManager();
    	Context context = MainApp.getGlobalContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher_background);

        Intent notificationIntent = new Intent(context, CallActivity.class);
        // Together these flags bring an existing CallActivity to the front instead of stacking a
        // new instance on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 0));

        builder.setContentText(context.getString(R.string.notification_text_in_call));
        Notification notification = builder.build();
        getNotificationManager().notify(NOTIFICATION_SERVICE_ID, notification);
        return notification;
    }

    public static void removeServiceNotification() {
        getNotificationManager().cancel(NOTIFICATION_SERVICE_ID);
    }

    public static void removeAllNotifications() {
        // Cancelling an id that has nothing posted has no effect, so this is harmless when either
        // notification is absent.
        getNotificationManager().cancel(NOTIFICATION_ID);
        removeServiceNotification();
    }

    private static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            Context context = MainApp.getGlobalContext();
            String appName = context.getString(R.string.app_name);
            CHANNEL_ID = appName + "_id";
            CHANNEL_NAME = appName + "_name";
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android 8.0, so on older versions the manager
            // is used with no channel registered.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
        }
        return notificationManager;
    }
}
