/*
 * Schedules a daily wake-up broadcast near 10:00. When the broadcast arrives and
 * Utils.getAlarmState allows it, a notification is posted with a random stored message, and
 * tapping it opens MainActivity. initiateAlarm and CancelAlarm build equal PendingIntents, so a
 * cancel matches the registered alarm. onReceive registers the alarm again after boot, because
 * alarms do not survive a restart.
 */
package com.pelroro.smstemplates;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;

import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.db.utils.CursorUtils;
import com.pelroro.smstemplates.sync.SmsContentProvider;

import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    private static String FIRE_NOTIF_FLAG = "fireNotification";
    private static PendingIntent alarmIntent;
    private static AlarmManager alarmMgr;

    /**
     * Only the hour and minute are set, so seconds and milliseconds stay those of the current
     * time. At 14:30 today's 10:00 has passed and a day is added; at 08:00 today's 10:00 is used.
     */
    public static void initiateAlarm(Context mContext) {

        alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra(FIRE_NOTIF_FLAG, true);
        alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        long caltime = calendar.getTimeInMillis();
        if (caltime < System.currentTimeMillis()) caltime += AlarmManager.INTERVAL_DAY;
        // Inexact repetition lets the system move the delivery time to batch it with other alarms.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, caltime, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
    /**
     * Intent matching ignores extras, and the component and request code here equal those in
     * initiateAlarm, so cancel removes that alarm.
     */
    public static void CancelAlarm(Context mContext) {
        alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra(FIRE_NOTIF_FLAG, true);
        alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * The query returns every row; the zero-count check matters because Random.nextInt(0) throws.
     */
    private void sendNotification(Context mContext){
        Cursor cursor = mContext.getContentResolver().query(SmsContentProvider.CONTENT_URI,
                null, null , null, null);
        // With no stored message there is nothing to show.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        Random ran = new Random();
        // nextInt(count) picks 0 to count-1, so with five rows positions 0 to 4 are possible.
        cursor.moveToPosition(ran.nextInt(cursor.getCount()));
        Message message = new Message();
        message.setId(CursorUtils.getInt("_id", cursor));
        message.setMessage(CursorUtils.getString("MESSAGE", cursor));
        message.setCat(CursorUtils.getInt("CAT_ID", cursor));
        message.setIsfav(CursorUtils.getInt("IS_FAV", cursor) != 0);
        message.setIsNew(CursorUtils.getInt("IS_NEW", cursor) != 0);
        cursor.close();
        if(message != null) {
            Intent notificationIntent = new Intent(mContext, MainActivity.class);
            notificationIntent.putExtra("message", message);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent and replaces its
            // message extra each time.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    // Create builder to build the notification
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(mContext);
            notifBuilder.setContentTitle(message.getMessage());
            notifBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notifBuilder.setAutoCancel(true);
            notifBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notifBuilder.setLights(Color.BLUE, 300,1000);
            notifBuilder.setContentIntent(contentIntent);
            Notification noti = notifBuilder.build();
            // Id 0 makes each new notification replace the previous one.
            notificationManager.notify(0,noti);
        }
    }
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            initiateAlarm(context);
        }
        // A boot broadcast carries no flag extra, so it only reschedules and shows nothing.
        if (intent.getExtras() != null && intent.getExtras().getBoolean(FIRE_NOTIF_FLAG) && Utils.getAlarmState(context)) {
          sendNotification(context);
        }
    }
}
