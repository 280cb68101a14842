/*
 * Sets or cancels a kick-off reminder for one match, and later, as the broadcast target of that
 * alarm, turns the intent into a notification. scheduleNotification writes the match id, team
 * names and kick-off time into intent extras, and onReceive reads them back under the same keys,
 * so the two methods must keep those keys in step. CHANNEL_ID is shared by the channel that is
 * created and the notification that uses it.
 */
package com.evmemex.fifa18.model.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evmemex.fifa18.model.data.Match;
import com.evmemex.soccer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Kick-off reminders: sets or cancels one alarm per match, an hour before kick-off, and posts the
 * reminder notification when that alarm fires.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * The channel is registered and used under this one id; on Android O and later, a notification
     * on a channel that has not been created is not shown.
     */
    private static final String CHANNEL_ID = "kick_off_reminders";

    public void scheduleNotification(Context context, Match match, boolean on) {
        // The date extra holds kick-off in epoch milliseconds; onReceive formats it and reads the
        // other extras by these same keys.
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class)
                .putExtra("id", match.getMatchId())
                .putExtra("home", match.getHomeTeamName())
                .putExtra("away", match.getAwayTeamName())
                .putExtra("date", match.getDate());
        // The match id is the request code, so each match has its own alarm and cancel finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, match.getMatchId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both branches build the same request code and intent, and Intent.filterEquals ignores
        // extras, so cancel finds the alarm even if the team names have since changed.
        if (on) {
            // 3600000 ms is one hour, so a 15:00 kick-off sets the alarm for 14:00. A time already
            // in the past fires at once, and on newer platforms set() may deliver late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, match.getDate() - 3600000L, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Formats the time in the device's zone when the alarm fires; a missing extra gives 0,
        // which is the epoch.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(intent.getLongExtra("date", 0)));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(String.format(context.getString(R.string.notification_text),
                        intent.getStringExtra("home"), intent.getStringExtra("away"), time))
                .setAutoCancel(true)
                .build();
        // The match id doubles as the notification id, so a second reminder for the same match
        // replaces the first one.
        manager.notify(intent.getIntExtra("id", 0), notification);
    }
}
