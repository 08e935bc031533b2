// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the base of the route guidance views: d() shows, e() hides.
package com.baidu.navisdk.ui.routeguide.subview;

public abstract class h {

	protected b a_4;

	protected void d() {
	}

	protected void e() {
	}
}
