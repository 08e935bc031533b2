// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the route guidance's controls.
package com.baidu.navisdk.ui.routeguide.a;

public class c {

	private static final c INSTANCE = new c();

	public static c a() {
		return INSTANCE;
	}

	public void l() {
	}

	public void m() {
	}
}
