/*
 * Builds and posts the app's notifications. Most of them open SplashActivity on tap, with the
 * shown text under "msgContent" and a number under "notificationID"; showChannelNotification opens
 * a caller-given class instead. Notices posted under a random id pile up, while those under a
 * fixed id (0 or Integer.MAX_VALUE) replace the last one with that id. The ongoing notice that
 * keeps a service in the foreground uses id 1337. From Android O, createChannel registers a
 * low-importance channel for the builders that need one, while showChannelNotification keeps its
 * own high-importance channel.
 */
package com.syvotec.wozhuan3.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.main.SplashActivity;

import java.util.Random;

public class NotificationHelper {
    private static Random random = new Random();
	/**
	 * Sent only as the "notificationID" extra; the notice itself is posted under a random id.
	 */
	private static int ongoingNotificationId = 788;

    private NotificationHelper() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showBigTextNotification(Context context, String subject, String block) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("msgContent", block);
        notificationIntent.putExtra("notificationID", ongoingNotificationId);
        // FLAG_UPDATE_CURRENT replaces the extras if a matching PendingIntent already exists.
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // From Android O a notification without a channel is not shown.
        Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, createChannel(context)) : new Notification.Builder(context))
                .setContentTitle(subject)
                .setContentText(block)
                .setSmallIcon(R.drawable.ic_notif)
                .setStyle(new Notification.BigTextStyle().bigText(block))
                .setContentIntent(intent)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // Assigning flags replaces whatever flags build() had set. INSISTENT keeps repeating the
        // sound until the notice is cancelled or opened, and AUTO_CANCEL removes it on tap.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        // nextInt(Integer.MAX_VALUE) gives an id from 0 up to Integer.MAX_VALUE minus one.
        notificationManager.notify(random.nextInt(Integer.MAX_VALUE), notification);
    }

    
    /**
     * Only builds the notice; the caller posts it, as startForeground does through
     * getOngoingNotification. It uses the custom_notification layout for its title, text and icon.
     */
    public static Notification buildOngoingNotification(Context context, String block) {
        String subject = context.getString(R.string.ongoing_fwd);
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("msgContent", block);
        notificationIntent.putExtra("notificationID", 787);
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, 0);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification);
        remoteViews.setImageViewResource(R.id.notification_image, getIconRes(context));
        remoteViews.setTextViewText(R.id.notification_title, subject);
        remoteViews.setTextViewText(R.id.notification_text, block);
        // Below O, createChannel returns an empty id, which is ignored there because channels do
        // not exist.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, createChannel(context))
                .setCustomContentView(remoteViews)
                .setSmallIcon(R.drawable.ic_notif)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(intent)
                .setPriority(Notification.PRIORITY_MIN)
                ;
        return notificationBuilder.build();
    }

    /**
     * Fetched on the first call and then reused by every later showChannelNotification call.
     */
    private static NotificationManager notificationManager;
    /**
     * Each call replaces the previous notice, since all of them are posted under id 0.
     */
    public static void showChannelNotification(Context context, String title, String content, Class clz) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 设置点击跳转
        Intent hangIntent = new Intent(context, clz);
        NotificationCompat.Builder builder;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "brirodor_notif";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = notificationManager.getNotificationChannel(id);
            // The channel is created only once, so its name comes from the title of the first
            // call, and later titles do not rename it.
            if (mChannel == null) {
                mChannel = new NotificationChannel(id, title, importance);
                mChannel.enableVibration(true);
                // The values alternate wait and vibrate durations in milliseconds: wait 100,
                // vibrate 200, wait 300, and so on.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, id);
            // Request code 0 means that calls targeting the same class share one PendingIntent.
            PendingIntent intent = PendingIntent.getActivity(context, 0, hangIntent, 0);
            builder.setContentTitle(title)//设置通知栏标题
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(content) //设置通知栏显示内容
                    .setDefaults(Notification.DEFAULT_ALL)//设置通知提示音 / 呼吸灯 / 震动 / 默认 /全部(设置为默认值)
                    .setAutoCancel(true)//设置通知被点击一次是否自动取消
                    .setContentIntent(intent)
                    .setTicker(content)//通知首次出现在通知栏，带上升动画效果的
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
            ;
        } else {
            // Before O the channel id has no effect, so setPriority(PRIORITY_HIGH) is what raises
            // the notice.
            builder = new NotificationCompat.Builder(context, "brirodor_notif");
            PendingIntent intent = PendingIntent.getActivity(context, 0, hangIntent, 0);
            builder.setContentTitle(title)//设置通知栏标题
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(content) //设置通知栏显示内容
                    .setDefaults(Notification.DEFAULT_ALL)//设置通知提示音 / 呼吸灯 / 震动 / 默认 /全部(设置为默认值)
                    .setAutoCancel(true)//设置通知被点击一次是否自动取消
                    .setContentIntent(intent)
                    .setTicker(content)//通知首次出现在通知栏，带上升动画效果的
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH)
            ;
        }
        notification = builder.build();
        notificationManager.notify(0, notification);
    }

    public static void cancelNotification(Context context) {
        // Cancels only the ongoing notice, which is posted under id 1337.
        NotificationManager notificationManager = (NotificationManager) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(NotificationManager.class) : context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(1337);
    }

    /**
     * The text tells whether forwarding is on, as reported by StartupPolicy.isSwitchOn.
     */
    public static Notification getOngoingNotification(Context context) {
        String ongoingTitle = context.getString(R.string.ongoing_service);
        String ongoingText;
        if (StartupPolicy.isSwitchOn(context)) {
            ongoingText = ongoingTitle;
        } else {
            ongoingText = context.getString(R.string.ongoing_fwd_off);
        }
        return buildOngoingNotification(context, ongoingText);
    }

    /**
     * Below O this does nothing, so the service is not made a foreground service there.
     */
    public static void startForeground(Service service, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(1337, getOngoingNotification(context));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showCompatNotification(Context context, String subject, String block) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);//点击后的targetIntent
        notificationIntent.putExtra("msgContent", block);
        notificationIntent.putExtra("notificationID", 786);

        //PendingIntent作为参数，使其他应用程序可以像上面一样实现既定的动作
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //build()最低要求API16
        String subText = "";
        // A block longer than 45 characters is cut, so a 60-character block gives its first 45
        // characters plus "...", 48 in all.
        if (block.length() > 45) subText = block.substring(0, 45) + "...";
        else subText = block;
        final Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(subject);
        builder.setContentText(block);
        builder.setSmallIcon(R.drawable.ic_action_wozhuan);
        builder.setContentIntent(intent);
        builder.setOngoing(true);
        builder.setSubText(subText);
        builder.setNumber(100);
        builder.build();
        // getNotification builds the notice again from the builder's current settings.
        notificationManager.notify(Integer.MAX_VALUE, builder.getNotification());
    }

    /**
     * Set both ongoing and auto-cancel, so the user cannot swipe it away, but a tap removes it.
     */
    public static void showSimpleNotification(Context context, String subject, String block) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);//点击后的targetIntent
        notificationIntent.putExtra("msgContent", block);
        notificationIntent.putExtra("notificationID", 786);

        //PendingIntent作为参数，使其他应用程序可以像上面一样实现既定的动作
        PendingIntent intent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String subText = "";
        if (block.length() > 45) {
            subText = block.substring(0, 45) + "...";
        } else {
            subText = block;
        }
        // From Android O a notification without a channel is not shown.
        final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, createChannel(context)) : new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(subject);
        builder.setContentText(block);
        builder.setSmallIcon(R.drawable.ic_action_wozhuan);
        builder.setContentIntent(intent);
        builder.setOngoing(true);
        builder.setNumber(100);
        notificationManager.notify(Integer.MAX_VALUE, builder.getNotification());
    }

    /**
     * JELLY_BEAN and later get the big-text style; older versions take the plain builder path.
     */
    public static void showNotification(Context context, String subject, String block) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showBigTextNotification(context, subject, block);
        } else {
            showCompatNotification(context, subject, block);
        }
    }

    /**
     * Every call registers the same channel id. Registering an id that already exists keeps its
     * importance and only updates the name. Below O it returns an empty string.
     */
    private static String createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "GOING_NOTIF_CHANNEL_ID";
            String channelName = context.getString(R.string.going_notif_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            return notificationChannel.getId();
        }
        return "";
    }

    /**
     * Lollipop and later use ic_at in the custom layout; older versions use the launcher icon.
     */
    private static int getIconRes(Context context) {
        int smallImgId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallImgId = R.drawable.ic_at;
        } else {
            smallImgId = R.mipmap.ic_launcher;
        }
        return smallImgId;
    }
}
