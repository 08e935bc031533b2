// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the route's via point and end point, as last set.
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {

	private static final b INSTANCE = new b();
	public GeoPoint viaPoint;
	public GeoPoint endPoint;

	public static b a() {
		return INSTANCE;
	}

	public void a(GeoPoint point) {
		viaPoint = point;
	}

	public void b(GeoPoint point) {
		endPoint = point;
	}
}
