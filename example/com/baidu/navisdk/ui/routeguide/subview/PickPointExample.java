/*
 * Drives a pick-point screen under Robolectric from system properties: open builds an activity
 * whose content is a FrameLayout, makes a u_2 on it and stores the requested type in
 * RGCacheStatus.sPickPointType. run then taps the map, prints the popup text, presses confirm and
 * back, and prints the route points and RouteGuideFSM's last event. The static container and view
 * are shared with PickPointViewTest, so open has to run before tap, press or popup.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the navigation SDK's part for the pick-point view: shows it, taps the map, confirms, goes back.
 * mvn -q test -Dtest=PickPointExample -Dtype=2 -Dx=120 -Dy=340 -Dnight=true
 * Settings: type (1 via point, 2 end point), x and y (the tapped screen point), night (the night look).
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointExample {

	public static FrameLayout container;
	public static u_2 view;

	public static u_2 open(int pickPointType) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		view = new u_2(activity, container, new b() {
		});
		view.d();
		RGCacheStatus.sPickPointType = pickPointType;
		return view;
	}

	/** The SDK's map tells its observers of a single tap. */
	public static void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		BNMapController.getInstance().notifyObservers(2, 514, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static void press(int buttonId) {
		container.findViewById(buttonId).performClick();
		// Draining the main looper lets work posted by the click finish before the caller reads
		// route or FSM state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static TextView popup() {
		// Relies on the container's second child being a TextView; any other view in that place
		// makes the cast throw.
		return (TextView) container.getChildAt(1);
	}

	@Test
	public void run() {
		open(Integer.parseInt(System.getProperty("type", "1")));
		// The night property is negated, so the default false passes true.
		view.a(!Boolean.parseBoolean(System.getProperty("night", "false")));
		tap(Float.parseFloat(System.getProperty("x", "100")), Float.parseFloat(System.getProperty("y", "200")));
		System.out.println("popup: " + popup().getText());
		press(R.id.btn_confirm_pickpoint);
		com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();
		System.out.println("via point: " + route.viaPoint + ", end point: " + route.endPoint);
		press(R.id.btn_pickpoint_back);
		System.out.println("back sends: " + RouteGuideFSM.getInstance().lastEvent);
		view.c();
	}
}
