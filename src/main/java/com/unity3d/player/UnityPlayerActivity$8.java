package com.unity3d.player;

import android.content.Intent;
import android.view.View;

import com.buongiorno.wrapper.MainApplication;
import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.dvwaa_2;

class UnityPlayerActivity$8 implements View.OnClickListener {
    final UnityPlayerActivity activity;

    UnityPlayerActivity$8(final UnityPlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        // Does nothing until access$100 returns an item, for example one stored by the list click
        // in UnityPlayerActivity$5.
        if (UnityPlayerActivity.access$100(this.activity) != null) {
            final Intent intent = new Intent(MainApplication.context, BillingActivity_.class);
            // setInfo runs before the activity starts, so the billing activity can read the values
            // when it opens. The result arrives with request code 0.
            dvwaa_2.setInfo(3, "com.buongiorno.android.billingtest.trivialdrivesample.huawei", UnityPlayerActivity.access$100(this.activity).productId, UnityPlayerActivity.access$100(this.activity).type, "d3v3l0p3r");
            StartActivity.startActivityForResult(this.activity, intent, 0);
        }
    }
}
