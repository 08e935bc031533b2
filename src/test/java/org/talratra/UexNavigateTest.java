/*
 * Robolectric tests for the UexNavigate plugin's navigate, where installMaps sets which map
 * packages are present. With one, the route opens in it at once; with two, choose picks one; with
 * none, an alert is shown. Input with a wrong count, an empty coordinate or a non-numeric
 * coordinate is answered by cbInfo scripts.
 */
package org.talratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sytavik.wbpalmstar.engine.PluginExample.call;
import static org.sytavik.wbpalmstar.engine.PluginExample.choose;
import static org.sytavik.wbpalmstar.engine.PluginExample.host;
import static org.sytavik.wbpalmstar.engine.PluginExample.installMaps;
import static org.sytavik.wbpalmstar.engine.PluginExample.load;
import static org.sytavik.wbpalmstar.engine.PluginExample.page;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

@RunWith(RobolectricTestRunner.class)
public class UexNavigateTest {

	/**
	 * Start latitude, longitude and name, then the same for the end, as the slat, slon, sname,
	 * dlat, dlon and dname values asserted below show.
	 */
	static final String[] ROUTE = { "39.9", "116.4", "A", "31.2", "121.5", "B" };

	@Test
	public void navigateOpensTheInstalledMapWithTheRoute() throws Exception {
		EUExBase plugin = load("UexNavigate");
		installMaps("com.baidu.BaiduMap");
		call(plugin, "navigate", ROUTE);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", started.getPackage());
		assertTrue(started.getDataString(), started.getDataString().contains("origin=latlng:39.9,116.4|name:A&destination=latlng:31.2,121.5|name:B"));
	}

	@Test
	public void navigateListsBothMapsAndOpensTheChoice() throws Exception {
		EUExBase plugin = load("UexNavigate");
		installMaps("com.baidu.BaiduMap,com.autonavi.minimap");
		call(plugin, "navigate", ROUTE);
		// Choice "1" leads to the second package given to installMaps.
		choose("1");
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", started.getPackage());
		assertTrue(started.getDataString(), started.getDataString().contains("slat=39.9&slon=116.4&sname=A&dlat=31.2&dlon=121.5&dname=B"));
	}

	@Test
	public void navigateReportsBadInputAndMissingMaps() throws Exception {
		EUExBase plugin = load("UexNavigate");
		call(plugin, "navigate", new String[] { "39.9", "116.4", "A", "31.2" });
		call(plugin, "navigate", new String[] { "39.9", "", "A", "31.2", "121.5" });
		call(plugin, "navigate", new String[] { "39.9", "116.4", "A", "x", "121.5" });
		// Exactly these three scripts arrive, in call order. The five-value calls get past the
		// count check that stops the four-value one, so they reach the empty check and the format
		// check.
		assertEquals(Arrays.asList("javascript:uexNavigate.cbInfo(0,0,'参数个数不正确!');", "javascript:uexNavigate.cbInfo(0,0,'经纬度不能为空!');",
				"javascript:uexNavigate.cbInfo(0,0,'经纬度格式不正确!');"), page.scripts);
		call(plugin, "navigate", ROUTE);
		// With installMaps not called in this test, a valid route ends in this alert.
		assertEquals("您没有安装地图应用!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
