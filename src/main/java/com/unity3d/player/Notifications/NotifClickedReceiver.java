/*
 * Handles a tap on a notification posted by MyReceiver. When the broadcast carries a notification
 * name, it maps that name to an event label and logs it. It then always opens UnityPlayerActivity
 * in a new task. Matching is case-insensitive, and any name outside the known groups keeps the
 * generic label notif_<name>_click.
 */
package com.unity3d.player.Notifications;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.buongiorno.wrapper.StartActivity;
import com.unity3d.player.UnityPlayerActivity;

public class NotifClickedReceiver  extends BroadcastReceiver {

    public static final String KEY_FREE_PASS = "KEY_FREE_PASS";


    @Override
    public void onReceive(Context context, Intent intent) {

        // UZMI EXTRA IZ BUNDLE-ova
        // MyReceiver always puts "notifName", with null when the broadcast had no name.
        if (intent.getStringExtra("notifName") != null) {
            // This is the name, not the numeric id, so the method parameter called idNotifikacije
            // receives a name such as FreeCoins.
            String notif_title = intent.getStringExtra("notifName");
            LogNotifOpenOnFirebase(notif_title, context);
        }

        Intent activity_intent = new Intent(context, UnityPlayerActivity.class);

        // The context here is a receiver, not an activity, so the new-task flag is needed to start
        // an activity from it.
        activity_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartActivity.startActivity(context, activity_intent);
    }


    // *** LOG KLIKA NA NOTIFIKACIJU ***
    @SuppressLint("MissingPermission")
    void LogNotifOpenOnFirebase(String idNotifikacije, Context context) {
        // This is the fallback label. For example, "Bonus" stays notif_Bonus_click, while the
        // branches below replace it for known groups.
        String textLog = "notif_" + idNotifikacije + "_click";
        Log.i("UnityFirebase", "KLIK NA NOTIF ID : " + idNotifikacije);

        // All four engagement names collapse into the one label notif_engagement_click, so the
        // individual name is lost for these.
        if (idNotifikacije.equalsIgnoreCase("Engagement1") ||
                idNotifikacije.equalsIgnoreCase("Engagement2") ||
                idNotifikacije.equalsIgnoreCase("Engagement3") ||
                idNotifikacije.equalsIgnoreCase("Engagement4")) {

            textLog = "notif_engagement_click";
            // Notifikacije za engagement


        } else if (idNotifikacije.equalsIgnoreCase("Conditional_1h_od_izlaza") ||
                idNotifikacije.equalsIgnoreCase("Conditional_24h_od_izlaza") ||
                idNotifikacije.equalsIgnoreCase("Conditional_7d_od_izlaza")) {

            textLog = "notif_conditional_click";

            // Notifikacije za uslovne
        } else if (idNotifikacije.equalsIgnoreCase("Daily_reward_0") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_1") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_2") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_3") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_4") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_5") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_6") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_7") ||
                idNotifikacije.equalsIgnoreCase("Daily_reward_8")) {

            textLog = "notif_daily_reward_click";

            // Dnevne nagrade


        } else if (idNotifikacije.equalsIgnoreCase("Purchase")) {
            textLog = "notif_purchase_not_finished_click";

        } else if (idNotifikacije.equalsIgnoreCase("FreeCoins")) {
            textLog = "notif_free_coins_click";
            Log.i("UnityFirebase", "117 notif_free_coins_click " + textLog);
        } else if (idNotifikacije.equalsIgnoreCase("FreeHints")) {
            // The label for FreeHints does not follow the shown name. It becomes
            // notif_zero_under_10_lvls_reward_click.
            textLog = "notif_zero_under_10_lvls_reward_click";
        }

        // Bundle sa imenom eventa (ne salje se dalje)

        Bundle bnd = new Bundle();
        bnd.putString("ime_eventa", textLog);

        Log.i("UnityFirebase", "notif clicked : " + textLog);
    }






    /**
     * Writes to the same default shared preferences as MyReceiver.SaveInt, so a key written by
     * either class is visible to both.
     */
    public static void SaveInt(String key, int val, Context x) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(x);
        preferences.edit().putInt(key, val).apply();
    }

    public static int LoadInt(String key, Context x) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(x);

        // Returns 0 when the key is absent.
        return preferences.getInt(key, 0);
    }
}
