/*
 * Checks NotificationsHelper and MyReceiver through UnityPlayerActivity under Robolectric.
 * Scheduling sets RTC_WAKEUP alarms whose broadcast intents carry the notification's extras, and
 * firing an alarm delivers that broadcast and shows the notification. Tapping the notification
 * starts the game, and cancelling by id or by name prefix removes alarms. The helpers read each
 * alarm's saved intent and identify alarms by its ID_KEY extra, which is also the request code.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.Notifications.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest
{
    UnityPlayerActivity activity;
    ShadowAlarmManager alarms;
    NotificationManager notifications;

    @Before public void launch()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Intent alarmIntent(ScheduledAlarm alarm)
    {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    List<Integer> scheduledIds()
    {
        List<Integer> ids = new ArrayList<>();
        // Sorting makes the result independent of the order in which the shadow keeps its alarms.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) ids.add(alarmIntent(alarm).getIntExtra(MyReceiver.ID_KEY, -1));
        ids.sort(null);
        return ids;
    }

    /** The alarm goes off: its broadcast reaches MyReceiver as the manifest registers it. */
    void fire(int id)
    {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            if (alarmIntent(alarm).getIntExtra(MyReceiver.ID_KEY, -1) == id) alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the notification: returns the activity start that its broadcast led to. */
    Intent tap(Notification shown) throws Exception
    {
        // Earlier starts are cleared so that the intent returned is the one this tap caused.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test public void scheduledAlarmsCarryTheNotification()
    {
        long now = System.currentTimeMillis();
        // 101 is one hour thirty minutes out with no offset, so it triggers at now plus 90
        // minutes, and its name is NOTIF_NAMES[1]. The color 0xFF8000 survives the float exactly
        // because it is below 2^24; it splits into R 255, G 128 and B 0, which become 1, 128/255
        // and 0.
        activity.ScheduleNotification("Vrati%20se+%F0%9F%98%80", "Naslov", "notificon0", 0, 1, 30, 0, 101, 0f, 0f, 0xFF8000);
        // 117 is one day and five seconds out with a 2 hour offset: ((24*60+0)*60+5)*1000 plus
        // 2*3600*1000 ms, that is (26*3600+5)*1000. Its name is NOTIF_NAMES[17], FreeCoins, and
        // its empty image path gives index -1.
        activity.ScheduleNotification("Coins", "", "", 1, 0, 0, 5, 117, 2f, 0f, 0x0000FF);
        assertEquals(List.of(101, 117), scheduledIds());

        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            Intent intent = alarmIntent(alarm);
            if (intent.getIntExtra(MyReceiver.ID_KEY, -1) == 101)
            {
                // The one-second delta covers the time between reading now and scheduling.
                assertEquals(now + 90 * 60_000, alarm.getTriggerAtMs(), 1000);
                assertEquals("Conditional_24h_od_izlaza", intent.getStringExtra(MyReceiver.NOTIF_NAME));
                assertEquals("Naslov", intent.getStringExtra(MyReceiver.TITLE_KEY));
                // notificon0 keeps only its digit, 0; getting the default -9 would mean the extra
                // is missing.
                assertEquals(0, intent.getIntExtra(MyReceiver.BIGIMAGE_INDEX_KEY, -9));
                assertEquals(1f, intent.getFloatExtra(MyReceiver.COLOR_R_KEY, -1), 0);
                assertEquals(128 / 255f, intent.getFloatExtra(MyReceiver.COLOR_G_KEY, -1), 0);
                assertEquals(0f, intent.getFloatExtra(MyReceiver.COLOR_B_KEY, -1), 0);
            }
            else
            {
                assertEquals(now + (26 * 3600 + 5) * 1000, alarm.getTriggerAtMs(), 1000);
                assertEquals("FreeCoins", intent.getStringExtra(MyReceiver.NOTIF_NAME));
                assertEquals(-1, intent.getIntExtra(MyReceiver.BIGIMAGE_INDEX_KEY, -9));
            }
        }
    }

    @Test public void aFiredAlarmShowsTheNotificationAndATapOpensTheGame() throws Exception
    {
        activity.ScheduleNotification("Vrati%20se+%F0%9F%98%80", "Naslov", "notificon0", 0, 1, 0, 0, 101, 0f, 0f, 0xFF8000);
        activity.ScheduleNotification("Coins", "", "", 0, 2, 0, 0, 117, 0f, 0f, 0x0000FF);
        activity.ScheduleNotification("Daily", "Day", "", 0, 3, 0, 0, 104, 0f, 0f, 0);
        assertEquals("", activity.GetNotificationClicked());
        fire(101);
        fire(117);
        fire(104);

        Notification shown = shadowOf(notifications).getNotification(101);
        assertEquals("Naslov", shadowOf(shown).getContentTitle());
        // The expected text is the long text with its percent escapes and plus sign decoded.
        assertEquals("Vrati se \uD83D\uDE00", shadowOf(shown).getContentText());
        assertEquals(0xFFFF8000, shown.color);
        assertEquals("escape_from_work", shown.getChannelId());
        assertTrue(shown.extras.containsKey(Notification.EXTRA_PICTURE));
        Notification coins = shadowOf(notifications).getNotification(117);
        // 117 was scheduled with an empty title, and the notification shows this title instead.
        assertEquals("Escape from Work", shadowOf(coins).getContentTitle());
        assertEquals(0xFF0000FF, coins.color);

        // Shown 101 and 117 leave their flags; a daily reward leaves none. Each is reported once.
        assertEquals("churn_notif_1|free_coins_notif_1|", activity.GetNotificationClicked());
        assertEquals("", activity.GetNotificationClicked());

        Intent opened = tap(shown);
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test public void aBroadcastWithoutNameOrTitleShowsTheAppNameAndATapOpensTheGame() throws Exception
    {
        // A bare broadcast with id 200, outside the named range 100 to 118, carrying no name,
        // title or text extras.
        activity.sendBroadcast(new Intent(activity, MyReceiver.class).putExtra(MyReceiver.ID_KEY, 200));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(200);
        assertEquals("Escape from Work", shadowOf(shown).getContentTitle());
        assertEquals(UnityPlayerActivity.class.getName(), tap(shown).getComponent().getClassName());
    }

    @Test public void cancellingByIdAndByTagRemovesTheRightAlarms()
    {
        // 100 appears twice; the second schedule uses the same request code and replaces the first
        // alarm, so 100 is listed once.
        for (int id : new int[] {100, 100, 103, 104, 111, 112, 200})
        {
            activity.ScheduleNotification("t", "s", "", 0, 0, 1, 0, id, 0f, 0f, 0);
        }
        fire(112);
        // Cancelling 112 removes its alarm, if one is still pending, and also the notification
        // that firing it showed.
        activity.CancelSpecificNotification(112);
        assertNull(shadowOf(notifications).getNotification(112));
        assertEquals(List.of(100, 103, 104, 111, 200), scheduledIds());

        // Matching ignores case, so this prefix picks Daily_reward_0 to Daily_reward_8, ids 103 to
        // 111; of those, 103, 104 and 111 were scheduled.
        activity.CancelNotifications("daily_REWARD");
        assertEquals(List.of(100, 200), scheduledIds());
        // An empty prefix matches every name, ids 100 to 118; 200 has no name in the table, so it
        // alone is left.
        activity.CancelNotifications("");
        assertEquals(List.of(200), scheduledIds());
    }
}
