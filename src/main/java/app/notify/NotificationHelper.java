/*
 * Builds one notification when constructed and keeps it in the notification field for callers to
 * post. The constructor fills a NotificationCompat builder with a localized title and description,
 * a small icon, an optional large icon, maximum priority and a tap action that opens
 * SplashActivity. On Android O and later it first registers the silent channel "4609" the builder
 * points to. A NoSuchMethodError anywhere in that sequence leaves the field null.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.splash.SplashActivity;

import androidx.core.app.NotificationCompat;

/**
 * 通知栏帮助类
 */
public class NotificationHelper {

    public static NotificationHelper instance;
    public Notification notification;
    public static final CharSequence channelName = "channel_4609";
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        Notification tmp = null;
        try {
            // The channel id given here must equal the id of the channel registered below, or
            // Android O and later will not show the notification.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "4609");
            //设置Notification的标题，超过5120个字符时截断
            CharSequence title = context.getString(R.string.mw_notification_title, context.getString(R.string.app_name));
            // Example: a 6000-character title is cut to its first 5120 characters; shorter titles
            // pass unchanged.
            if (title != null && title.length() > 5120) {
                title = title.subSequence(0, 5120);
            }
            notificationBuilder.setContentTitle(title);
            //设置Notification的内容
            CharSequence text = context.getString(R.string.mw_notification_description);
            if (text != null && text.length() > 5120) {
                text = text.subSequence(0, 5120);
            }
            notificationBuilder.setContentText(text);
            //设置小图标
            notificationBuilder.setSmallIcon(R.drawable.mw_notification_small_icon);
            //设置Notification的显示图标
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mw_splash_logo);
            // BitmapFactory returns null when the resource can't be decoded as a bitmap, so the
            // large icon is then left unset.
            if (largeIcon != null) {
                notificationBuilder.setLargeIcon(largeIcon);
            }
            //设置Notification的优先级
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            // Channels exist only from Android O on, and there the channel's default importance,
            // not the builder's PRIORITY_MAX, decides how the notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建一个Notification的渠道
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //声明一个NotificationChannel
                NotificationChannel notificationChannel = new NotificationChannel("4609", channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                //将渠道的灯关闭
                notificationChannel.enableLights(false);
                //将渠道的震动关闭
                notificationChannel.enableVibration(false);
                //设置铃声为空
                notificationChannel.setSound(null, null);
                //注册该渠道
                notificationManager.createNotificationChannel(notificationChannel);
            }
            //设置点击Notification事件
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 4609 with FLAG_UPDATE_CURRENT reuses any matching existing
            // PendingIntent and replaces its extras instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 4609, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            //构建Notification
            tmp = notificationBuilder.build();
        } catch (NoSuchMethodError ignore) {
        }
        // Assigned after the try so the field ends up null when building failed.
        notification = tmp;
    }


}
