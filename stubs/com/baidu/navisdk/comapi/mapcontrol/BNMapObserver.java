// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// what is told of map events.
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNMapObserver {

	void update(BNSubject subject, int type, int state, Object data);
}
