/*
 * Runs the daily-message feature under Robolectric with shadowed alarm and notification services.
 * MainActivity is started for real, and the scheduled PendingIntent is sent by hand in place of
 * AlarmManager. The main looper is then drained so the receiver has run before each check. The
 * menu's daily item is clicked to switch the feature off and on.
 */
package com.pelroro.smstemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.sync.SmsContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/**
 * The daily message, from the first start of the app to the dialog that its notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * setup() takes the activity through create, start and resume, so onCreate's first-run
     * scheduling has happened by the time it returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PendingIntent scheduled() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Returns null when nothing is scheduled, which the tests use to detect a cancelled alarm.
        return alarm == null ? null : alarm.operation;
    }

    private void fire(PendingIntent alarm) throws Exception {
        alarm.send();
        // send() only queues the broadcast; idling the main looper runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartSchedulesTheNextTenOClockDailyAndBootAgain() {
        long now = System.currentTimeMillis();
        start();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // For example, at 11:30 the next 10:00 is tomorrow, 22.5 hours ahead, which is within one
        // INTERVAL_DAY.
        assertTrue(alarm.triggerAtTime >= now && alarm.triggerAtTime - now <= AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        alarms.getScheduledAlarms().clear();
        start();
        // The first-run flag is now false, so a second start schedules nothing.
        assertNull(scheduled());

        // Alarms do not survive a reboot, so the boot broadcast must schedule the daily alarm
        // anew.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);
    }

    @Test
    public void alarmPostsAStoredMessageUnlessTurnedOff() throws Exception {
        MainActivity main = start();
        PendingIntent alarm = scheduled();
        fire(alarm);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(Ui.messages(null).contains(posted.get(0).extras.getString(Notification.EXTRA_TITLE)));

        notifications.cancelAll();
        shadowOf(main).clickMenuItem(R.id.action_daily);
        // Sending the old PendingIntent bypasses AlarmManager, so no notification here means the
        // receiving side itself reads the switched-off setting.
        fire(alarm);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Turned on again with no stored message, the alarm has nothing to post.
        shadowOf(main).clickMenuItem(R.id.action_daily);
        main.getContentResolver().delete(SmsContentProvider.CONTENT_URI, null, null);
        fire(alarm);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void notificationOpensTheDialogWithTheMessage() throws Exception {
        start();
        PendingIntent alarm = scheduled();
        fire(alarm);
        String first = shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
        // A later day's notification must open its own message, not the first one's.
        Notification notification;
        String text;
        int tries = 0;
        do {
            fire(alarm);
            notification = shadowOf(notifications).getAllNotifications().get(0);
            text = notification.extras.getString(Notification.EXTRA_TITLE);
        } while (text.equals(first) && ++tries < 50);

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // Started with the notification's intent, MainActivity reads its "message" extra and opens
        // Dialog_DaySms.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Ui.rows((RecyclerView) main.findViewById(R.id.recyclerview));
        Intent dialogIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Dialog_DaySms.class.getName(), dialogIntent.getComponent().getClassName());
        Message message = (Message) dialogIntent.getSerializableExtra("message");

        Dialog_DaySms dialog = Robolectric.buildActivity(Dialog_DaySms.class, dialogIntent).setup().get();
        View row = Ui.rows((RecyclerView) dialog.findViewById(R.id.recyclerview)).get(0);
        assertEquals(text, ((TextView) row.findViewById(R.id.message)).getText().toString());
        // Categories get ids from 1 upward in file order, so the category id minus one is the list
        // position the test expects.
        assertEquals(MainFragment.mList.get(message.getCat() - 1).getTitle(),
                ((TextView) row.findViewById(R.id.cat_name)).getText().toString());
        for (int button : new int[]{R.id.btn_copy, R.id.btn_send, R.id.btn_share, R.id.btn_whats}) {
            assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        }

        // The favourite button toggles: the first click sets IS_FAV on this one message and the
        // second clears it.
        row.findViewById(R.id.btn_setfav).performClick();
        assertEquals(List.of(text), Ui.messages("IS_FAV = 1"));
        row.findViewById(R.id.btn_setfav).performClick();
        assertEquals(0, Ui.messages("IS_FAV = 1").size());

        dialog.findViewById(R.id.btn_return).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void turningTheDailyMessageOffCancelsAndOnSchedulesAgain() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_daily);
        // Switching off cancels the alarm outright, and switching on schedules the daily repeat
        // again.
        assertNull(scheduled());
        shadowOf(main).clickMenuItem(R.id.action_daily);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);
    }
}
