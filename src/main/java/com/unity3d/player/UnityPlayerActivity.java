/*
 * Hosts a UnityPlayer view as the activity's content and forwards Android lifecycle, focus,
 * memory, configuration and input events to it. Public methods for notifications, toasts,
 * clipboard and package checks hand their work to NotificationsHelper and MiscellaneousHelper,
 * which onCreate creates after the player. Notification clicks are stored as ints through
 * NotifClickedReceiver, and GetNotificationClicked reads them, resets them and returns them as a
 * '|'-terminated list. A billing test screen can replace the player view. Its buttons run dvwaa_2
 * calls on AsyncTask's executor and post results back to the UI thread, where they fill one shared
 * ListView. A list tap stores selectedSkuDetail, which the buy and consume buttons need.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.buongiorno.wrapper.MainApplication;
import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.SuperStartActivity;
import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.buongiorno.wrapper.billing.dvwaa_2;
import com.buongiorno.wrapper.util.Utils;
import com.unity3d.player.Notifications.NotificationsHelper;

import java.util.ArrayList;

/**
 * Implements IUnityPlayerLifecycleEvents because the UnityPlayer is constructed with this activity
 * as its listener, so the player calls back onUnityPlayerUnloaded and onUnityPlayerQuitted.
 */
public class UnityPlayerActivity extends SuperStartActivity implements IUnityPlayerLifecycleEvents
{
    /**
     * Assigned in onCreate and used by the lifecycle and input overrides below, so those overrides
     * rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;

    // notifications stuff
    NotificationsHelper notificationsHelper;
    /**
     * Both helpers stay null until MyOnCreate runs. A delegating method called before that would
     * throw NullPointerException.
     */
    MiscellaneousHelper miscellaneousHelper;

    /**
     * These are set from the stored click ints in GetNotificationClicked and cleared by
     * ResetClickedNotificationBooleans before that method returns, so they are true only during
     * that call.
     */
    boolean churn_notif_1_clicked=false;
    boolean free_coins_1_notif_clicked=false;
    boolean motivation_1_notif_clicked=false;
    boolean free_hints_1_notif_clicked=false;

    // billing test stuff: the product that the list click selected
    private SkuDetail selectedSkuDetail;


    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // The 'unity' extra goes through updateUnityCommandLineArguments and is written back, so
        // the intent already holds the adjusted value when the UnityPlayer is constructed below.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The activity serves both as the player's context and as its lifecycle-event listener.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that key input reaches it.
        mUnityPlayer.requestFocus();

        // Runs after the player exists, so the helpers are created last in onCreate.
        MyOnCreate();
    }



