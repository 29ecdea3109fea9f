package com.unity3d.player;

import android.os.AsyncTask;
import android.view.View;

import com.buongiorno.wrapper.billing.dvwaa_2;

class UnityPlayerActivity$4 implements View.OnClickListener {
    final UnityPlayerActivity activity;

    UnityPlayerActivity$4(final UnityPlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        // Runs off the UI thread on AsyncTask's shared serial executor. Any exception is dropped
        // and nothing reaches the caller.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dvwaa_2.doAuthActions(UnityPlayerActivity.access$000(activity));
                } catch (Exception ex) {
                }
            }
        });
    }
}
