/*
 * Checks under Robolectric the helper calls that UnityPlayerActivity exposes: a toast, the
 * clipboard, intents started by action with and without data, an action that no activity handles,
 * and the installed-package check.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest
{
    UnityPlayerActivity activity;

    @Before public void launch()
    {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test public void toastShowsItsText()
    {
        activity.ToastMessage("Bravo!");
        // Idling the main looper first lets any posted work show the toast before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bravo!", ShadowToast.getTextOfLatestToast());
    }

    @Test public void copiedTextIsOnTheClipboard()
    {
        activity.CopyTextToClipboard("CODE-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test public void miscellaneousFunctionsStartTheirIntent()
    {
        activity.MiscellaneousFunction("android.settings.SETTINGS");
        activity.MiscellaneousFunction(Intent.ACTION_VIEW, "https://example.com/game");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity hands back the newest start first, so the VIEW intent comes out
        // before the settings one even though it was started second.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game", view.getDataString());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.SETTINGS", settings.getAction());
        // The one-argument form builds the intent from the action alone, so it carries no data.
        assertNull(settings.getData());
    }

    @Test public void anActionThatNothingHandlesIsLogged()
    {
        // With activities checked, a start that nothing resolves throws ActivityNotFoundException.
        // StartIntent catches it and logs under MiscellaneousFunction whether or not logOn is set,
        // so no activity is recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.MiscellaneousFunction("no.such.ACTION", "game://x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiscellaneousFunction"))
        {
            logged |= item.msg.startsWith("nothing handles");
        }
        assertTrue(logged);
    }

    @Test public void packageInstalledOrNot()
    {
        // The test's own package is installed; the made-up name is not.
        assertTrue(activity.CheckIsPackageInstalled(activity.getPackageName()));
        assertFalse(activity.CheckIsPackageInstalled("com.example.not.installed"));
    }
}
