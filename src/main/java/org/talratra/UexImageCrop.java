/*
 * Bridges page script to ImageCorpActivity. cropImage launches the activity with four integer
 * parameters, and onActivityResult turns its result into a call to the page's cbCropImage
 * function.
 */
package org.talratra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.nordaza.android.photocropper.ImageCorpActivity;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class UexImageCrop extends EUExBase{
	
	static final String func_cropImage_callback = "javascript:uexImageCrop.cbCropImage";
	
	public UexImageCrop(Context context, EBrowserView inParent) {
		super(context, inParent);
	}

	@Override
	protected boolean clean() {
		return false;

	}
	public void infoCallback(String status ,String path) {
		// Example: status 1 with path Cancel gives
		// javascript:uexImageCrop.cbCropImage('0','1','Cancel'); the first argument is always '0'.
		String js = func_cropImage_callback + "('0','" + status + "','" + path+"');";
		onCallback(js);

	}
	
	public void cropImage(String[] parm){
		if( null == parm||parm.length<4){
			return;
		}
		// A parameter that is not an integer throws NumberFormatException, which, like a missing
		// activity, ends in a toast and a status 2 callback.
		try {
			Intent intent=new Intent();
			intent.setClass(mContext, ImageCorpActivity.class);
			intent.putExtra("x", Integer.valueOf(parm[0]));
			intent.putExtra("y", Integer.valueOf(parm[1]));
			intent.putExtra("w", Integer.valueOf(parm[2]));
			intent.putExtra("h", Integer.valueOf(parm[3]));
			startActivityForResult(intent, 11111);
		} catch (Exception e) {
			Toast.makeText(mContext, "找不到此Activity!!", Toast.LENGTH_LONG).show();
			infoCallback("2",e.getMessage());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (11111 == requestCode) {
			// Without data no callback is sent; otherwise the result code becomes the status
			// string.
			if (data == null) {
				return;
			} else {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				infoCallback(resultCode+"",result);
			}
		}
	}

	
}
