// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// its log.
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
