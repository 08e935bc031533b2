/*
 * Runs a point-picking screen during route guidance, with a title bar, back and confirm buttons,
 * and a map popup widget. d() shows the view and registers an x observer for map events, e() hides
 * it, and c() removes the view and unregisters the observer. A map tap goes to handleMapClick,
 * which places the popup at the tapped coordinate with text chosen by RGCacheStatus.sPickPointType
 * and sets pointPicked. g() then takes the popup's point and passes it on as a via point or an end
 * point for that same type.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class u_2 extends h implements View.OnClickListener{

	private Activity activity = null;
	private ViewGroup container = null;
	private View rootView = null;
	private com.baidu.navisdk.ui.routeguide.subview.widget.b popupWidget = null;
	
	private ImageButton backButton = null;
	private RelativeLayout titleLayout = null;
	private TextView titleText = null;
	private ImageButton confirmButton = null;
	private boolean pointPicked = false;

	public u_2(Activity activity, ViewGroup container, b listener){
		this.activity = activity;
		a_4 = listener;
		this.container = container;
		// The layout is inflated with no parent and then added by hand, so the findViewById calls
		// below search container after this add.
		rootView = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
		this.container.addView(rootView);

		popupWidget = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
		popupWidget.a(false);
		popupWidget.a(BNMapController.getInstance().getMapController());
		this.container.addView(popupWidget.d());
		
		titleLayout = this.container.findViewById(R.id.pickpoint_title_layout);
		titleText = this.container.findViewById(R.id.pickpoint_title_tv);
		backButton = this.container.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new v(this));
		confirmButton = this.container.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new w(this));
		
	}

	@Override
	protected void d() {
		super.d();
		// Registering here and deregistering in c() keeps map taps flowing to this view only while
		// it is in use. mapObserver is already set here because field initializers run before the
		// constructor body.
		BNMapController.getInstance().addObserver(mapObserver);
		if(rootView != null){
			rootView.setVisibility(View.VISIBLE);
		}
		a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();
		if(rootView != null){
			rootView.setVisibility(View.INVISIBLE);
		}
		a.b().b(3);
	}

	public void c(){
		if(container != null && rootView != null){
			container.removeView(rootView);
			rootView = null;
		}
		BNMapController.getInstance().deleteObserver(mapObserver);
	}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * Applies day or night styling, but returns without change if any of the four views was not
	 * found.
	 */
	public void a(boolean isDay) {
		if(backButton == null
				|| confirmButton == null
				|| titleLayout == null
				|| titleText == null){
			return;
		}
		
		int textColor = isDay ? 0xFF333333 : 0xFFB2BDC1; 
		titleText.setTextColor(textColor);
		
		backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ?  R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
		backButton.setImageDrawable(JarUtils.getResources().getDrawable(isDay ?  R.drawable.nsdk_drawable_common_ic_map_back : R.drawable.nsdk_drawable_common_ic_map_back_night));
		
		confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ?  R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
		
		titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
		
	}
	
	/**
	 * The state machine gets the back-click event first, then the two a.c calls run, and any open
	 * popup is closed last.
	 */
	public void f(){
		RouteGuideFSM.getInstance().run("[返回]按钮点击");
		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();
		if(popupWidget != null && popupWidget.b()){
			popupWidget.c();
		}
	}
	private BNMapObserver mapObserver = new x(this);
	

	void handleMapClick(MotionEvent event){
		LogUtil.e("RouteGuide", "handleSingleClick START");
		// Screen pixels are truncated to int before conversion, so the popup lands on the
		// geographic point under the tap.
		GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		routePlanModel.getPointSelectNode().setFrom(4);
		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		// Type 1 selects the via-point text and type 2 the end-point text; any other value keeps
		// the generic pick-point text.
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}
		if(popupWidget != null){
			popupWidget.a(geoPt, strPopupText, null, 0, true, null);
		}
		pointPicked = true;
	}
	
	/**
	 * Does nothing unless the popup is showing. The popup is hidden before its point is read, and
	 * for types other than 1 or 2 the point is not passed on.
	 */
	final void g() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (popupWidget != null && popupWidget.b()) {
			popupWidget.c();
			GeoPoint geoPt = popupWidget.a();

			switch (RGCacheStatus.sPickPointType) {
			case 1: {
				com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT" );
				break;
			}

			case 2: {
				com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT " );
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Runs g() only after at least one map tap, since pointPicked is set in handleMapClick and
	 * never cleared in this class.
	 */
	final void h(){
		if(pointPicked){
			g();
		}
	}
}
