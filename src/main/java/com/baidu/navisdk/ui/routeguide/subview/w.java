/*
 * Forwards every click to the owning u_2's h(), whatever view was clicked.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

// the pick-point view's confirm button
class w implements View.OnClickListener {

    final u_2 owner;

    w (u_2 view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        owner.h();
    }
}
