// Stand-in for the plugin engine (the host program that loads the plugins): the plugins' base class,
// which hands each callback to the page as a javascript: URL.
package org.sytavik.wbpalmstar.engine.universalex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.sytavik.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {

	protected Context mContext;
	protected EBrowserView mBrwView;

	public EUExBase(Context context, EBrowserView inParent) {
		mContext = context;
		mBrwView = inParent;
	}

	public void jsCallback(String inCallbackName, int inOpCode, int inDataType, String inData) {
		onCallback("javascript:" + inCallbackName + "(" + inOpCode + "," + inDataType + ",'" + inData + "');");
	}

	public void jsCallback(String inCallbackName, int inOpCode, int inDataType, int inData) {
		onCallback("javascript:" + inCallbackName + "(" + inOpCode + "," + inDataType + "," + inData + ");");
	}

	/** Has the page run the script, on the main thread; plugins call it from their own threads too. */
	public void onCallback(final String js) {
		if (js == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mBrwView.loadUrl(js);
			}
		});
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected abstract boolean clean();
}
