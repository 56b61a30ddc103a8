package galrevia.lyrical.videostatusmaker.prem;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import galrevia.lyrical.videostatusmaker.Activity.SplashActivity;
import galrevia.lyrical.videostatusmaker.R;

/**
 * Receives a pushed template id (extra "video_id", with "title" and "message") and posts a
 * notification. Its tap comes back here with ACTION_OPEN: video_id is set and the splash opens,
 * which then opens that template in VideoPlayActivity.
 */
public class Notification_Receive extends BroadcastReceiver {

    public static final String ACTION_OPEN = "galrevia.lyrical.videostatusmaker.OPEN_VIDEO";
    public static int video_id = 0;
    // Set when a screen was opened from a notification or link, so back leads to the menu.
    public static boolean ischecked = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("video_id");
        if (ACTION_OPEN.equals(intent.getAction())) {
            video_id = Integer.parseInt(id);
            Intent splash = new Intent(context, SplashActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splash);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("video_channel", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Intent open = new Intent(context, Notification_Receive.class);
        open.setAction(ACTION_OPEN);
        open.putExtra("video_id", id);
        PendingIntent pending = PendingIntent.getBroadcast(context, Integer.parseInt(id), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "video_channel")
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(pending)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(Integer.parseInt(id), builder.build());
    }
}
