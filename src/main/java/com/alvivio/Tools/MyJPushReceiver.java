/*
 * Receives JPush broadcasts and branches on the action string. It stores the registration id,
 * turns custom messages into local notifications through processCustomMessage, and starts
 * MainActivity when a notification is opened; other actions are only logged. regId is a
 * process-wide static that other code can read once registration has arrived. Any exception raised
 * while handling a broadcast is printed and swallowed, so onReceive always returns normally.
 */
package com.alvivio.Tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alvivio.MainActivity;
import com.alvivio.R;

public class MyJPushReceiver extends BroadcastReceiver {

    /**
     * Holds the most recent registration id. It stays null until a REGISTRATION broadcast is
     * received in this process, and each later one overwrites it.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ATg","[MyJPushReceiver] 广播被注册了");
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d("JESS", "[MyJPushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d("JESS", "[MyJPushReceiver] 接收到推送下来的自定义消息(内容为): " + bundle.getString("cn.jpush.android.MESSAGE"));
                // A custom message arrives as a bundle with no notification attached, so one is
                // built and posted here.
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("JESS", "[MyJPushReceiver] 接收到推送下来的通知");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extra)) {
                    Log.d("JESS", "[MyJPushReceiver] 接收到推送下来的通知附加字段" + extra);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("JESS", "[MyJPushReceiver] 用户点击打开了通知");

                Intent i = new Intent(context, MainActivity.class);
                // The whole push bundle is copied into the launch intent so MainActivity can read
                // the notification's fields.
                i.putExtras(bundle);
                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
                // reuses a MainActivity already in the task and clears the activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("JESS", "[MyJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing extra reads as false, so it is logged as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("JESS", "[MyJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d("JESS", "[MyJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 处理自定义消息，以通知的形式显示
     *
     * @param context 上下文
     * @param bundle  意图中包含的各种信息，包括Key: cn.jpush.android.MESSAGE
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // The bundle, including the message text, travels with the intent and reaches MainActivity
        // when the notification is tapped.
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each message gets its own request code (the notification id below), so each
        // notification opens with its own message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String content = bundle.getString("cn.jpush.android.MESSAGE");
        //获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //Android 8.0 及以上需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id "1" must match the id given to the builder below, because on Android 8.0
            // and later a notification posted to a channel that does not exist is not shown.
            // Creating it again on every message leaves an existing channel's importance
            // unchanged.
            NotificationChannel channel = new NotificationChannel("1", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notifyManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        // Auto-cancel removes the notification once it is tapped. The notification id used when
        // posting is the current time in seconds, so messages posted at 1000 s and 1001 s get ids
        // 1000 and 1001 and both stay visible.
        builder.setAutoCancel(true)
                .setContentText(content) //设置通知内容
                .setContentTitle("我是Title")//设置通知标题
                .setSmallIcon(R.mipmap.ic_launcher) //设置通知小ICON
                .setDefaults(Notification.DEFAULT_ALL)//设置通知的提醒方式： 呼吸灯,震动，铃声等等
                .setContentIntent(pendingIntent);//设置通知点击的动作（这里是跳转到Activity）
        // 获取通知实例
        Notification notification = builder.build();
        // 显示通知
        notifyManager.notify((int) (System.currentTimeMillis() / 1000), notification);
    }
}
