// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the route guidance's view state.
package com.baidu.navisdk.ui.routeguide.a;

public class a {

	private static final a INSTANCE = new a();

	public static a b() {
		return INSTANCE;
	}

	public void b(int state) {
	}
}
