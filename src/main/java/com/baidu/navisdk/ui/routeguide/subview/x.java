/*
 * Forwards map events to its u_2 owner. A type 2 event with state 514 passes the MotionEvent in
 * data to handleMapClick, a type 1 event with state 263 calls g(), and every other combination is
 * ignored.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

class x implements BNMapObserver {

    final u_2 owner;

    x (u_2 view) {
        owner = view;
    }

    @Override
    public void update(BNSubject subject, int type, int state, Object data) {
        if (2 == type) {
            switch (state) {
                // single click on the map
                case 514:
                    MotionEvent ev = (MotionEvent) data;
                    owner.handleMapClick(ev);
                    break;
            }
        }
        if (1 == type) {
            switch (state) {
                // POI searcher event
                case 263:
                    owner.g();
                    break;
            }
        }
    }
}
