// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the map popup, which shows a text at a map point.
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {

	private final TextView view;
	private GeoPoint point;

	public b(Activity activity) {
		view = new TextView(activity);
		view.setVisibility(View.GONE);
	}

	public void a(boolean clickable) {
		view.setClickable(clickable);
	}

	public void a(BNMapController controller) {
	}

	public View d() {
		return view;
	}

	public void a(GeoPoint geoPoint, String text, String subText, int iconId, boolean show, View.OnClickListener listener) {
		point = geoPoint;
		view.setText(text);
		view.setX(geoPoint.getLongitudeE6());
		view.setY(geoPoint.getLatitudeE6());
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean b() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void c() {
		view.setVisibility(View.GONE);
	}

	public GeoPoint a() {
		return point;
	}
}
