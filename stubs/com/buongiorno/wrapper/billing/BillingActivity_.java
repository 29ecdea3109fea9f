// Stand-in for the distribution wrapper's purchase screen (the billing service is not rebuilt
// here): it logs the request that dvwaa_2.setInfo kept and finishes cancelled; nothing is bought.
package com.buongiorno.wrapper.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BillingActivity_ extends Activity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(dvwaa_2.TAG, "buy " + dvwaa_2.productId + " (" + dvwaa_2.type + ") of " + dvwaa_2.packageName
                + ", api " + dvwaa_2.apiVersion + ", payload " + dvwaa_2.developerPayload + ": cancelled, nothing is bought");
        setResult(RESULT_CANCELED);
        finish();
    }
}
