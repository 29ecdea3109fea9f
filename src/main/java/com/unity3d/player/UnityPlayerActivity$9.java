package com.unity3d.player;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class UnityPlayerActivity$9 implements View.OnClickListener {
    final UnityPlayerActivity activity;
    final ListView listView;

    UnityPlayerActivity$9(final UnityPlayerActivity activity, final ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    public void onClick(final View view) {
        // Nothing is queued without an item. Inside the task, access$100 is read again at run
        // time, not when the click happened.
        if (UnityPlayerActivity.access$100(this.activity) != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The consume call runs off the UI thread, with the title and product id of
                    // the item from access$100.
                    activity.consumePurchase("com.buongiorno.android.billingtest.trivialdrivesample.huawei", UnityPlayerActivity.access$100(activity).title, UnityPlayerActivity.access$100(activity).productId, listView);
                }
            });
        }
    }
}
