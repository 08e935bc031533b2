/*
 * Checks the pick-point flow through PickPointExample's helpers. The tests cover which popup text
 * each type shows, and that confirm or a map event stores the tapped point as the via point or the
 * end point. They also check that back hides the popup and leaves an event in RouteGuideFSM, and
 * the title's colors and background under a(false) and a(true).
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static com.baidu.navisdk.ui.routeguide.subview.PickPointExample.container;
import static com.baidu.navisdk.ui.routeguide.subview.PickPointExample.open;
import static com.baidu.navisdk.ui.routeguide.subview.PickPointExample.popup;
import static com.baidu.navisdk.ui.routeguide.subview.PickPointExample.press;
import static com.baidu.navisdk.ui.routeguide.subview.PickPointExample.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickPointViewTest {

	com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();

	/**
	 * Clearing both points first keeps the assertNull checks about this test's effects alone.
	 */
	@Before
	public void clearPoints() {
		route.viaPoint = null;
		route.endPoint = null;
	}

	@After
	public void leave() {
		// PickPointExample.view is the u_2 built by this test's open.
		PickPointExample.view.c();
	}

	@Test
	public void tapThenConfirmSetsTheViaPoint() {
		open(1);
		tap(120, 340);
		assertEquals("设为途经点", popup().getText().toString());
		press(R.id.btn_confirm_pickpoint);
		assertEquals("(120, 340)", String.valueOf(route.viaPoint));
		assertNull(route.endPoint);
	}

	@Test
	public void endPointTypeAndConfirmBeforeATap() {
		open(2);
		// A confirm before any tap must store nothing; the second confirm is what stores the tap
		// at (50, 60).
		press(R.id.btn_confirm_pickpoint);
		assertNull(route.endPoint);
		tap(50, 60);
		assertEquals("设为终点", popup().getText().toString());
		press(R.id.btn_confirm_pickpoint);
		assertEquals("(50, 60)", String.valueOf(route.endPoint));
		assertNull(route.viaPoint);
	}

	@Test
	public void poiEventConfirmsAndBackHidesThePopup() {
		open(1);
		tap(10, 20);
		// This map event, with no confirm press, stores the last tap (10, 20) as the via point.
		BNMapController.getInstance().notifyObservers(1, 263, null);
		assertEquals("(10, 20)", String.valueOf(route.viaPoint));
		tap(30, 40);
		// Back after a second tap hides the popup and leaves the given string as RouteGuideFSM's
		// last event.
		press(R.id.btn_pickpoint_back);
		assertEquals(View.GONE, popup().getVisibility());
		assertEquals("[返回]按钮点击", RouteGuideFSM.getInstance().lastEvent);
	}

	@Test
	public void dayAndNightLooks() {
		u_2 view = open(1);
		TextView title = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		View titleLayout = container.findViewById(R.id.pickpoint_title_layout);
		view.a(false);
		assertEquals(0xFFB2BDC1, title.getCurrentTextColor());
		assertFalse(titleLayout.getBackground() instanceof StateListDrawable);
		view.a(true);
		assertEquals(0xFF333333, title.getCurrentTextColor());
		assertTrue(titleLayout.getBackground() instanceof StateListDrawable);
	}
}
