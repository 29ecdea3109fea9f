// Stand-in for the distribution wrapper's Application (its SDK is served by no registry): it keeps
// the application context in a static field.
package com.buongiorno.wrapper;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application
{
    public static Context context;

    @Override public void onCreate()
    {
        super.onCreate();
        context = this;
    }
}