// MY STUFF

    private void MyOnCreate() {

        notificationsHelper = new NotificationsHelper(this,true);
        miscellaneousHelper = new MiscellaneousHelper(this,true);

    }

    /**
     * Passes every argument unchanged to NotificationsHelper, on the caller's thread.
     */
    public void ScheduleNotification(String textLong,String textShort,String bigImagePath,int days,int hours,int minutes,int seconds,int type,float localTimeOffset,float icon,float color)
    {
        notificationsHelper.ScheduleNotification(textLong,textShort,bigImagePath,days,hours,minutes,
                seconds,type,localTimeOffset,icon,color);
    }

    public void CancelSpecificNotification(int pid)
    {
        notificationsHelper.CancelSpecificNotification(pid);
    }

    public void CancelNotifications(String tag)
    {
        notificationsHelper.CancelNotifications(tag);
    }

    /**
     * runOnUiThread runs the body at once when already on the UI thread and otherwise queues it
     * there, so callers on any thread can show a toast.
     */
    public void ToastMessage(final String message)
    {
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                miscellaneousHelper.ToastMessage(message);
            }
        });
    }

    /**
     * Logs the request, then opens it on the UI thread through MiscellaneousHelper.
     */
    public void MiscellaneousFunction(final String messageMis)
    {
        Log.i("Miscellaneous 1", messageMis);

        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                miscellaneousHelper.OpenMiscellaneousFunction(messageMis);
            }
        });
    }
    /**
     * Same as the one-argument overload, but it also passes messageParam to
     * OpenMiscellaneousFunction.
     */
    public void MiscellaneousFunction(final String messageMis, final String messageParam)
    {
        Log.i("Miscellaneous 2", "argument : "+messageMis + " a parametar" +messageParam);

        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                miscellaneousHelper.OpenMiscellaneousFunction(messageMis, messageParam);
            }
        });
    }

    /**
     * Unlike the toast and miscellaneous calls, this one is not moved to the UI thread and runs on
     * the caller's thread.
     */
    public void CopyTextToClipboard(String message)
    {
        Log.i("MiscellaneousFunction","CopyTextToClipboard");
        miscellaneousHelper.CopyTextToClipboard(message);
    }

    /**
     * Unloading keeps the process and moves the task to the background. Quitting kills this app's
     * own process through Utils.kill with its own pid.
     */
    @Override public void onUnityPlayerUnloaded() { moveTaskToBack(true); }
    @Override public void onUnityPlayerQuitted() { Utils.kill(android.os.Process.myPid());    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replace the stored intent so later reads of it see the latest one.
        setIntent(intent);
        // After the stored intent is replaced, the player is handed the new intent as well.
        mUnityPlayer.newIntent(intent);
    }

    /**
     * Builds the clicked-notification string in a fixed order: churn, free coins, motivation, free
     * hints, each id ending in '|'. For example, with notif_free_coins_click and
     * notif_free_hints_click stored as 1, both keys are reset to 0 and the result is
     * "free_coins_notif_1|free_hints_notif_1|". With no key at 1, it returns an empty string.
     */
    String GetNotificationClicked()
    {
        Log.i("UnityFirebase","GetNotificationClicked 0");

        // Only a stored value of exactly 1 counts. Each counted key is reset to 0 so that a second
        // call does not report the same click again.
        if(LoadInt("notif_conditional_click")==1)
        {
            Log.i("UnityFirebase","GetNotificationClicked notif_conditional_click 1");

            churn_notif_1_clicked=true;
            SaveInt("notif_conditional_click",0,UnityPlayerActivity.this);
        }

        if(LoadInt("notif_free_coins_click")==1)
        {
            Log.i("UnityFirebase","GetNotificationClicked notif_free_coins_click 1");

            free_coins_1_notif_clicked=true;
            SaveInt("notif_free_coins_click",0,UnityPlayerActivity.this);
        }

        if(LoadInt("notif_motivation_click")==1)
        {
            Log.i("UnityFirebase","GetNotificationClicked notif_motivation_click 1");

            motivation_1_notif_clicked=true;
            SaveInt("notif_motivation_click",0,UnityPlayerActivity.this);
        }

        if(LoadInt("notif_free_hints_click")==1)
        {
            Log.i("UnityFirebase","GetNotificationClicked notif_free_hints_click 1");

            free_hints_1_notif_clicked=true;
            SaveInt("notif_free_hints_click",0,UnityPlayerActivity.this);
        }

        // Starts empty, so the result is never null.
        String notifIDs="";

        Log.i("UnityFirebase","GetNotificationClicked 1");

        if(churn_notif_1_clicked) {
            Log.i("UnityFirebase","GetNotificationClicked - CHURN");
            notifIDs = notifIDs + "churn_notif_1|";
        }

        if(free_coins_1_notif_clicked) {
            Log.i("UnityFirebase","GetNotificationClicked - FREE COINS");
            notifIDs = notifIDs + "free_coins_notif_1|";
        }

        if(motivation_1_notif_clicked) {
            Log.i("UnityFirebase","GetNotificationClicked - FREE COINS");
            notifIDs = notifIDs + "motivation_notif_1|";
        }

        if(free_hints_1_notif_clicked) {
            Log.i("UnityFirebase","GetNotificationClicked - FREE COINS");
            notifIDs = notifIDs + "free_hints_notif_1|";
        }

        // Clearing the flags here means a later call reports only clicks stored after this one.
        ResetClickedNotificationBooleans();

        Log.i("UnityFirebase","GetNotificationClicked - PRAZAN");

        return notifIDs;
    }

    void ResetClickedNotificationBooleans(){
        churn_notif_1_clicked=false;
        free_coins_1_notif_clicked=false;
        motivation_1_notif_clicked=false;
        free_hints_1_notif_clicked=false;
    }

    /**
     * Uses the application context for the lookup, not the activity.
     */
    public boolean CheckIsPackageInstalled(String packageName)
    {
        return isPackageInstalled(packageName, getApplicationContext());
    }

    /**
     * getPackageInfo throws when the package is not found. Any exception is read as "not
     * installed", so this returns false instead of throwing.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The player is destroyed before the activity's own teardown in super.onDestroy.
     */
    @Override protected void onDestroy ()
    {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // Forward lifecycle events to the Unity player.
    @Override protected void onPause()
    {
        super.onPause();
        // The player pauses after super.onPause, and on resume it resumes only after
        // MiscellaneousHelper.onResume has run.
        mUnityPlayer.pause();
    }
    @Override protected void onResume()
    {
        super.onResume();
        miscellaneousHelper.onResume();
        mUnityPlayer.resume();
    }
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded as low memory. Other trim levels reach
        // only the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); mUnityPlayer.windowFocusChanged(hasFocus); }
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player. Other key actions take normal
        // dispatch, which reaches the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key and motion events are all handed to the player, and each override returns whatever
     * injectEvent reports.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    // Override this to tweak the command line arguments passed to the Unity player.
    // Called from 'onCreate'.
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // By default the value is returned unchanged, including null when the intent has no
        // 'unity' extra.
        return cmdLine;
    }

    public void SaveInt(String key, int value, Context context)
    {
        // Delegates to the static storage in NotifClickedReceiver. LoadInt always uses this
        // activity as the context, while SaveInt takes one from the caller.
        com.unity3d.player.Notifications.NotifClickedReceiver.SaveInt(key,value,context);
    }

    public int LoadInt(String key)
    {
        return com.unity3d.player.Notifications.NotifClickedReceiver.LoadInt(key,this);
    }

    // BILLING TEST

    /**
     * Opens the billing test screen in place of the player. Callers may be on a thread other than
     * the UI thread, so the screen is set up on the UI thread.
     */
    public void ShowBillingTest()
    {
        this.runOnUiThread(this::SetUpBillingTest);
    }

    private void SetUpBillingTest()
    {
        // Replacing the content view detaches mUnityPlayer from the window. The player object
        // stays alive and still receives the lifecycle and input calls above.
        setContentView(R.layout.billing_test);
        // This one ListView is shared by the item-click listener and by the details, purchases and
        // consume buttons, which all fill it.
        ListView listView = findViewById(R.id.billing_list);
        listView.setOnItemClickListener(new SkuItemClickListener(this));
        findViewById(R.id.billing_sign_in).setOnClickListener(new SignInClickListener(this));
        findViewById(R.id.billing_sku_details).setOnClickListener(new SkuDetailsClickListener(this, listView));
        findViewById(R.id.billing_purchases).setOnClickListener(new PurchasesClickListener(this, listView));
        findViewById(R.id.billing_buy).setOnClickListener(new BuyClickListener(this));
        findViewById(R.id.billing_consume).setOnClickListener(new ConsumeClickListener(this, listView));
        findViewById(R.id.billing_manage_subs).setOnClickListener(new ManageSubsClickListener(this));

        // Every orientation button gets its own listener instance. The listener chooses the
        // orientation from the clicked view's id.
        int[] orientationButtons = {R.id.orientation_locked, R.id.orientation_reverse_landscape,
                R.id.orientation_sensor_landscape, R.id.orientation_portrait, R.id.orientation_reverse_portrait,
                R.id.orientation_sensor_portrait, R.id.orientation_full_sensor};
        for (int id : orientationButtons)
        {
            findViewById(id).setOnClickListener(new OrientationClickListener(this));
        }
    }

    // These run off the UI thread and hand the list to the UI thread.
    void retriveSkuDetails(String packageName, ListView listView)
    {
        // The lookup runs on the calling background thread. Only the adapter change is posted to
        // the UI thread, because views must be changed there.
        ArrayList<SkuDetail> skuDetails = dvwaa_2.getSkuDetails(packageName);
        this.runOnUiThread(new ShowSkuDetailsRunnable(this, listView, skuDetails));
    }

    void retrievePurchases(String packageName, ListView listView)
    {
        ArrayList<SkuDetail> purchases = dvwaa_2.getPurchases(packageName);
        this.runOnUiThread(new ShowSkuDetailsRunnable(this, listView, purchases));
    }

    void consumePurchase(String packageName, String title, String productId, ListView listView)
    {
        // The consume result is only logged. The purchases list is then fetched again on the same
        // thread, so the list shows the state after the consume call.
        boolean consumed = dvwaa_2.consumePurchase(packageName, productId);
        Log.i("Billing", "consumePurchase " + title + " : " + consumed);
        retrievePurchases(packageName, listView);
    }

    void manageSubs()
    {
        // Called from a click, so this runs on the UI thread, unlike the other billing calls, and
        // uses the same fixed package string.
        dvwaa_2.manageSubscriptions(this, "com.buongiorno.android.billingtest.trivialdrivesample.huawei");
    }

    private void showSkuDetails(ListView listView, ArrayList<SkuDetail> skuDetails)
    {
        // Each call installs a new adapter, replacing the previous list. ArrayAdapter shows each
        // SkuDetail through its toString.
        listView.setAdapter(new ArrayAdapter<SkuDetail>(this, android.R.layout.simple_list_item_1, skuDetails));
    }

    /**
     * Each of these static nested listeners holds the activity in a field rather than through an
     * implicit outer reference.
     */
    private static class SignInClickListener implements View.OnClickListener {
        final UnityPlayerActivity activity;

        SignInClickListener(final UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void onClick(final View view) {
            // AsyncTask.execute uses the serial executor, so background tasks from these buttons
            // run one at a time, in click order.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception from doAuthActions ends the task with no further action.
                        dvwaa_2.doAuthActions(activity);
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    private static class SkuItemClickListener implements AdapterView.OnItemClickListener {
        final UnityPlayerActivity activity;

        SkuItemClickListener(final UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // Marks the tapped row selected and stores the item at that position as selectedSkuDetail.
            // The cast throws if the adapter holds anything other than SkuDetail.
            view.setSelected(true);
            this.activity.selectedSkuDetail = (SkuDetail)adapterView.getItemAtPosition(position);
        }
    }

    /**
     * Fetches product details in the background. The result is shown in listView through
     * retriveSkuDetails.
     */
    private static class SkuDetailsClickListener implements View.OnClickListener {
        final UnityPlayerActivity activity;
        final ListView listView;

        SkuDetailsClickListener(final UnityPlayerActivity activity, final ListView listView) {
            this.activity = activity;
            this.listView = listView;
        }

        public void onClick(final View view) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    activity.retriveSkuDetails("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
                }
            });
        }
    }

    /**
     * Fetches purchases in the background. The result is shown in listView through
     * retrievePurchases.
     */
    private static class PurchasesClickListener implements View.OnClickListener {
        final UnityPlayerActivity activity;
        final ListView listView;

        PurchasesClickListener(final UnityPlayerActivity activity, final ListView listView) {
            this.activity = activity;
            this.listView = listView;
        }

        public void onClick(final View view) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    activity.retrievePurchases("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
                }
            });
        }
    }

    private static class BuyClickListener implements View.OnClickListener {
        final UnityPlayerActivity activity;

        BuyClickListener(final UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void onClick(final View view) {
            // Does nothing until selectedSkuDetail holds an item, for example one stored by the list
            // click in SkuItemClickListener.
            if (this.activity.selectedSkuDetail != null) {
                // The intent targets BillingActivity_ and is built with MainApplication.context,
                // not with the activity.
                final Intent intent = new Intent(MainApplication.context, BillingActivity_.class);
                // setInfo receives the fixed package string and the selected item's productId and
                // type before the activity starts.
                dvwaa_2.setInfo(3, "com.buongiorno.android.billingtest.trivialdrivesample.huawei", this.activity.selectedSkuDetail.productId, this.activity.selectedSkuDetail.type, "d3v3l0p3r");
                // Started with request code 0 through StartActivity, with this activity as the
                // caller.
                StartActivity.startActivityForResult(this.activity, intent, 0);
            }
        }
    }

    private static class ConsumeClickListener implements View.OnClickListener {
        final UnityPlayerActivity activity;
        final ListView listView;

        ConsumeClickListener(final UnityPlayerActivity activity, final ListView listView) {
            this.activity = activity;
            this.listView = listView;
        }

        public void onClick(final View view) {
            // Nothing is queued without an item. Inside the task, selectedSkuDetail is read again at run
            // time, not when the click happened.
            if (this.activity.selectedSkuDetail != null) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The consume call runs off the UI thread, with the title and product id of
                        // the item in selectedSkuDetail.
                        activity.consumePurchase("com.buongiorno.android.billingtest.trivialdrivesample.huawei", activity.selectedSkuDetail.title, activity.selectedSkuDetail.productId, listView);
                    }
                });
            }
        }
    }

    /**
     * Calls manageSubs directly on the UI thread, with no background task.
     */
    private static class ManageSubsClickListener implements View.OnClickListener {
        final UnityPlayerActivity activity;

        ManageSubsClickListener(final UnityPlayerActivity activity) {
            this.activity = activity;
        }

        public void onClick(final View view) {
            this.activity.manageSubs();
        }
    }

    /**
     * Carries the list view and the details list (products or purchases) so that showSkuDetails can
     * run later, on whichever thread runs this Runnable.
     */
    private static class ShowSkuDetailsRunnable implements Runnable {
        /**
         * Set once in the constructor. run() only passes them on to showSkuDetails.
         */
        final UnityPlayerActivity activity;
        final ListView listView;
        final ArrayList<SkuDetail> skuDetails;

        ShowSkuDetailsRunnable(final UnityPlayerActivity activity, final ListView listView, final ArrayList<SkuDetail> skuDetails) {
            this.activity = activity;
            this.listView = listView;
            this.skuDetails = skuDetails;
        }

        public void run() {
            this.activity.showSkuDetails(this.listView, this.skuDetails);
        }
    }

    /**
     * Holds a plain Activity, so it needs only setRequestedOrientation and nothing specific to
     * UnityPlayerActivity.
     */
    private static class OrientationClickListener implements View.OnClickListener
    {
        public OrientationClickListener(Activity act)
        {
            activity = act;
        }

        private Activity activity;

        @Override
        public void onClick(View v)
        {
            // Branching is on the clicked view's id, so one listener class serves all seven
            // buttons wired in SetUpBillingTest.
            int id = v.getId();

            // An id matching none of the branches leaves SCREEN_ORIENTATION_LANDSCAPE.
            int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (id == R.id.orientation_locked)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            }
            else if (id == R.id.orientation_reverse_landscape)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            else if (id == R.id.orientation_sensor_landscape)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            else if (id == R.id.orientation_portrait)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            else if (id == R.id.orientation_reverse_portrait)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            else if (id == R.id.orientation_sensor_portrait)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            else if (id == R.id.orientation_full_sensor)
            {
                orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
            }

            // The orientation is requested on the activity given to the constructor, which
            // SetUpBillingTest sets to this activity.
            activity.setRequestedOrientation(orientation);
        }
    }

}
