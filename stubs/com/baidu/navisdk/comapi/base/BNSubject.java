// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// keeps its observers and passes each event on to them.
package com.baidu.navisdk.comapi.base;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

import java.util.ArrayList;

public class BNSubject {

	private final ArrayList<BNMapObserver> observers = new ArrayList<BNMapObserver>();

	public void addObserver(BNMapObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		observers.remove(observer);
	}

	public void notifyObservers(int type, int state, Object data) {
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(observers)) {
			observer.update(this, type, state, data);
		}
	}
}
