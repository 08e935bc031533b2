/*
 * Lets the user crop a picture from the gallery or from a new camera shot, then returns the
 * outcome to the caller as a result code plus a "result" extra. onCreate fills the shared
 * CropParams from intent extras and shows a two-item chooser. The base crop activity then reports
 * through the onPhotoCropped, onCropCancel or onCropFailed overrides, and each one sets the result
 * and finishes.
 */
package org.nordaza.android.photocropper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.nordaza.android.library.BasePhotoCropActivity;
import org.nordaza.android.library.CropHelper;
import org.nordaza.android.library.CropParams;
import org.talratra.UexImageCrop;

public class ImageCorpActivity extends BasePhotoCropActivity {
	public static final  String TAG="ImageCorpActivity";
    CropParams mCropParams = new CropParams();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i=getIntent();
        Bundle b = i.getExtras();  
        // Missing x, y, w or h extras read as 0 through Bundle.getInt.
        mCropParams.aspectX =  b.getInt("x");
        mCropParams.aspectY =  b.getInt("y");
        mCropParams.outputX =  b.getInt("w");
        mCropParams.outputY =  b.getInt("h");
        mCropParams.noFaceDetection = false;
        new AlertDialog.Builder(ImageCorpActivity.this).setTitle("请选择").setItems(new String[] {
                "相册", "拍照" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the gallery with cropping, and item 1 starts a camera capture into
                // mCropParams.uri; each uses its own request code.
                if (which == 0) {
                    dialog.dismiss();
                    Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                    startActivityForResult(intent, CropHelper.REQUEST_CROP);
                } else if (1 == which) {
                    dialog.dismiss();
                    Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                    startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
           public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
            // Only the first back press cancels, and returning false lets the dialog still handle
            // the key itself.
            if (keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
             onCropCancel();
            } 
            return false; 
           } 
           
          }).show();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        
        Log.d(TAG, "Crop Uri in path: "+uri.getPath());
        // The intent only carries the extra back to the caller. Result codes 0, 1 and 2 here mean
        // cropped path, cancel and failure message, and UexImageCrop forwards the code as its
        // status.
        Intent intent = new Intent(this,UexImageCrop.class);
        intent.putExtra("result", uri.getPath());
		setResult(0,intent);
		finish();

    }

    @Override
    public void onCropCancel() { 
    	Intent intent = new Intent(this,UexImageCrop.class);
    	intent.putExtra("result", "Cancel");
		setResult(1,intent);
		finish();
    }

    @Override
    public void onCropFailed(String message) {
    	Intent intent = new Intent(this,UexImageCrop.class);
    	intent.putExtra("result", message);
		setResult(2,intent);
		finish();
    }
}
