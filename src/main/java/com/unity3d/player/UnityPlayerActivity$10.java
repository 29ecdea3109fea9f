package com.unity3d.player;

import android.view.View;

class UnityPlayerActivity$10 implements View.OnClickListener {
    final UnityPlayerActivity activity;

    UnityPlayerActivity$10(final UnityPlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        // Every click delegates to manageSubs; the view is ignored.
        this.activity.manageSubs();
    }
}
