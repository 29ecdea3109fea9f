package com.unity3d.player;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Carries the list view and the details list so that access$200 can run later, on whichever thread
 * runs this Runnable.
 */
class UnityPlayerActivity$12 implements Runnable {
    final UnityPlayerActivity activity;
    final ListView listView;
    final ArrayList skuDetails;

    UnityPlayerActivity$12(final UnityPlayerActivity activity, final ListView listView, final ArrayList skuDetails) {
        this.activity = activity;
        this.listView = listView;
        this.skuDetails = skuDetails;
    }

    public void run() {
        UnityPlayerActivity.access$200(this.activity, this.listView, this.skuDetails);
    }
}
