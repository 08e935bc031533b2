// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the route guidance's state machine, which keeps the last event it took.
package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {

	private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();
	public String lastEvent;

	public static RouteGuideFSM getInstance() {
		return INSTANCE;
	}

	public void run(String event) {
		lastEvent = event;
	}
}
