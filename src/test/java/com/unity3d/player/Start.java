package com.unity3d.player;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, with Robolectric as the host: the manifest's application, then
 * UnityPlayerActivity from a launcher intent through create, start and resume. It prints what the
 * activity shows and what it logged. Surefire's plain run leaves it out (its name matches no test
 * pattern); `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test public void start()
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.unity3d.player", UnityPlayerActivity.class.getName());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch)
                .create().start().resume().visible().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("content view: " + content.getChildAt(0).getClass().getName());
        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }
}
