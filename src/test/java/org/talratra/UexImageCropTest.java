/*
 * Robolectric tests for the UexImageCrop plugin: each calls cropImage with CROP, lets
 * runStartedActivity finish the started activity and checks the cbCropImage script sent to the
 * page. Its second value is 0 with the file path on success, 1 with Cancel on cancel and 2 with a
 * message on failure.
 */
package org.talratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sytavik.wbpalmstar.engine.PluginExample.call;
import static org.sytavik.wbpalmstar.engine.PluginExample.host;
import static org.sytavik.wbpalmstar.engine.PluginExample.load;
import static org.sytavik.wbpalmstar.engine.PluginExample.page;
import static org.sytavik.wbpalmstar.engine.PluginExample.runStartedActivity;

import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

@RunWith(RobolectricTestRunner.class)
public class UexImageCropTest {

	/**
	 * Read back on the started intent as aspectX 3, aspectY 2, outputX 300 and outputY 200.
	 */
	static final String[] CROP = { "3", "2", "300", "200" };

	@Test
	public void cropImageFromTheAlbumAnswersThePath() throws Exception {
		EUExBase plugin = load("UexImageCrop");
		call(plugin, "cropImage", CROP);
		runStartedActivity(plugin, "0", "ok");
		Intent gallery = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals(3, gallery.getIntExtra("aspectX", 0));
		assertEquals(2, gallery.getIntExtra("aspectY", 0));
		assertEquals(300, gallery.getIntExtra("outputX", 0));
		assertEquals(200, gallery.getIntExtra("outputY", 0));
		String path = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().substring("file://".length());
		assertEquals("javascript:uexImageCrop.cbCropImage('0','0','" + path + "');", page.scripts.get(0));
	}

	@Test
	public void cropImageAnswersCancelAndFailure() throws Exception {
		EUExBase plugin = load("UexImageCrop");
		call(plugin, "cropImage", CROP);
		runStartedActivity(plugin, "back", "ok");
		assertEquals("javascript:uexImageCrop.cbCropImage('0','1','Cancel');", page.scripts.get(0));
		call(plugin, "cropImage", CROP);
		runStartedActivity(plugin, "0", "5");
		// Scripts pile up in call order, so this is the second crop's; only its prefix is fixed,
		// and the full script is the assertion message so a failure prints it.
		assertTrue(page.scripts.get(1), page.scripts.get(1).startsWith("javascript:uexImageCrop.cbCropImage('0','2','"));
	}
}
