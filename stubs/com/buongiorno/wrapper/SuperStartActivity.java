// Stand-in for the distribution wrapper's base activity (its SDK is served by no registry): a plain
// Activity.
package com.buongiorno.wrapper;

import android.app.Activity;

public class SuperStartActivity extends Activity
{
}
