/*
 * Forwards every click to the owning u_2's f(), whatever view was clicked.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

// the pick-point view's back button
class v implements View.OnClickListener {

    final u_2 owner;

    v (u_2 view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        owner.f();
    }
}
