// Replacement for the photo-crop library that ImageCorpActivity builds on (no registry serves it):
// the Activity that turns the picker's, camera's and crop's answers into the crop callbacks.
package org.nordaza.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class BasePhotoCropActivity extends Activity {

	public abstract CropParams getCropParams();

	public abstract void onPhotoCropped(Uri uri);

	public abstract void onCropCancel();

	public abstract void onCropFailed(String message);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CropParams params = getCropParams();
		if (requestCode == CropHelper.REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				onPhotoCropped(params.uri);
			} else if (resultCode == RESULT_CANCELED) {
				onCropCancel();
			} else {
				onCropFailed("Crop failed, result code " + resultCode);
			}
		} else if (requestCode == CropHelper.REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				startActivityForResult(CropHelper.buildCropFromUriIntent(params), CropHelper.REQUEST_CROP);
			} else if (resultCode == RESULT_CANCELED) {
				onCropCancel();
			}
		}
	}
}
