/*
 * Shows a status-bar notification for incoming IM messages while the app is not in the foreground.
 * getInstance creates the single instance, whose constructor subscribes it to MessageEvent; update
 * then filters each event and PushNotify builds and posts the notification. Nothing is shown until
 * getInstance has been called once.
 */
package com.nordaro.jkc.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 收到 IM 新消息时，若应用在后台且用户开启了新消息通知，就在通知栏提醒
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "im_message";
    private static final int NOTIFY_ID = 520;
    private static PushUtil instance;

    private PushUtil() {
        // The subscription lives as long as the singleton; nothing here removes it.
        MessageEvent.getInstance().addObserver(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessage payloads can produce a notification; any other data, including null, is
        // ignored.
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        Context context = MyApplication.getInstance();
        // Own messages, a switched-off "新消息通知" setting and a visible app give no notification.
        if (msg.isSelf() || !SpfUtils.getSpfUtils(context).getnotify() || isForeground(context)) {
            return;
        }
        PushNotify(context, msg.getSender(), msg.getText());
    }

    private void PushNotify(Context context, String sender, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; creating a channel whose ID already exists does not
        // add a second one, so doing it for each message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "新消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // This is null when the package has no launcher activity, and then the notification gets
        // no tap action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is only added from API 23, where it exists; apps targeting recent
            // Android versions must give every PendingIntent a mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.jkc_logo)
                .setContentTitle(sender)
                .setContentText(content)
                .setTicker(sender + ":" + content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        // The fixed NOTIFY_ID makes each new message replace the previous notification instead of
        // stacking.
        manager.notify(NOTIFY_ID, builder.build());
    }

    private boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // Only this process's entry counts, and its importance must be exactly
                // IMPORTANCE_FOREGROUND, so a merely visible app is treated as background.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
