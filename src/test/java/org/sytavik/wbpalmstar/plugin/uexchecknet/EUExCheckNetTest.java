/*
 * Checks the network status scripts that the check-net plugin sends to its page, both on request
 * through startInternet and on connectivity broadcasts, until clean.
 */
package org.sytavik.wbpalmstar.plugin.uexchecknet;

import static org.junit.Assert.assertEquals;
import static org.sytavik.wbpalmstar.engine.PluginExample.call;
import static org.sytavik.wbpalmstar.engine.PluginExample.load;
import static org.sytavik.wbpalmstar.engine.PluginExample.page;
import static org.sytavik.wbpalmstar.engine.PluginExample.setNetwork;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

@RunWith(RobolectricTestRunner.class)
public class EUExCheckNetTest {

	/**
	 * For example, status("2", "5"), the Wi-Fi answer, gives
	 * javascript:uexCheckNet.cbGetNetStatus(0,0,'{"NetStatue":"2","NetType":"5"}');
	 */
	static String status(String statue, String type) {
		return "javascript:uexCheckNet.cbGetNetStatus(0,0,'{\"NetStatue\":\"" + statue + "\",\"NetType\":\"" + type + "\"}');";
	}

	@Test
	public void startInternetReportsWifi() throws Exception {
		EUExBase plugin = load("EUExCheckNet");
		// Taking the plugin out of ehList keeps setNetwork's broadcast from adding a script of its
		// own, so only startInternet's answer is counted.
		NetReceiver.ehList.remove(plugin);
		setNetwork("wifi");
		call(plugin, "startInternet", new String[0]);
		assertEquals(Arrays.asList(status("2", "5")), page.scripts);
	}

	@Test
	public void startInternetReportsNoNetworkAnd4g() throws Exception {
		EUExBase plugin = load("EUExCheckNet");
		NetReceiver.ehList.remove(plugin);
		setNetwork("none");
		call(plugin, "startInternet", new String[0]);
		setNetwork("4g");
		call(plugin, "startInternet", new String[0]);
		assertEquals(Arrays.asList(status("0", "0"), status("1", "4")), page.scripts);
	}

	@Test
	public void connectivityChangeReportsOnlyANewStatus() throws Exception {
		EUExBase plugin = load("EUExCheckNet");
		// 3g repeats 4g's status 1, so the four changes give three scripts; after clean, a further
		// change adds none.
		setNetwork("wifi,4g,3g,none");
		assertEquals(Arrays.asList(status("2", "5"), status("1", "4"), status("0", "0")), page.scripts);
		((EUExCheckNet) plugin).clean();
		setNetwork("wifi");
		assertEquals(3, page.scripts.size());
	}
}
