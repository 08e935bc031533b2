// Replacement for the photo-crop library that ImageCorpActivity builds on (no registry serves it):
// what the crop is asked for, and the file it is written to.
package org.nordaza.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {

	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX;
	public int outputY;
	public boolean noFaceDetection = true;
	public Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
}
