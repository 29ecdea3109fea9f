package com.unity3d.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts, the clipboard and the activities that the game opens by intent action.
 */
public class MiscellaneousHelper
{
    static final String LOG_KEY = "MiscellaneousFunction";

    Activity activity;
    boolean logOn;

    public MiscellaneousHelper(Activity activity, boolean logOn)
    {
        this.activity = activity;
        this.logOn = logOn;
    }

    public void ToastMessage(String message)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void CopyTextToClipboard(String message)
    {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", message));
    }

    /**
     * function is an intent action, android.settings.SETTINGS say.
     */
    public void OpenMiscellaneousFunction(String function)
    {
        StartIntent(new Intent(function));
    }

    /**
     * parameter becomes the intent's data, a store or web link for android.intent.action.VIEW say.
     */
    public void OpenMiscellaneousFunction(String function, String parameter)
    {
        StartIntent(new Intent(function, Uri.parse(parameter)));
    }

    public void onResume()
    {
        if (logOn) Log.i(LOG_KEY, "onResume");
    }

    // When nothing on the device handles the intent, it is logged and the game goes on.
    private void StartIntent(Intent intent)
    {
        if (logOn) Log.i(LOG_KEY, "start " + intent);
        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Log.i(LOG_KEY, "nothing handles " + intent);
        }
    }
}
