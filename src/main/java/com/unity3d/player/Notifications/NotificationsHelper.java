package com.unity3d.player.Notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Schedules the game's notifications as alarms that broadcast to MyReceiver, and cancels them.
 */
public class NotificationsHelper {

    // *** IMENA NOTIFIKACIJA *** // the names of the ids 100 to 118, as NotifClickedReceiver maps them
    static final int FIRST_ID = 100;
    static final String[] NOTIF_NAMES = {
            "Conditional_1h_od_izlaza", "Conditional_24h_od_izlaza", "Conditional_7d_od_izlaza",
            "Daily_reward_0", "Daily_reward_1", "Daily_reward_2", "Daily_reward_3", "Daily_reward_4",
            "Daily_reward_5", "Daily_reward_6", "Daily_reward_7", "Daily_reward_8",
            "Engagement1", "Engagement2", "Engagement3", "Engagement4",
            "Purchase", "FreeCoins", "FreeHints"};

    Activity activity;
    boolean logOn;

    public NotificationsHelper(Activity activity, boolean logOn) {
        this.activity = activity;
        this.logOn = logOn;
    }

    // *** ZAKAZI NOTIFIKACIJU ***
    public void ScheduleNotification(String textLong, String textShort, String bigImagePath, int days, int hours, int minutes, int seconds, int type, float localTimeOffset, float icon, float color) {
        Intent intent = new Intent(activity, MyReceiver.class);
        intent.putExtra(MyReceiver.ID_KEY, type);
        intent.putExtra(MyReceiver.NOTIF_NAME, getNotifName(type));
        intent.putExtra(MyReceiver.TITLE_KEY, textShort);
        intent.putExtra(MyReceiver.SUBJECT_KEY, textLong);
        intent.putExtra(MyReceiver.ICON_INDEX_KEY, (int) icon);
        intent.putExtra(MyReceiver.BIGIMAGE_INDEX_KEY, getBigImageIndex(bigImagePath));

        // color carries 0xRRGGBB; each channel goes over as 0..1, the inverse of getIntFromColor
        int rgb = (int) color;
        intent.putExtra(MyReceiver.COLOR_R_KEY, ((rgb >> 16) & 0xFF) / 255f);
        intent.putExtra(MyReceiver.COLOR_G_KEY, ((rgb >> 8) & 0xFF) / 255f);
        intent.putExtra(MyReceiver.COLOR_B_KEY, (rgb & 0xFF) / 255f);

        long delayMillis = (((days * 24L + hours) * 60 + minutes) * 60 + seconds) * 1000
                + (long) (localTimeOffset * 3600 * 1000);
        long triggerAt = System.currentTimeMillis() + delayMillis;

        // The id is the request code, so scheduling an id again replaces its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);

        if (logOn) Log.i(MyReceiver.LOG_KEY, "zakazana notifikacija " + type + " za " + delayMillis + " ms");
    }

    // *** IZBRISI JEDNU NOTIFIKACIJU ***
    public void CancelSpecificNotification(int pid) {
        Intent intent = new Intent(activity, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, pid, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            getAlarmManager().cancel(pendingIntent);
            pendingIntent.cancel();
        }
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(pid);

        if (logOn) Log.i(MyReceiver.LOG_KEY, "otkazana notifikacija " + pid);
    }

    // *** IZBRISI NOTIFIKACIJE PO TAGU *** // each id whose name starts with tag, ignoring case
    public void CancelNotifications(String tag) {
        for (int i = 0; i < NOTIF_NAMES.length; i++) {
            if (NOTIF_NAMES[i].toLowerCase().startsWith(tag.toLowerCase())) {
                CancelSpecificNotification(FIRST_ID + i);
            }
        }
    }

    AlarmManager getAlarmManager() {
        return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    static String getNotifName(int id) {
        if (id >= FIRST_ID && id < FIRST_ID + NOTIF_NAMES.length) {
            return NOTIF_NAMES[id - FIRST_ID];
        }
        return String.valueOf(id);
    }

    // "2" and "notificon2" both give 2; a path with no number gives -1, no big picture
    static int getBigImageIndex(String bigImagePath) {
        String digits = bigImagePath.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }
}
