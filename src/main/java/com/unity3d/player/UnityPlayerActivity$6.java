package com.unity3d.player;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class UnityPlayerActivity$6 implements View.OnClickListener {
    final UnityPlayerActivity activity;
    final ListView listView;

    UnityPlayerActivity$6(final UnityPlayerActivity activity, final ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    public void onClick(final View view) {
        // The lookup runs off the UI thread on AsyncTask's serial executor, queued behind other
        // tasks already submitted there.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.retriveSkuDetails("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
            }
        });
    }
}
