/*
 * Turns each connectivity broadcast into a NetState plus a Wi-Fi flag and a mobile flag, and
 * passes them to every handler in the static ehList in list order. mobileState sorts mobile
 * subtypes into 2G, 3G and 4G for this.
 */
package org.sytavik.wbpalmstar.plugin.uexchecknet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * Told of every connectivity change (declared in the manifest); reports the active network to each
 * handler in ehList.
 */
public class NetReceiver extends BroadcastReceiver {

	/**
	 * Static and shared by every receiver instance; a handler that is added twice is called twice
	 * per broadcast.
	 */
	public static ArrayList<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

	public interface NetEventHandle {
		void netState(NetState netCode, boolean wifi, boolean net);
	}

	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		NetState netCode;
		// A network that is present but not connected still gets its type's state; only the two
		// flags drop to false.
		if (info == null) {
			netCode = NetState.NET_NO;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netCode = NetState.NET_WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			netCode = mobileState(info.getSubtype());
		} else {
			netCode = NetState.NET_UNKNOWN;
		}
		boolean wifi = connected && netCode == NetState.NET_WIFI;
		// info can't be null here, because connected is false whenever info is null.
		boolean net = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
		// For example, a connected LTE network reports (NET_4G, false, true), connected Wi-Fi
		// reports (NET_WIFI, true, false) and no network reports (NET_NO, false, false).
		for (NetEventHandle handle : ehList) {
			handle.netState(netCode, wifi, net);
		}
	}

	// The subtype groups of EUExCheckNet.getCurrentNetType.
	private static NetState mobileState(int subType) {
		// PluginExample's 2g, 3g and 4g use EDGE, UMTS and LTE, which land in NET_2G, NET_3G and
		// NET_4G; any subtype not listed gives NET_UNKNOWN.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetState.NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetState.NET_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetState.NET_4G;
		default:
			return NetState.NET_UNKNOWN;
		}
	}
}
