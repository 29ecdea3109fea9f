package com.unity3d.player;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Same as UnityPlayerActivity$12: it defers access$200 with the captured list view and details.
 */
class UnityPlayerActivity$13 implements Runnable {
    final UnityPlayerActivity activity;
    final ListView listView;
    final ArrayList skuDetails;

    UnityPlayerActivity$13(final UnityPlayerActivity activity, final ListView listView, final ArrayList skuDetails) {
        this.activity = activity;
        this.listView = listView;
        this.skuDetails = skuDetails;
    }

    public void run() {
        UnityPlayerActivity.access$200(this.activity, this.listView, this.skuDetails);
    }
}
