// Stand-in for the distribution wrapper's billing service (not rebuilt here). It answers unpaid:
// nobody signs in, nothing is bought, and it holds no products and no purchases; only a test's own
// call adds them to the two lists below.
package com.buongiorno.wrapper.billing;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class dvwaa_2
{
    static final String TAG = "Billing";

    public static final ArrayList<SkuDetail> products = new ArrayList<>();
    public static final ArrayList<SkuDetail> purchases = new ArrayList<>();

    // The request that BillingActivity_ reads.
    static int apiVersion;
    static String packageName, productId, type, developerPayload;

    public static synchronized void setInfo(int apiVersion, String packageName, String productId, String type, String developerPayload)
    {
        dvwaa_2.apiVersion = apiVersion;
        dvwaa_2.packageName = packageName;
        dvwaa_2.productId = productId;
        dvwaa_2.type = type;
        dvwaa_2.developerPayload = developerPayload;
    }

    public static void doAuthActions(Activity activity)
    {
        Log.i(TAG, "doAuthActions: no billing service here, nobody is signed in");
    }

    public static synchronized ArrayList<SkuDetail> getSkuDetails(String packageName)
    {
        Log.i(TAG, "getSkuDetails " + packageName + ": " + products.size());
        return new ArrayList<>(products);
    }

    public static synchronized ArrayList<SkuDetail> getPurchases(String packageName)
    {
        Log.i(TAG, "getPurchases " + packageName + ": " + purchases.size());
        return new ArrayList<>(purchases);
    }

    /** Returns whether a purchase of productId was owned, and so consumed. */
    public static synchronized boolean consumePurchase(String packageName, String productId)
    {
        return purchases.removeIf(purchase -> purchase.productId.equals(productId));
    }

    public static void manageSubscriptions(Activity activity, String packageName)
    {
        Log.i(TAG, "manageSubscriptions " + packageName + ": no subscriptions here");
    }
}
