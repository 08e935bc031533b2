// Stand-in for the plugin engine (the host program that loads the plugins): the page's view.
package org.sytavik.wbpalmstar.engine;

import android.content.Context;
import android.webkit.WebView;

public class EBrowserView extends WebView {

	public EBrowserView(Context context) {
		super(context);
	}
}
