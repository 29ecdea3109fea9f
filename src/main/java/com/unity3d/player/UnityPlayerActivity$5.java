package com.unity3d.player;

import android.view.View;
import android.widget.AdapterView;

import com.buongiorno.wrapper.billing.SkuDetail;

class UnityPlayerActivity$5 implements AdapterView.OnItemClickListener {
    final UnityPlayerActivity activity;

    UnityPlayerActivity$5(final UnityPlayerActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Marks the tapped row selected and passes the item at that position to access$102. The
        // cast throws if the adapter holds anything other than SkuDetail.
        view.setSelected(true);
        UnityPlayerActivity.access$102(this.activity, (SkuDetail)adapterView.getItemAtPosition(n));
    }
}
