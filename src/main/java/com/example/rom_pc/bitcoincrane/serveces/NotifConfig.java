/*
 * Schedules and posts the reminder that coins can be claimed again. scheduleJob, on an instance
 * from newInstance, sets a device-waking alarm whose PendingIntent targets this same receiver
 * class. The system then creates its own instance and calls onReceive, which reads the saved
 * CfgNotifi through Cache, returns early when it is missing or turned off, and otherwise posts a
 * notification on a sound or silent channel that opens SplashActivity.
 */
package com.example.rom_pc.bitcoincrane.serveces;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.SplashActivity;
import com.example.rom_pc.bitcoincrane.dao.CfgNotifi;
import com.example.rom_pc.bitcoincrane.utils.Cache;

/**
 * The "coins ready" reminder: scheduleJob sets an alarm for the end of the claim interval, and
 * when it goes off the notification is posted if the saved settings allow it, with sound as they
 * say.
 */
public class NotifConfig extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 1537;
    private static final String CHANNEL_ID = "coins_ready";
    private static final String CHANNEL_SILENT_ID = "coins_ready_silent";

    /**
     * Set only by newInstance; the instance the system creates for onReceive leaves it null and
     * uses the context it is passed instead.
     */
    private Context context;

    public static NotifConfig newInstance(Context context) {
        NotifConfig notifConfig = new NotifConfig();
        notifConfig.context = context.getApplicationContext();
        return notifConfig;
    }

    /**
     * Fires at the absolute wall-clock time fromTime + interval; for example fromTime 1,000,000
     * and interval 3,600,000 ms fire at 4,600,000. An equal PendingIntent replaces any alarm set
     * earlier, so only the latest call counts.
     */
    public void scheduleJob(long fromTime, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, fromTime + interval, alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        // The fixed request code and the same target intent make every call yield the same
        // PendingIntent, which is what lets a new alarm replace the old one.
        return PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent(context, NotifConfig.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CfgNotifi cfg = new Cache<>(CfgNotifi.class, context).getCache();
        // Nothing saved yet counts as notifications off.
        if (cfg == null || !cfg.isNotific()) return;
        // From Android O a channel's sound is fixed once it is created, so the sound setting picks
        // one of two channels rather than changing one.
        String channel = cfg.isSound() ? CHANNEL_ID : CHANNEL_SILENT_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel,
                    context.getString(R.string.notifications), cfg.isSound()
                    ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            // Without this the low-importance channel would still take the default sound.
            if (!cfg.isSound()) notificationChannel.setSound(null, null);
            context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
        // The activity is started from outside any activity task, so it needs a new task.
        Intent open = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_unnamed_btc)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.button_to_get_coins))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Before O there are no channels, so sound is chosen on the notification itself.
        if (cfg.isSound()) builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        else builder.setSilent(true);
        // Posting under the same id replaces an earlier reminder instead of stacking a second one.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
