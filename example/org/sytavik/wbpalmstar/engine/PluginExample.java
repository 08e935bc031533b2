/*
 * Runs plugin methods the way a page's script would, inside Robolectric. load makes a host
 * activity and a Page and builds the plugin reflectively; call invokes a String[] method by name;
 * settle waits for the plugin's threads and drains the main looper after every step. The statics
 * host and page are shared with the plugin test classes, which read page.scripts for the
 * callbacks, and each load replaces them. After the calls, run either plays out an activity
 * started for a result or taps the showing dialog, then prints any activity started without a
 * result.
 */
package org.sytavik.wbpalmstar.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

/**
 * Does the plugin engine's part for one call of a page's script, uexName.method(args...):
 * mvn -q test -Dtest=PluginExample -Dplugin=EUExCheckNet -Dmethod=startInternet -Dargs='[]'
 * or a run of calls: -Dcalls='[["plugin","net","method",[args...]],...]' (net "" leaves it).
 * Settings: net (none, wifi, 2g, 3g or 4g; a comma list is a run of changes), maps (installed
 * package names), choice (the item tapped in a list dialog, or back) and answer (ok, cancel or a
 * number: the result of an outside app started for a result).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	/**
	 * The packages are searched in order, so a class name found in two packages resolves to the
	 * earlier one.
	 */
	static final String[] PACKAGES = { "org.sytavik.wbpalmstar.plugin.uexchecknet.", "org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.",
			"org.sytavik.wbpalmstar.plugin.uextkfileup.", "org.talratra." };

	/** The page: keeps and prints each script that it is handed. */
	public static class Page extends EBrowserView {
		public final List<String> scripts = new ArrayList<String>();

		public Page(Context context) {
			super(context);
		}

		/**
		 * Never calls super, so the scripts are only recorded and printed, in the order they
		 * arrive.
		 */
		@Override
		public void loadUrl(String url) {
			System.out.println(url);
			scripts.add(url);
		}
	}

	public static Activity host;
	public static Page page;

	/** Opens a new page and makes the plugin for it. */
	public static EUExBase load(String name) throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		page = new Page(host);
		return plugin(name);
	}

	/** Makes another plugin for the same page. */
	public static EUExBase plugin(String name) throws Exception {
		for (String pkg : PACKAGES) {
			try {
				// Only ClassNotFoundException moves the search on to the next package; a class
				// without a (Context, EBrowserView) constructor, or one whose constructor throws,
				// fails at once.
				return (EUExBase) Class.forName(pkg + name).getConstructor(Context.class, EBrowserView.class).newInstance(host, page);
			} catch (ClassNotFoundException e) {
				// not in this package
			}
		}
		throw new ClassNotFoundException(name);
	}

	/** Sets the active network and sends the connectivity broadcast, for each value in turn. */
	public static void setNetwork(String nets) throws InterruptedException {
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (String net : nets.split(",")) {
			NetworkInfo info = null;
			if (net.equals("wifi")) {
				info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			} else if (!net.equals("none")) {
				// Any value other than wifi, none, 2g or 3g, a typo included, gives an LTE mobile
				// network; none leaves no active network at all.
				int subType = net.equals("2g") ? TelephonyManager.NETWORK_TYPE_EDGE
						: net.equals("3g") ? TelephonyManager.NETWORK_TYPE_UMTS : TelephonyManager.NETWORK_TYPE_LTE;
				info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, subType, true, NetworkInfo.State.CONNECTED);
			}
			shadowOf(cm).setActiveNetworkInfo(info);
			host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Settling after each change lets every receiver and plugin thread handle one state
			// before the next one is set.
			settle();
		}
	}

	public static void installMaps(String packageNames) {
		for (String name : packageNames.split(",")) {
			// Only packageName is filled in for each installed package.
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(host.getPackageManager()).installPackage(info);
		}
	}

	public static void call(EUExBase plugin, String method, String[] args) throws Exception {
		// The cast to Object passes args as the single String[] parameter instead of spreading it
		// as varargs; the method has to be public, and any exception it throws arrives wrapped in
		// InvocationTargetException.
		plugin.getClass().getMethod(method, String[].class).invoke(plugin, (Object) args);
		settle();
	}

	/** Runs the main looper until the plugin's own threads have ended, 60 s at most. */
	public static void settle() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		boolean busy = true;
		while (busy && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			// Only live threads whose class name starts with org.sytavik count, so work on a plain
			// java.lang.Thread running a Runnable isn't waited for.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				busy |= thread.isAlive() && thread.getClass().getName().startsWith("org.sytavik");
			}
			// Polls every 20 ms; at the 60 s deadline the loop ends quietly, even with threads
			// still running.
			Thread.sleep(busy ? 20 : 0);
		}
		// A last drain runs whatever the threads posted between the final poll and their end.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps item choice (or back) in the dialog that shows, and prints what it showed. */
	public static void choose(String choice) throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When no dialog is showing, the choice is dropped and nothing settles.
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		ShadowAlertDialog shadow = Shadow.extract(dialog);
		System.out.println("dialog: " + shadow.getMessage() + (dialog.getListView() == null ? "" : " " + Arrays.toString(shadow.getItems())));
		if ("back".equals(choice)) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (choice != null) {
			// A choice that is neither back nor a number makes parseInt throw
			// NumberFormatException.
			shadow.clickOnItem(Integer.parseInt(choice));
		}
		settle();
	}

	/**
	 * Starts the activities that the plugin started for a result, as the system would, answers
	 * those of outside apps with answer, and hands the result to the plugin's onActivityResult.
	 */
	public static void runStartedActivity(EUExBase plugin, String choice, String answer) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The started intent needs an explicit component, whose class is built as a real activity
		// with that intent.
		Activity activity = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
		choose(choice);
		ShadowActivity.IntentForResult outside;
		while (!activity.isFinishing() && (outside = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			System.out.println("started for a result: " + outside.intent + " " + outside.intent.getExtras());
			// ok gives RESULT_OK (-1), cancel gives RESULT_CANCELED (0) and anything else is
			// parsed as a number; every outside request gets the same code.
			int code = "ok".equals(answer) ? Activity.RESULT_OK : "cancel".equals(answer) ? Activity.RESULT_CANCELED : Integer.parseInt(answer);
			shadowOf(activity).receiveResult(outside.intent, code, null);
			settle();
		}
		// An activity that is still open when its outside requests run out hands nothing to the
		// plugin.
		if (activity.isFinishing()) {
			plugin.onActivityResult(started.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			settle();
		}
	}

	@Test
	public void run() throws Exception {
		String single = new JSONArray().put(System.getProperty("plugin", "EUExCheckNet")).put(System.getProperty("net", ""))
				.put(System.getProperty("method", "startInternet")).put(new JSONArray(System.getProperty("args", "[]"))).toString();
		JSONArray calls = new JSONArray(System.getProperty("calls", "[" + single + "]"));
		EUExBase plugin = null;
		for (int c = 0; c < calls.length(); c++) {
			JSONArray call = calls.getJSONArray(c);
			// Only the first call builds a new host and page; later calls share them, so all
			// callbacks go to one page.
			plugin = c == 0 ? load(call.getString(0)) : plugin(call.getString(0));
			if (call.getString(1).length() > 0) {
				setNetwork(call.getString(1));
			}
			// Maps are installed once, after the first call's network change and before its method
			// runs.
			if (c == 0 && System.getProperty("maps") != null) {
				installMaps(System.getProperty("maps"));
			}
			JSONArray json = call.getJSONArray(3);
			String[] args = new String[json.length()];
			for (int i = 0; i < args.length; i++) {
				args[i] = json.getString(i);
			}
			call(plugin, call.getString(2), args);
		}
		// peek leaves the request in the queue for runStartedActivity to take; only a non-negative
		// request code counts as started for a result.
		ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
		if (started != null && started.requestCode >= 0) {
			runStartedActivity(plugin, System.getProperty("choice"), System.getProperty("answer", "ok"));
			return;
		}
		choose(System.getProperty("choice"));
		Intent next = shadowOf(host).getNextStartedActivity();
		if (next != null) {
			System.out.println("started: " + next.toUri(0));
		}
	}
}
