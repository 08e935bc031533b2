// Stand-in for the navigation SDK (a navigation engine and map renderer, not rebuilt here):
// the SDK's resources, which here are the activity's own.
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

	private static Resources resources;

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		resources = activity.getResources();
		return activity.getLayoutInflater().inflate(layoutId, root);
	}

	public static Resources getResources() {
		return resources;
	}
}
