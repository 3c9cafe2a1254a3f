/*
 * Turns Firebase Cloud Messaging callbacks into local behaviour: a refreshed registration token is
 * only printed, and a message with a notification part becomes a system notification that opens
 * MsgDlgActivity when tapped. The id handed to that activity comes from the data payload's
 * "click_action" entry, or from the notification's own click action when the payload is empty.
 * Messages without a notification part go to the superclass handler.
 */
package com.fenrotro.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kuaidiok.umengpush.MsgDlgActivity;
import com.kuaidiok.xinde88.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Each new token is passed to sendRegistrationToServer, which here only prints it to
        // stdout.
        sendRegistrationToServer(s);
    }

    public void sendRegistrationToServer(String str_device_token){
        System.out.println("refreshedToken ***********************= " + str_device_token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        System.out.println("onMessageReceived remoteMessage.getFrom()***************= " + remoteMessage.getFrom());
        System.out.println("Message data payload***************= " + remoteMessage.toString());

        String msg_id_temp = "";
        // msg_id_temp stays "" when the data payload is empty, and that "" is what selects the
        // notification's click action below.
        if (remoteMessage.getData().size() > 0) {
            msg_id_temp = remoteMessage.getData().get("click_action");
            System.out.println("msg_id1 = " + msg_id_temp);
        }

        // Only messages that carry a notification block produce a local notification here.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody()
                    , "".equals(msg_id_temp)? remoteMessage.getNotification().getClickAction() : msg_id_temp);
        } else {
            super.onMessageReceived(remoteMessage);
        }
    }

    private void sendNotification(String title, String body, String msg_id_src) {

        Intent intent = new Intent(this, MsgDlgActivity.class);

        intent.putExtra("msg_id", msg_id_src); //消息ID
        // Only an empty title gets the fallback text; a null title is passed on unchanged.
        if ("".equals(title)) {
            title = "通知";
        }
        intent.putExtra("title", title);
        intent.putExtra("title_src", "");
        intent.putExtra("msg_tye", "2"); //消息类型

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are overwritten by the latest message; FLAG_ONE_SHOT lets it
        // be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every message before notify; the platform keeps an
            // existing channel's importance if the id already exists.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "jiyun",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed notification id 0 makes each new message replace the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
