// Stand-in for the distribution wrapper's activity starter (its SDK is served by no registry): it
// hands each start on to the platform.
package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class StartActivity
{
    public static void startActivity(Context context, Intent intent)
    {
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode)
    {
        activity.startActivityForResult(intent, requestCode);
    }
}
