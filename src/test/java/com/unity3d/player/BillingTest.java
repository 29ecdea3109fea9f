/*
 * Drives the billing test screen of UnityPlayerActivity under Robolectric against dvwaa_2, whose
 * static product and purchase lists each test fills itself. Each test clicks a control and lets
 * click wait for the queued background work and the UI thread. It then checks the list's titles,
 * the static lists, the started activity, or the lines that dvwaa_2 and BillingActivity_ logged
 * under the Billing tag.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.buongiorno.wrapper.billing.dvwaa_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    static final String PACKAGE = "com.buongiorno.android.billingtest.trivialdrivesample.huawei";
    static final SkuDetail GAS = new SkuDetail("gas", "inapp", "Gas");
    static final SkuDetail PREMIUM = new SkuDetail("premium", "subs", "Premium");

    UnityPlayerActivity activity;
    ListView list;

    @Before public void openTheScreen()
    {
        // The lists are static and outlive a single test, so they are emptied before this test's
        // products are added; purchases stay empty unless a test adds them.
        dvwaa_2.products.clear();
        dvwaa_2.purchases.clear();
        dvwaa_2.products.addAll(List.of(GAS, PREMIUM));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.ShowBillingTest();
        // Runs what opening the screen posted to the UI thread, so that billing_list can be found
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.billing_list);
    }

    /** Clicks a control, waits for the tasks it queued on AsyncTask's serial executor, then for the UI thread. */
    void click(int id) throws InterruptedException
    {
        activity.findViewById(id).performClick();
        CountDownLatch queued = new CountDownLatch(1);
        // The countdown runs only after the tasks queued before it have ended; if await returns
        // false after ten seconds, the test fails rather than reading a half-filled list.
        AsyncTask.execute(queued::countDown);
        assertTrue(queued.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> shownTitles()
    {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(list.getItemAtPosition(i).toString());
        return titles;
    }

    void select(int position)
    {
        // getChildAt counts visible rows, and that count equals position here because the short
        // list starts at its first item.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    List<String> billingLog()
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Billing")) messages.add(item.msg);
        return messages;
    }

    @Test public void productDetailsSelectAndBuy() throws Exception
    {
        click(R.id.billing_sku_details);
        // Titles come from SkuDetail.toString, in the order of dvwaa_2.products.
        assertEquals(List.of("Gas", "Premium"), shownTitles());

        // Position 1 is PREMIUM, so the purchase request checked below names premium with type
        // subs.
        select(1);
        activity.findViewById(R.id.billing_buy).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BillingActivity_.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);

        // Creating the started activity runs its onCreate, which logs the request that setInfo
        // kept and finishes with RESULT_CANCELED; the logged line shows that the buy passed api 3
        // and its payload.
        Activity billing = Robolectric.buildActivity(BillingActivity_.class, started.intent).create().get();
        assertTrue(billing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
        assertTrue(billingLog().contains("buy premium (subs) of " + PACKAGE + ", api 3, payload d3v3l0p3r: cancelled, nothing is bought"));
    }

    @Test public void consumeRemovesTheSelectedPurchase() throws Exception
    {
        dvwaa_2.purchases.addAll(List.of(GAS, PREMIUM));
        click(R.id.billing_consume);
        // With no row selected, consuming removes nothing.
        assertEquals(2, dvwaa_2.purchases.size());

        click(R.id.billing_purchases);
        assertEquals(List.of("Gas", "Premium"), shownTitles());
        select(0);
        click(R.id.billing_consume);
        assertEquals(List.of("Premium"), shownTitles());
        assertEquals(List.of(PREMIUM), dvwaa_2.purchases);
        // The true is what consumePurchase returned, because an entry with productId gas was
        // removed.
        assertTrue(billingLog().contains("consumePurchase Gas : true"));
    }

    @Test public void signInAndSubscriptionsReachTheBilling() throws Exception
    {
        click(R.id.billing_sign_in);
        click(R.id.billing_manage_subs);
        List<String> log = billingLog();
        assertTrue(log.contains("doAuthActions: no billing service here, nobody is signed in"));
        assertTrue(log.contains("manageSubscriptions " + PACKAGE + ": no subscriptions here"));
    }

    @Test public void anOrientationButtonSetsItsOrientation()
    {
        activity.findViewById(R.id.orientation_reverse_portrait).performClick();
        // No click helper is needed here, because the requested orientation is set during the
        // click itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
    }
}
