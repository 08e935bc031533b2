/*
 * Reports the device's network status to a JavaScript front end as JSON carrying NetStatue and
 * NetType codes. startInternet asks ConnectivityManager on demand through getCurrentNetType, which
 * stores a type string in the type field, then maps that string to codes and always calls back.
 * netState is called by NetReceiver, through the handler list the constructor joins, and calls
 * back only when the status code differs from flag. clean leaves that list.
 */
package org.sytavik.wbpalmstar.plugin.uexchecknet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUExCheckNet extends EUExBase implements NetReceiver.NetEventHandle {

	static final String func_on_callback = "uexCheckNet.cbGetNetStatus";
	private String type = "";
	public String statue = "";
	/**
	 * Starts at 11, outside the codes -1 to 2, so the first netState event always differs and is
	 * sent.
	 */
	public int flag = 11;
	
	public EUExCheckNet(Context context, EBrowserView inParent) {
		super(context, inParent);
		// Registration lets NetReceiver deliver events to this instance until clean removes it.
		NetReceiver.ehList.add(this);
	}

    /**
     * Runs a one-packet ping with a 10-second deadline and returns true only on exit status 0; an
     * IO or interrupt exception yields false.
     */
    private static final boolean pingIpAddr() {
        try {    
        	String ipAddress = "www.baidu.com";
            Process p = Runtime.getRuntime().exec("ping -c 1 -w 10 " + ipAddress);
            int status = p.waitFor();  
  
            if (status == 0) {
                return true ;
            } else {
                return false;
            }
        } catch (IOException e) {} 
        catch (InterruptedException e) {}
        return false;
    }
    // 获取移动终端的网络状态
	public void startInternet(String[] parm){
		
		// Called for its side effect of setting the type field read below.
		getCurrentNetType(mContext);

		int NetStatue = 0;
		int NetType = 0;

		// For example "wifi" gives NetStatue 2 and NetType 5, while "null" keeps 0 and 0.
		if (type.equals("null")) {
			NetStatue = 0;
		} else if (type.equals("2g")) {
			NetStatue = 1;
			NetType = 2;
		} else if (type.equals("3g")) {
			NetStatue = 1;
			NetType = 3;
		} else if (type.equals("4g")) {
			NetStatue = 1;
			NetType = 4;
		} else if (type.equals("wifi")) {
			NetStatue = 2;
			NetType = 5;
		} else if (type.equals("un")) {
			NetStatue = -1;

		} else {
			NetStatue = -1;
		}
		// The ping result is only printed and does not reach the callback.
		System.out.println("网络是否可用"+pingIpAddr());
		jsCallback(func_on_callback, 0, 0, "{\"NetStatue\":\""+NetStatue+"\",\"NetType\":\""+NetType+"\"}");

	}
//	flag  记录当前网络状态值，网络状态改变时才回调给前端
	@Override
	public void netState(NetReceiver.NetState netCode, boolean wifi, boolean net) {
		int NetStatue = 0;
		int NetType = 0;
		switch (netCode) {
		case NET_NO:
			NetStatue = 0;
			break;
		case NET_2G:
			// Mobile states keep their NetType but report status 0 when net is false, e.g. NET_3G
			// with no net sends NetStatue 0, NetType 3.
			NetStatue = net ? 1 : 0;
			NetType = 2;
			break;
		case NET_3G:
			NetStatue = net ? 1 : 0;
			NetType = 3;
			break;
		case NET_4G:
			NetStatue = net ? 1 : 0;
			NetType = 4;
			break;
		case NET_WIFI:
			if (wifi) {
				NetStatue = 2;
				NetType = 5;
			} else {
				NetStatue = 0;
			}
			break;
		case NET_UNKNOWN:
			NetStatue = -1;
			break;
		default:
			NetStatue = -1;
			break;
		}
		// Only the status is compared, so a move from 3G to 4G (both status 1) sends nothing.
		if (flag != NetStatue){
			flag = NetStatue;
			System.out.println("flag: " + flag);
		jsCallback(func_on_callback, 0, 0, "{\"NetStatue\":\""+NetStatue+"\",\"NetType\":\""+NetType+"\"}");
		}
	}

	public String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives "null"; only LTE counts as "4g", and unlisted subtypes or
		// connection types give "un".
		if (info == null) {
			type = "null";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "wifi";
		}else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_CDMA
					|| subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| subType == TelephonyManager.NETWORK_TYPE_IDEN
					|| subType == TelephonyManager.NETWORK_TYPE_1xRTT) {
				type = "2g";
			
			}else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| subType == TelephonyManager.NETWORK_TYPE_HSUPA
					|| subType == TelephonyManager.NETWORK_TYPE_HSPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| subType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
				type = "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				type = "4g";
			}else {
				type = "un";
			}
		} else {
			type = "un";
		}
		return type;
	}

	@Override
	public boolean clean() {
		NetReceiver.ehList.remove(this);
		return true;
	}
}
