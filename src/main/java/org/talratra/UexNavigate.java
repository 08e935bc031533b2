/*
 * Exposes navigation to page script. navigate unpacks the parameter array into a fresh Navigate,
 * and info reports messages to the page and to the log.
 */
package org.talratra;

import android.content.Context;
import android.util.Log;

import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class UexNavigate extends EUExBase {

	public UexNavigate(Context context, EBrowserView inParent) {
		super(context, inParent);

	}

	static final String func_info_callback = "uexNavigate.cbInfo";

	public void navigate(String[] parm) {
		String slat = null;
		String slon = null;
		String sname = null;
		String dlat = null;
		String dlon = null;
		String dname = null;

		// At least five values are needed: the start latitude, longitude and name, then the
		// destination latitude and longitude.
		if (parm.length < 5) {
			info("参数个数不正确!");
			return;
		}
		slat = parm[0];
		slon = parm[1];
		sname = parm[2];
		dlat = parm[3];
		dlon = parm[4];
		// the destination name is optional; startNav supplies a default
		dname = parm.length > 5 ? parm[5] : null;
		new Navigate(mContext, this).startNav(slat, slon, sname, dlat, dlon, dname);

	}
	
	public void info(String info) {
		// The message goes to the page's cbInfo with two 0 arguments, and is logged under the
		// app's package name as the tag.
		jsCallback(func_info_callback, 0, 0, info);
		Log.d(mContext.getPackageName(), info);
	}

	@Override
	protected boolean clean() {
		return false;
	}

}
