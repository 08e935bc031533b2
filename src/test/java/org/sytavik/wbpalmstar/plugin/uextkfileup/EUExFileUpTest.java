/*
 * Checks the file upload plugin against the local DataServer, reusing EUExTKLocalDataRequestTest's
 * server, temporary files folder, sync and local-database helpers. The tests upload single files,
 * batch-copy files, send records with attachments, and later upload the records kept while offline
 * or after a failure. Each one then compares the page's callback scripts, the local tables and
 * what the server holds.
 */
package org.sytavik.wbpalmstar.plugin.uextkfileup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.sytavik.wbpalmstar.engine.PluginExample.call;
import static org.sytavik.wbpalmstar.engine.PluginExample.load;
import static org.sytavik.wbpalmstar.engine.PluginExample.page;
import static org.sytavik.wbpalmstar.engine.PluginExample.plugin;
import static org.sytavik.wbpalmstar.engine.PluginExample.setNetwork;
import static org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.EUExTKLocalDataRequestTest.attachment;
import static org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.EUExTKLocalDataRequestTest.files;
import static org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.EUExTKLocalDataRequestTest.local;
import static org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.EUExTKLocalDataRequestTest.server;
import static org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.EUExTKLocalDataRequestTest.sync;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.plugin.uextklocaldatarequest.EUExTKLocalDataRequestTest;

@RunWith(RobolectricTestRunner.class)
public class EUExFileUpTest {

	/**
	 * An instance is needed only for its startServer and stopServer, which set and stop the shared
	 * static server and files.
	 */
	EUExTKLocalDataRequestTest serverTest = new EUExTKLocalDataRequestTest();

	@Before
	public void startServer() throws Exception {
		serverTest.startServer();
	}

	@After
	public void stopServer() {
		serverTest.stopServer();
	}


	static final String PHOTO = new File("stubs/datasvr/files/img/p1.jpg").getAbsolutePath();
	/**
	 * The server's reply for sqlnum 200001; the offline request in EUExTKLocalDataRequestTest
	 * answers with the same keys.
	 */
	static final String ANSWER = "{\"2000010\":\"ok\",\"2000011\":\"ok\"}";

	/**
	 * Builds the record JSON that fileImgTxtUpload takes. uploader is appended to the server's
	 * base URL as the attachment upload address, so record("8", "wrong") gives a record whose
	 * attachment upload fails.
	 */
	static String record(String locid, String uploader) {
		return "{\"dataurl\":\"" + server.baseUrl() + "\",\"fileurl\":\"" + server.baseUrl() + uploader + "\",\"attachs\":\"/img/p1.jpg\","
				+ "\"sqlnum\":\"200001\",\"ptype\":\"map\",\"loctable\":\"sgt_picasa\",\"locid\":\"" + locid + "\",\"title\":\"new\"}";
	}

	/**
	 * Reads a row straight from the server with the map query 100002, bypassing the plugin.
	 */
	static String onServer(String id) throws Exception {
		return server.run(new JSONObject("{\"sqlnum\":\"100002\",\"id\":\"" + id + "\"}"));
	}

	/**
	 * data is inserted unquoted, so callers add the quotes themselves wherever the expected answer
	 * is a string.
	 */
	static String upload(String data) {
		return "javascript:uexFileUpload.cbFileUpload(0,0," + data + ");";
	}

	@Test
	public void fileUploadStoresTheImagesOnTheServer() throws Exception {
		EUExBase plugin = load("EUExFileUp");
		call(plugin, "fileUpload", new String[] { "", "{\"quality\":1,\"baseurl\":\"" + server.baseUrl() + "\"}",
				"[{\"filename\":\"/img/up1.jpg\",\"filepath\":\"" + PHOTO + "\"}]" });
		assertEquals(Arrays.asList(upload("'({\"0\":\"1\"})'")), page.scripts);
		// The uploaded photo is stored under the server's files folder at the given filename.
		assertNotNull(BitmapFactory.decodeFile(files + "/img/up1.jpg"));
	}

