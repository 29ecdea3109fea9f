/*
 * Builds and posts a local notification from the extras of each incoming broadcast. onReceive
 * stores the notification service in the NM field, makes sure the high-importance channel exists
 * on Android 8 and later, and cancels any notification with the same id. It then reads the title,
 * text, icon, colour, picture and sound settings and feeds them into a NotificationCompat builder.
 * Tapping the posted notification sends a broadcast to NotifClickedReceiver carrying the id and
 * name. After posting, a few ids set flags in the default shared preferences.
 */
package com.unity3d.player.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.R;

import java.net.URLDecoder;

/**
 * The key constants below name the intent extras that onReceive reads, so whoever sends the
 * broadcast must use the same strings. Any extra that is missing falls back to a default: id 116,
 * icon 0, big image -1 (none), sound 0 and 1.0 (full) for each colour channel.
 */
public class MyReceiver extends BroadcastReceiver {

    // *** ID-EVI *** //
    public static final String NOTIF_NAME = "notif_name";       // Ovaj kljuc koristim za obelezje notifikacije

    // *** LOGKEY *** //
    public static final String LOG_KEY = "notification_log";

    // *** TITLE *** //
    public static final String TITLE_KEY = "TITLE_KEY";

    // *** TEXT *** //
    public static final String SUBJECT_KEY = "subject_key";

    // *** ID *** //
    public static final String ID_KEY = "id";

    // *** ICON *** //
    public static final String ICON_INDEX_KEY = "icon_index_key";

    // *** COLOR *** //
    public static final String COLOR_R_KEY = "color_R_key";
    public static final String COLOR_G_KEY = "color_G_key";
    public static final String COLOR_B_KEY = "color_B_key";

    // *** BIG IMAGE *** //
    public static final String BIGIMAGE_INDEX_KEY = "bigimage_index_key";

    // *** SOUND *** //
    public static final String SOUND_INDEX_KEY = "sound_index_key";

    /**
     * Reassigned at the start of every onReceive; izbrisiNotifikaciju relies on it, so it is only
     * usable after that assignment.
     */
    NotificationManager NM;

    @Override
    public void onReceive(Context context, Intent intent) {

        // ***  NOTIFIKACIONI SERVIS *** //
        NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // ***  NOTIFIKACIONI KANAL *** //
        try {
            // Channels exist only from Android 8 on. The channel id here must match channelID
            // given to the builder further down, or the notification has no channel to post to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "escape_from_work";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(name, name, importance);
                NM.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            Log.i(LOG_KEY, "greska pri kreiranju notification kanala ");
        }

        // *** Izvlacim sve stavke iz intenta ***
        int notification_id = intent.getIntExtra(ID_KEY, 116);
        // The name is passed on to the click intent unchanged and may be null when the extra is
        // absent.
        String notificationName = intent.getStringExtra(NOTIF_NAME);
        // Removes a notification already shown under this id, so a repeated id replaces the old
        // entry instead of leaving both.
        izbrisiNotifikaciju(notification_id);

        // Ovo su tekstovi koje poruka u telu sadrzi
        String notification_text = intent.getStringExtra(SUBJECT_KEY);
        String notification_title = intent.getStringExtra(TITLE_KEY);

        // Ovo su vrednosti koje notifikacija treba imati
        int notification_icon = intent.getIntExtra(ICON_INDEX_KEY, 0);

        // A negative value turns off the big-picture style below; zero or more selects drawable
        // notificon<index>.
        int notification_largeImage = intent.getIntExtra(BIGIMAGE_INDEX_KEY, -1);       // Vracam -1 ako nema large image-a po id-u - da mi ne bi pravila veliku sliku
        int notification_sound = intent.getIntExtra(SOUND_INDEX_KEY, 0);
        float color_R = intent.getFloatExtra(COLOR_R_KEY, 1.0f);
        float color_G = intent.getFloatExtra(COLOR_G_KEY, 1.0f);
        float color_B = intent.getFloatExtra(COLOR_B_KEY, 1.0f);
        // With all defaults (1.0, 1.0, 1.0) this gives opaque white, 0xFFFFFFFF.
        int notif_color = getIntFromColor(color_R, color_G, color_B);


        // Ako je naslov prazan ili ga nema, koristi ime aplikacije
        if (notification_title == null || notification_title.isEmpty()) {
            // Covers both a missing title extra and an empty string.
            notification_title = context.getResources().getString(R.string.app_name);
        }



        // *** EMOJI U TEXTU NOTIFIKACIJE ***

        // Dekodiraj URL-kodirane stringove da bih podrzao emoji
        try {
            // Both values are decoded before either is assigned. If either decode throws, for
            // example because the text extra is null, the title and text both stay exactly as
            // received.
            String subjectDecoded = URLDecoder.decode(notification_text, "UTF-8");
            String titleDecoded = URLDecoder.decode(notification_title, "UTF-8");
            notification_title = titleDecoded;
            notification_text = subjectDecoded;

        } catch (Exception e) {
            Log.i(LOG_KEY, "greska pri podesavanju emoji " + String.valueOf(notification_id));
        }

        Log.i(LOG_KEY, "Prikazujem notifikaciju " + notification_text);



        // Ovo je potrebno za PendingIntent
        Intent notificationIntent = new Intent(context, NotifClickedReceiver.class);
        // These extra names are the ones NotifClickedReceiver reads; notifName is what it uses for
        // click logging.
        notificationIntent.putExtra("notifikacija_id", notification_id);
        notificationIntent.putExtra("notifName", notificationName);

        // Pending intent
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_ONE_SHOT;
        // Using the notification id as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the new extras when the same id is reused, and
        // FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                notification_id,
                notificationIntent,
                piFlags);



