/*
 * Receives Firebase Cloud Messaging messages, saves the data part of each one to the local push
 * table, then shows it to the user. onMessageReceived copies the data keys into a Push, writes it
 * through PushDBAdapter and passes it to sendNotification. sendNotification either builds a system
 * notification that opens PushTreatActivity on tap or launches FcmPuDialog at once, depending on
 * what BBBLib.isActRunning returns. The running push count lives in PreferencesLib and is raised
 * only on the notification path.
 */
package org.pritenia.demo.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;

import org.pritenia.R;
import org.pritenia.demo.Activity.FcmPuDialog;
import org.pritenia.demo.Activity.PushTreatActivity;
import org.pritenia.demo.DB.PushDBAdapter;
import org.pritenia.demo.Domain.Push;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;

public class FireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG       = "MyFirebaseMsgService";
    private static final String LOG_TAG   = "FCMService";

    /**
     * Holds the last picture downloaded for a big-picture notification; as a field, it outlives
     * the call that set it.
     */
    Bitmap bigPicture;
    /**
     * A working copy of the push count read from preferences; the preference, not this field, is
     * what carries the count to the next message.
     */
    private int messageCount;

    private BBBLib bib             = null;
    private PreferencesLib pref    = null;

    @Override
    public void onNewToken(String token) {
        // Only defers to the base class; the new token is not stored or sent anywhere here.
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessageReceived");
        Push push = new Push();

        Log.e(LOG_TAG, "FCMService onMessageReceived!!");

        // Created before message handling because sendNotification reads and updates the push
        // count through it.
        pref = new PreferencesLib(this);

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if( remoteMessage.getData().size() > 0 ) {
            // Map.get returns null for any key the sender left out, so these fields can become
            // null despite the "" defaults in Push, which is why sendNotification checks for null.
            // reg_date is not read from the payload and stays "".
            push.setFcm_seq(remoteMessage.getData().get("fcm_seq"));
            push.setData_title(remoteMessage.getData().get("title"));
            push.setData_msg(remoteMessage.getData().get("message"));
            push.setData_click_action(remoteMessage.getData().get("click_action"));
            push.setData_img_src(remoteMessage.getData().get("img_src"));
            push.setData_url_src(remoteMessage.getData().get("url_src"));
            push.setData_del_date(remoteMessage.getData().get("del_date"));

            Log.e(TAG, "Message data payload      : " + remoteMessage.getData());
            Log.e(TAG, "Message data fcm_seq      : " + push.getFcm_seq());
            Log.e(TAG, "Message data title        : " + push.getData_title());
            Log.e(TAG, "Message data message      : " + push.getData_msg());
            Log.e(TAG, "Message data click_action : " + push.getData_click_action());
            Log.e(TAG, "Message data img_src      : " + push.getData_img_src());
            Log.e(TAG, "Message data url_src      : " + push.getData_url_src());
            Log.e(TAG, "Message data del_date     : " + push.getData_del_date());

            PushDBAdapter pushDBAdapter = new PushDBAdapter(this);
            // The row is stored before the notification is built, so it is saved even if showing
            // the notification fails later; open must come before insertEntry and close after it.
            pushDBAdapter.open();
            pushDBAdapter.insertEntry(push);
            pushDBAdapter.close();

            //푸시 메시지 전송
            sendNotification(push);
        }

        // Check if message contains a notification payload.
        if( remoteMessage.getNotification() != null ) {
            // A notification-only message is just logged; without a data payload, this code stores
            // and shows nothing.
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    //푸시 메시지 발송
    private void sendNotification(Push push) {
        Log.e(LOG_TAG, "FCMService sendNotification!!");

        // The cast keeps only the low 32 bits of the millisecond clock, so 4294967396 becomes 100,
        // and the result may be negative. As the request code, it gives each message its own
        // PendingIntent with its own extras instead of reusing an earlier one.
        int nid = (int) System.currentTimeMillis();

        bib = new BBBLib(this);
        // An empty string from isActRunning selects the system notification; any other value skips
        // it and opens FcmPuDialog directly in the else branch.
        if(bib.isActRunning(this).equals("")){

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.bbb_icon);
            String channelId = getString(R.string.default_notification_channel_id);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification.Builder notificationBuilder;

            // Notification channels exist only from Android 8.0 (API 26); older versions build the
            // notification without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e(TAG, ">>> NotificationChannel creating!!");

                NotificationChannel notificationChannel  = notificationManager.getNotificationChannel(channelId);
                // The channel is created only on first use, and an existing channel keeps its
                // settings. The vibration pattern alternates wait and vibrate durations in
                // milliseconds, starting with a 100 ms wait.
                if( notificationChannel == null ) {
                    notificationChannel = new NotificationChannel(channelId, "bbb_chn", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200 ,300, 400, 500, 400, 300, 200, 400});
                }

                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder = new Notification.Builder(this, channelId);

            }else {
                notificationBuilder = new Notification.Builder(this);

            }

            // The count is read, raised by one and written back before the notification is built:
            // with 4 stored, this notification shows 5 and 5 is saved for the next message.
            messageCount = pref.getPushCount();
            messageCount++;

            pref.setPushCount(messageCount);

            notificationBuilder.setSmallIcon(R.drawable.bbb_icon)
                    .setNumber(messageCount)
                    .setLargeIcon(icon)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentTitle(push.getData_title());

            // With an image URL, the message text goes only into the big-picture summary. The
            // download runs inside this call, and if it or decoding fails, the exception is logged
            // and the notification still shows with just its title.
            if( push.getData_img_src() != null && !push.getData_img_src().equals("") ) {
                Log.e(LOG_TAG, "FCMService img_src[" + push.getData_img_src() + "]");
                try{
                    InputStream in = new URL(push.getData_img_src()).openConnection().getInputStream();
                    bigPicture = BitmapFactory.decodeStream( in );
                    in.close();
                    notificationBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture).setBigContentTitle(push.getData_title()).setSummaryText(push.getData_msg()))
                            .setWhen(System.currentTimeMillis())
                            .setShowWhen(true);
                }catch(Exception e){
                    Log.e(LOG_TAG, "FCMService Exception[" + e.toString() + "]");
                }
            }else{
                if( push.getData_msg() != null ) {
                    // A multi-line message shows the push_big_info string while collapsed and the
                    // full message when expanded; a null message leaves the body empty.
                    if( push.getData_msg().contains("\n") ) {
                        notificationBuilder.setContentText(getResources().getString(R.string.push_big_info))
                                .setStyle(new Notification.BigTextStyle().bigText(push.getData_msg()))
                                .setWhen(System.currentTimeMillis())
                                .setShowWhen(true);
                    }else{
                        notificationBuilder.setContentText(push.getData_msg())
                                .setWhen(System.currentTimeMillis())
                                .setShowWhen(true);
                    }
                }
            }

            // The extras carry the sequence number, title and message, so a tap opens
            // PushTreatActivity for the same push.
            Intent intent = new Intent(this, PushTreatActivity.class);
            intent.putExtra("FCM_SEQ"    , push.getFcm_seq());
            intent.putExtra("TITLE"      , push.getData_title());
            intent.putExtra("MSG"        , push.getData_msg());

            Log.e(TAG, ">>> FCM_SEQ      [" + push.getFcm_seq()      + "]");
            Log.e(TAG, ">>> TITLE        [" + push.getData_title()   + "]");
            Log.e(TAG, ">>> MSG          [" + push.getData_msg()     + "]");

            // URL_SRC and CLICK_ACTION are added only when non-empty, so a null or empty value
            // never appears as an extra.
            if( push.getData_url_src() != null && !push.getData_url_src().equals("") ) {
                Log.e(LOG_TAG, "FCMService url_src[" + push.getData_url_src() + "]");
                intent.putExtra("URL_SRC", push.getData_url_src());
            }

            if( push.getData_click_action() != null && !push.getData_click_action().equals("") ) {
                Log.e(LOG_TAG, "FCMService click_action[" + push.getData_click_action() + "]");
                intent.putExtra("CLICK_ACTION", push.getData_click_action());
            }

            // SINGLE_TOP reuses a PushTreatActivity already at the top of its task instead of
            // stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, nid /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setContentIntent(pendingIntent);
            // Every notification here uses id 0, so each new one replaces the one currently shown
            // instead of adding another, while the number set above keeps counting all of them.
            notificationManager.notify(/*notification id*/0, notificationBuilder.build());

        }else{
            // Carries the same extras as the notification path, but the push count is not raised
            // here.
            Intent intent = new Intent(this, FcmPuDialog.class);
            intent.putExtra("FCM_SEQ", push.getFcm_seq());
            intent.putExtra("TITLE", push.getData_title());
            intent.putExtra("MSG", push.getData_msg());

            if( push.getData_url_src() != null && !push.getData_url_src().equals("") ) {
                Log.e(LOG_TAG, "FCMService url_src[" + push.getData_url_src() + "]");
                intent.putExtra("URL_SRC", push.getData_url_src());
            }

            if( push.getData_click_action() != null && !push.getData_click_action().equals("") ) {
                Log.e(LOG_TAG, "FCMService click_action[" + push.getData_click_action() + "]");
                intent.putExtra("CLICK_ACTION", push.getData_click_action());
            }

            try {
                // Sending the PendingIntent starts FcmPuDialog from the service without any tap;
                // if the intent has been cancelled, the exception is only logged and the push
                // stays in the database.
                PendingIntent.getActivity(this, nid, intent, PendingIntent.FLAG_ONE_SHOT).send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, ">>> CanceledException [" + e.toString() + "]");
            }
        }
    }
}