	@Test
	public void fileBatchCopyCompressesCopiesOfTheFilesThatExist() throws Exception {
		EUExBase plugin = load("EUExFileUp");
		call(plugin, "fileBatchCopy", new String[] { "[{\"filename\":\"/img/c1.jpg\",\"filepath\":\"" + PHOTO + "\"},"
				+ "{\"filename\":\"/img/c2.jpg\",\"filepath\":\"/missing.jpg\"}]", "1", "32" });
		call(plugin, "fileBatchCopy", new String[] { "", "1", "32" });
		// The first call reports only file0, the photo that exists, and the empty second call
		// answers 1. The kept copy decodes 32 pixels wide, matching the last argument.
		assertEquals(Arrays.asList("javascript:uexFileUpload.cbBatchCopy(0,0,'({\"file0\":\"ok\"})');", "javascript:uexFileUpload.cbBatchCopy(0,0,1);"), page.scripts);
		assertEquals(32, BitmapFactory.decodeFile(attachment("/img/c1.jpg").getPath()).getWidth());
		assertEquals(false, attachment("/img/c2.jpg").exists());
	}

	@Test
	public void fileImgTxtUploadSendsAttachmentsAndRecord() throws Exception {
		// sync opens a page and fills the local database; plugin then joins that page, and
		// clearing the scripts drops sync's own callback.
		sync();
		EUExBase plugin = plugin("EUExFileUp");
		page.scripts.clear();
		call(plugin, "fileImgTxtUpload", new String[] { "", record("7", "attachUploader") });
		assertEquals(Arrays.asList(upload("'(" + ANSWER + ")\\n','1'")), page.scripts);
		assertEquals("{\"1000020\":[{\"id\":\"7\",\"title\":\"new\",\"photos\":\"\\/img\\/p1.jpg\"}]}", onServer("7"));
		assertNotNull(BitmapFactory.decodeFile(files + "/img/p1.jpg"));
	}

	@Test
	public void uploadsKeepTheRecordWhenOfflineOrWhenUploadsFail() throws Exception {
		EUExBase plugin = load("EUExFileUp");
		setNetwork("none");
		// Before any sync the local tables don't exist, so the answer starts with the database
		// error.
		call(plugin, "fileImgTxtUpload", new String[] { "", record("6", "attachUploader") });
		assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("javascript:uexFileUpload.cbFileUpload(0,0,'no such table"));
		sync();
		plugin = plugin("EUExFileUp");
		page.scripts.clear();
		call(plugin, "fileImgTxtUpload", new String[] { "", record("8", "wrong") });
		setNetwork("none");
		call(plugin, "fileImgTxtUpload", new String[] { "", record("9", "attachUploader") });
		call(plugin, "fileUpload", new String[] { "", "{}", "[]" });
		setNetwork("wifi");
		// With Wi-Fi on but the server stopped and the local attachment deleted, record 10 can't
		// be uploaded.
		server.stop();
		attachment("/img/p1.jpg").delete();
		call(plugin, "fileImgTxtUpload", new String[] { "", record("10", "attachUploader") });
		assertEquals(Arrays.asList(upload("0"), upload("'" + ANSWER + "'"), upload("'(无网)'"), upload("0")), page.scripts);
		// Every record that didn't fully reach the server, 6 included, stays in loc_updinfor, and
		// record 8's pjson keeps the failed attachment in failArr.
		assertEquals(Arrays.asList("sgt_picasa,6", "sgt_picasa,8", "sgt_picasa,9", "sgt_picasa,10"), local("select loctable, loctabid from loc_updinfor"));
		assertEquals("/img/p1.jpg", new JSONObject(local("select pjson from loc_updinfor where loctabid = 8").get(0)).getString("failArr"));
		assertEquals(Arrays.asList("8", "9", "10"), local("select id from sgt_picasa where id > 2"));
		assertEquals("{\"1000020\":[]}", onServer("8"));
	}

	@Test
	public void upLocTaskUploadsTheKeptRecordsThenClearsThem() throws Exception {
		sync();
		EUExBase plugin = plugin("EUExFileUp");
		setNetwork("none");
		call(plugin, "fileImgTxtUpload", new String[] { "", record("9", "attachUploader") });
		setNetwork("wifi");
		page.scripts.clear();
		// UpLocTask sends the record kept while offline and answers as a live upload would. It
		// then reports 1 through cbUpLocTask and empties loc_updinfor.
		call(plugin, "UpLocTask", new String[0]);
		assertEquals(Arrays.asList(upload("'(" + ANSWER + ")\\n','1'"), "javascript:uexFileUpload.cbUpLocTask(0,0,1);"), page.scripts);
		assertEquals(Arrays.asList("0"), local("select count(*) from loc_updinfor"));
		assertEquals("{\"1000020\":[{\"id\":\"9\",\"title\":\"new\",\"photos\":\"\\/img\\/p1.jpg\"}]}", onServer("9"));
	}
}
