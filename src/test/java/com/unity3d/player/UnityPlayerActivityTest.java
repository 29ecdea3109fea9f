/*
 * Checks under Robolectric that UnityPlayerActivity puts its UnityPlayer in the content view and
 * forwards lifecycle steps, new intents, input, memory warnings, configuration changes and focus
 * changes to it. It also checks what unloading and quitting do to the task and the process. The
 * player and the helper leave a log line for each call, so playerCalls turns the logs into the
 * list of calls made since it was last used.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    @Before public void launch()
    {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** What the stand-in player logged, and then forgets it. */
    static List<String> playerCalls()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            // Only these two tags count, so the order of player calls and helper calls can be
            // compared.
            if (item.tag.equals("UnityPlayer") || item.tag.equals("MiscellaneousFunction")) calls.add(item.tag + " " + item.msg);
        }
        // Clearing means each call returns only what happened after the call before it.
        ShadowLog.clear();
        return calls;
    }

    @Test public void startShowsThePlayerAndResumesTheHelperFirst()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        // Only the first three entries are compared, so later calls during setup don't matter; the
        // helper's onResume must come before the player's resume.
        assertEquals(List.of("UnityPlayer created", "MiscellaneousFunction onResume", "UnityPlayer resume"),
                playerCalls().subList(0, 3));
    }

    @Test public void lifecycleAndInputReachThePlayer()
    {
        // Drops the calls made by setup.
        playerCalls();
        controller.pause().resume();
        assertTrue(playerCalls().containsAll(List.of("UnityPlayer pause", "UnityPlayer resume")));

        Intent intent = new Intent("game.OPEN");
        Intent[] seenByPlayer = new Intent[1];
        // This player is never attached; it records the activity's intent at the moment newIntent
        // reaches it, which shows that the activity stores the new intent before forwarding it.
        activity.mUnityPlayer = new UnityPlayer(activity, activity)
        {
            @Override public void newIntent(Intent newIntent) { seenByPlayer[0] = activity.getIntent(); }
        };
        controller.newIntent(intent);
        assertSame(intent, seenByPlayer[0]);
        // The original player is put back from the content view so that the calls below reach the
        // one that logs.
        activity.mUnityPlayer = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        playerCalls();

        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(activity.dispatchKeyEvent(down));
        // This constructor makes an ACTION_MULTIPLE event with the characters ab, which must be
        // injected too.
        KeyEvent multiple = new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0);
        assertTrue(activity.dispatchKeyEvent(multiple));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertEquals(List.of("UnityPlayer injectEvent " + down, "UnityPlayer injectEvent " + multiple,
                "UnityPlayer injectEvent " + touch, "UnityPlayer injectEvent " + touch), playerCalls());

        // RUNNING_LOW gives the player nothing, while RUNNING_CRITICAL and onLowMemory each give
        // it one lowMemory call.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(List.of(), playerCalls());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertEquals(List.of("UnityPlayer lowMemory", "UnityPlayer lowMemory"), playerCalls());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onWindowFocusChanged(false);
        List<String> calls = playerCalls();
        assertTrue(calls.get(0).startsWith("UnityPlayer configurationChanged"));
        assertEquals("UnityPlayer windowFocusChanged false", calls.get(1));

        controller.pause().stop().destroy();
        assertTrue(playerCalls().contains("UnityPlayer destroy"));
    }

    @Test public void unloadSendsTheTaskBackAndQuitEndsTheProcess()
    {
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Quitting kills the process, which ShadowProcess records instead of ending the test run.
        activity.onUnityPlayerQuitted();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
