// Replacement for the utility library that EUExFileUp uses (no registry serves it): hands on to
// Android's bitmap scaling.
package com.hexiaochun.utils;

import android.graphics.Bitmap;

public class ZoomBitmap {

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
	}
}
