/*
 * Starts driving directions in an installed external map app. startNav checks and stores the start
 * and destination, choseMap keeps only the candidate apps that are installed, and invoke builds
 * the intent for the chosen app from the stored fields. With no app installed a notice dialog is
 * posted, and with one app it launches at once. With several, a chooser is posted, and a later tap
 * calls invoke; that is why the trip and currentMap live in fields rather than in arguments.
 */
package org.talratra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Navigate {

	private Context mContext = null;
	private UexNavigate uexnavigate = null;

	/**
	 * Candidate apps in a fixed order, each stored as a map with name, cName (the dialog label)
	 * and packageName keys.
	 */
	private ArrayList<Map<String, String>> mapArray = null;
	private Map<String, String> currentMap = null;
	private String slat = "";
	private String slon = "";
	private String sname = "";
	private String dlat = "";
	private String dlon = "";
	private String dname = "";

	public Navigate(Context ctx, UexNavigate uexNavObject) {
		currentMap = new HashMap<String, String>();
		mapArray = new ArrayList<Map<String, String>>();
		mContext = ctx;
		uexnavigate = uexNavObject;

		Map<String, String> baiduMap = new HashMap<String, String>();
		baiduMap.put("name", "baidu");
		baiduMap.put("cName", "百度地图");
		baiduMap.put("packageName", "com.baidu.BaiduMap");
		mapArray.add(baiduMap);

		Map<String, String> gaodeMap = new HashMap<String, String>();
		gaodeMap.put("name", "gaode");
		gaodeMap.put("cName", "高德地图");
		gaodeMap.put("packageName", "com.autonavi.minimap");
		mapArray.add(gaodeMap);
	}

	public void startNav(String slat, String slon, String sname, String dlat,
			String dlon, String dname) {
		// Each check rejects null or empty text with an info message and returns before any field
		// changes.
		if (slat == null || "".equalsIgnoreCase(slat) && slat.length() < 1) {
			uexnavigate.info("经纬度不能为空!");
			return;
		}
		if (slon == null || "".equalsIgnoreCase(slon) && slon.length() < 1) {
			uexnavigate.info("经纬度不能为空!");
			return;
		}

		if (dlat == null || "".equalsIgnoreCase(dlat) && dlat.length() < 1) {
			uexnavigate.info("经纬度不能为空!");
			return;
		}
		if (dlon == null || "".equalsIgnoreCase(dlon) && dlon.length() < 1) {
			uexnavigate.info("经纬度不能为空!");
			return;
		}
		// Parsing only checks the format; the original strings, not the parsed values, go into the
		// launch URI.
		try {
			Double.valueOf(slat);
			Double.valueOf(slon);
			Double.valueOf(dlat);
			Double.valueOf(dlon);
		} catch (NumberFormatException e) {
			uexnavigate.info("经纬度格式不正确!");
			return;
		}
		// Missing names fall back to default labels, so the URIs never carry an empty name.
		if (sname == null || "".equalsIgnoreCase(sname)
				&& sname.length() < 1) {
			sname = "源位置";
		}
		if (dname == null || "".equalsIgnoreCase(dname)
				&& dname.length() < 1) {
			dname = "目标位置";
		}
		this.slat = slat;
		this.slon = slon;
		this.sname = sname;
		this.dlat = dlat;
		this.dlon = dlon;
		this.dname = dname;
		choseMap();

	}

	private void choseMap() {
		final ArrayList<Map<String, String>> avaibleMaps = getAvaibleMaps();
		// new Handler() binds to the calling thread's Looper, so the dialog cases need startNav to
		// be called on a thread that has one.
		final Handler mHandler = new Handler();

		if (avaibleMaps == null || avaibleMaps.size() < 1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(
							mContext);
					alertdialog.setMessage("您没有安装地图应用!");
					alertdialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertdialog.create().show();
				}
			});
		} else if (1 == avaibleMaps.size()) {
			currentMap = avaibleMaps.get(0);
			invoke();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> nameSet = new ArrayList<String>();
					// Labels follow avaibleMaps order, so the tapped index which selects the
					// matching entry below.
					for (Map<String, String> map : avaibleMaps) {
						nameSet.add(map.get("cName"));
					}
					new AlertDialog.Builder(mContext)
							.setTitle("请选择")
							.setItems(
									nameSet.toArray(new String[nameSet.size()]),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											currentMap = avaibleMaps.get(which);
											invoke();
										}
									}).create().show();
					
				}
			});
		}


	}

	private void invoke() {
		if (null != currentMap) {
			Intent mapIntent = new Intent();
			String pkgName = currentMap.get("packageName");
			
			// Example: a start of 39.9,116.4 named A yields origin=latlng:39.9,116.4|name:A inside
			// an intent: URI, which Intent.getIntent parses into an intent for the
			// com.baidu.BaiduMap package. Only the names are URI-encoded.
			if (pkgName.contains("baidu")) {
				try {
					
					mapIntent = Intent
							.getIntent("intent://map/direction?origin=latlng:"
							+slat+","+slon+"|name:"+Uri.encode(sname)+
					"&destination=latlng:"+dlat+","+dlon+"|name:"+Uri.encode(dname)+
					"&mode=driving&src="+mContext.getPackageName()+
					"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					
				} catch (URISyntaxException e) {
					e.printStackTrace();
					uexnavigate.info(e.getMessage());
					return;
				}
			} else if (pkgName.contains("autonavi")) {
				// The other app gets a plain VIEW intent with its route URI, and setPackage limits
				// it to that app.
				mapIntent.setAction(Intent.ACTION_VIEW);
				mapIntent.addCategory(Intent.CATEGORY_DEFAULT);
				String uriStr="androidamap://route?sourceApplication=softname&slat="+slat+"&slon="+slon+"&sname="+Uri.encode(sname)+
						"&dlat="+dlat+"&dlon="+dlon+"&dname="+Uri.encode(dname)+"&dev=0&m=0&t=2&showType=1";
				Uri uri = Uri.parse(uriStr);
				mapIntent.setData(uri);
				mapIntent.setPackage("com.autonavi.minimap");
			}
			mContext.startActivity(mapIntent);
		} else {
			uexnavigate.info("没有选择地图!");
		}
	}

	private ArrayList<Map<String, String>> getAvaibleMaps() {
		ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : mapArray) {
			String packageName = map.get("packageName");
			if (isAvilible(packageName)) {
				maps.add(map);
			}
		}
		return maps;
	}

	/**
	 * Scans the whole installed package list on each call and compares names without regard to
	 * case.
	 */
	private boolean isAvilible(String packageName) {
		final PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

}