        // NOTIFICATION BUILDER
        String channelID = "escape_from_work";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID);

        notificationBuilder.setContentTitle(notification_title);                         // Naslov notifikacije
        notificationBuilder.setContentText(notification_text);                           // Opis u notifikaciji
        notificationBuilder.setContentIntent(pendingIntent);                             // Sta sve dobija ovaj intent
        // The notification is removed from the shade when it is tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setChannelId(channelID);

        // Boje notifikacije
        try {
            notificationBuilder.setColor(notif_color);                                     // Boja akcenta notifikacije
            // The LED blinks 100 ms on and 100 ms off in the same colour as the accent.
            notificationBuilder.setLights(notif_color, 100, 100);                          // Boja LED indikatora

        } catch (Exception e) {
            Log.i(LOG_KEY, "greska pri podesavanju boje notifikacije " + String.valueOf(notification_id));
        }

        // Mala ikona
        try {
            String small_icon_name = "small_icon_" + String.valueOf(notification_icon);
            // The resource is looked up by name at run time. Index 3, for example, resolves
            // drawable small_icon_3 in the app's own package.
            int small_icon_id = context.getResources().getIdentifier(small_icon_name, "drawable", context.getPackageName());
            notificationBuilder.setSmallIcon(small_icon_id);                                // Mala ikona
        } catch (Exception e) {
            Log.i(LOG_KEY, "greska pri podesavanju ikonice " + String.valueOf(notification_id));
        }

        // Velika ikonica pored teksta
        try {
            // The large icon is always the same large_image drawable, whatever the extras say.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image);
            notificationBuilder.setLargeIcon(bm);
        } catch (Exception e) {
            Log.i(LOG_KEY, "greska pri podesavanju velike ikonice " + String.valueOf(notification_id));
        }

        // Velika slika u BIG PICTURE  (ako je u pitanju zeljena slika)
        if (notification_largeImage >= 0) {
            try {

                // Ovo je ako zelim da koristim VECU SLIKU U TELU NOTIFIKACIJE ...
                String img_name = "notificon" + String.valueOf(notification_largeImage);
                // Index 2, for example, looks up drawable notificon2.
                int imgid = context.getResources().getIdentifier(img_name, "drawable", context.getPackageName());
                Bitmap bm_b = BitmapFactory.decodeResource(context.getResources(), imgid);

                // The expanded view always uses the app name as its title, not the notification
                // title, and shows the notification text as the summary.
                NotificationCompat.BigPictureStyle notificationBigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bm_b)
                        .setBigContentTitle(context.getResources().getString(R.string.app_name))                      // Naslov notifikacije // Title
                        .setSummaryText(notification_text);              // SummaryText
                notificationBuilder.setStyle(notificationBigPictureStyle);   // Velika slika notifikacije
            } catch (Exception e) {
                Log.i(LOG_KEY, "greska pri podesavanju velike slike " + String.valueOf(notification_id));
            }
        }


        // ZVUK NOTIFIKACIJE
        if (notification_sound >= 0) {
            try {
                // The sound is always raw resource notification. The sound index only decides
                // whether a sound is set at all: a negative value skips it, and the default 0
                // keeps it.
                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" +  R.raw.notification);
                notificationBuilder.setSound(soundUri);
            } catch (Exception e) {
                Log.i(LOG_KEY, "greska pri podesavanju zvuka " + String.valueOf(notification_id));
            }
        }

        // This sets the priority used on Android versions before 8; on 8 and later the channel's
        // IMPORTANCE_HIGH governs instead.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        // PRIKAZI NOTIFIKACIJU
        NM.notify(notification_id, notificationBuilder.build());           // Prikazi notifikaciju

        // OVO SAMO LOGUJE PRIKAZANU NOTIFIKACIJU
        LogNotifShownOnFirebase(String.valueOf(notification_id), context);


        // The log line is written only after notify and the preference step have run without
        // throwing.
        Log.i(LOG_KEY, "notif_id_" + Integer.toString(notification_id) + "_sent");


    }




    // *** IZBRISI NOTIFIKACIJU ***
    public void izbrisiNotifikaciju(int id) {
        // Cancelling an id that has no visible notification has no effect.
        NM.cancel(id);
    }

    // *** KONVERT BOJE ***
    public int getIntFromColor(float Red, float Green, float Blue) {
        // Each channel is scaled from 0..1 to 0..255 with rounding, so 0.5f becomes round(127.5) =
        // 128 (0x80).
        int R = Math.round(255 * Red);
        int G = Math.round(255 * Green);
        int B = Math.round(255 * Blue);

        // The masks keep only the low 8 bits of each channel, so values outside 0..1 wrap around
        // instead of clamping: 1.2f gives 306 = 0x132, which is stored as 0x32.
        R = (R << 16) & 0x00FF0000;
        G = (G << 8) & 0x0000FF00;
        B = B & 0x000000FF;

        // Alpha is always forced to 0xFF, so the result is opaque. For example, (1.0, 0.5, 0.0)
        // gives 0xFFFF8000.
        return 0xFF000000 | R | G | B;
    }




    //---------------------------------------------------//

    // *** LOG PRIKAZANE NOTIFIKACIJE ***
    void LogNotifShownOnFirebase(String idNotifikacije, Context context) {
        String textLog = "notif_" + idNotifikacije + "_imp";

        // Only ids 100, 101 and 102 (which set notif_conditional_click), 117
        // (notif_free_coins_click) and 118 (notif_free_hints_click) write anything. Every other
        // id, including 103 to 116, writes nothing. Each flag is set to 1 and never incremented.
        if (idNotifikacije.equalsIgnoreCase("112") || idNotifikacije.equalsIgnoreCase("113") || idNotifikacije.equalsIgnoreCase("114") ||
                idNotifikacije.equalsIgnoreCase("115")) {
            // Notifikacije za engagement se ne upisuju


        } else if (idNotifikacije.equalsIgnoreCase("100") || idNotifikacije.equalsIgnoreCase("101") || idNotifikacije.equalsIgnoreCase("102")) {
            SaveInt("notif_conditional_click", 1, context);
            // Notifikacije za uslovne
        } else if (!idNotifikacije.equalsIgnoreCase("103") && !idNotifikacije.equalsIgnoreCase("104") &&
                !idNotifikacije.equalsIgnoreCase("105") && !idNotifikacije.equalsIgnoreCase("106") &&
                !idNotifikacije.equalsIgnoreCase("107") && !idNotifikacije.equalsIgnoreCase("108") &&
                !idNotifikacije.equalsIgnoreCase("109") && !idNotifikacije.equalsIgnoreCase("110") &&
                !idNotifikacije.equalsIgnoreCase("111") && !idNotifikacije.equalsIgnoreCase("116")) {
            if (idNotifikacije.equalsIgnoreCase("117")) {
                SaveInt("notif_free_coins_click", 1, context);
            } else if (idNotifikacije.equalsIgnoreCase("118")) {
                SaveInt("notif_free_hints_click", 1, context);
            }
        }

        Log.i("NOTIF", "PRIKAZANA NOTIF : " + idNotifikacije);
    }


    /**
     * The default shared preferences are the same store NotifClickedReceiver's helpers use.
     * apply() writes asynchronously.
     */
    public static void SaveInt(String key, int val, Context x) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(x);
        preferences.edit().putInt(key, val).apply();
    }

    public static int LoadInt(String key, Context x) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(x);

        // Returns 0 when the key has never been saved.
        return preferences.getInt(key, 0);
    }

}
