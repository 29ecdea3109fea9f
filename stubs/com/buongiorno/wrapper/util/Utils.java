// Stand-in for the distribution wrapper's utilities (its SDK is served by no registry).
package com.buongiorno.wrapper.util;

public class Utils
{
    public static void kill(int pid)
    {
        android.os.Process.killProcess(pid);
    }
}
