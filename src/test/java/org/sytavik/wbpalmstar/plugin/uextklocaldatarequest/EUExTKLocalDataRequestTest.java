/*
 * Checks the local data request plugin against a DataServer seeded from stubs/datasvr/seed.sql.
 * The tests cover syncing tables, rows and attachments into MylocalDB, list and map requests
 * online and offline, reported connection failures, and downloads that break off. EUExFileUpTest
 * also uses the static server and files and the sync, local and attachment helpers, so startServer
 * must run before any of them.
 */
package org.sytavik.wbpalmstar.plugin.uextklocaldatarequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.sytavik.wbpalmstar.engine.PluginExample.call;
import static org.sytavik.wbpalmstar.engine.PluginExample.host;
import static org.sytavik.wbpalmstar.engine.PluginExample.load;
import static org.sytavik.wbpalmstar.engine.PluginExample.page;
import static org.sytavik.wbpalmstar.engine.PluginExample.plugin;
import static org.sytavik.wbpalmstar.engine.PluginExample.setNetwork;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

import datasvr.DataServer;

@RunWith(RobolectricTestRunner.class)
public class EUExTKLocalDataRequestTest {

	/**
	 * Attachments land under this folder of external storage, as attachment and getFilePath show.
	 */
	public static final String FOLDER = "/widgetone/apps/aaacc10032";
	public static DataServer server;
	public static File files;

	@Before
	public void startServer() throws Exception {
		// A new temporary folder for each test means files served or uploaded in one test never
		// show up in another.
		files = Files.createTempDirectory("datasvr").toFile();
		server = new DataServer(0, new File("stubs/datasvr/seed.sql"), files);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens a page and syncs its local database from the server, online. */
	public static EUExBase sync() throws Exception {
		// load gives a fresh page, so page.scripts starts empty before the deal's callback.
		EUExBase plugin = load("EUExTKLocalDataRequest");
		setNetwork("wifi");
		String base = server.baseUrl();
		call(plugin, "dataLocalDeal", new String[] { "{\"fileurl\":\"" + base + "fileupload\",\"dataurl\":\"" + base + "\",\"muserid\":\"u1\",\"updtype\":\"%25\"}" });
		return plugin;
	}

	/** The rows of a query on the local database, each as its values joined by commas. */
	public static List<String> local(String sql) {
		// Needs host set by an earlier load, since the database lives under its database path.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(host.getDatabasePath("MylocalDB"), null);
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String row = cursor.getString(0);
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				// Each NULL value reads as null, so a row (1, truck, NULL) becomes "1,truck,null";
				// a query with no rows gives an empty list.
				row += "," + cursor.getString(i);
			}
			rows.add(row);
		}
		cursor.close();
		db.close();
		return rows;
	}

	public static File attachment(String name) {
		return new File(Environment.getExternalStorageDirectory() + FOLDER + name);
	}

	static String answer(String data) {
		return "javascript:uexTKLocalDataRequest.cbDataRequest(0,0,'" + data + "');";
	}

	@Test
	public void dataLocalDealSyncsTablesRowsAndAttachments() throws Exception {
		sync();
		assertEquals(Arrays.asList("javascript:uexTKLocalDataRequest.cbDataLocalDeal(0,0,'ok');"), page.scripts);
		assertEquals(Arrays.asList("1,truck,/img/p1.jpg,2", "2,yard,/img/p2.jpg,2"), local("select id, title, photos, synflag from sgt_picasa"));
		assertEquals(Arrays.asList("100001,100002,200001,200001"), local("select group_concat(sqlnum) from loc_locsql"));
		assertEquals(Arrays.asList("0"), local("select count(*) from loc_updinfor"));
		// Comparing the length with the stub file checks that the attachment was downloaded whole.
		assertEquals(new File("stubs/datasvr/files/img/p2.jpg").length(), attachment("/img/p2.jpg").length());
	}

	@Test
	public void dataLocalRequestStoresListAndMapRows() throws Exception {
		EUExBase plugin = sync();
		// Emptying the table and deleting both attachments forces the requests to fetch the rows
		// and files from the server again.
		SQLiteDatabase.openOrCreateDatabase(host.getDatabasePath("MylocalDB"), null).execSQL("delete from sgt_picasa");
		attachment("/img/p1.jpg").delete();
		attachment("/img/p2.jpg").delete();
		page.scripts.clear();
		String request = "{\"attachFld\":\"photos\",\"tabId\":\"sgt_picasa\",\"subkey\":\"\",\"baseurl\":\"" + server.baseUrl() + "\"}";
		call(plugin, "dataLocalRequest", new String[] { request, "{\"sqlnum\":\"100001\",\"ptype\":\"list\",\"title\":\"truck\"}" });
		call(plugin, "dataLocalRequest", new String[] { request, "{\"sqlnum\":\"100002\",\"ptype\":\"map\",\"id\":\"2\"}" });
		// A list request answers a JSON array and a map request an object keyed 1000020; the
		// slashes in photos come back escaped.
		assertEquals(Arrays.asList(answer("([{\"id\":\"1\",\"title\":\"truck\",\"photos\":\"\\\\/img\\\\/p1.jpg\"}])"),
				answer("({\"1000020\":[{\"id\":\"2\",\"title\":\"yard\",\"photos\":\"\\\\/img\\\\/p2.jpg\"}]})")), page.scripts);
		// Both rows are stored again with synflag 2, and both files are downloaded.
		assertEquals(Arrays.asList("1,truck,2", "2,yard,2"), local("select id, title, synflag from sgt_picasa"));
		assertTrue(attachment("/img/p1.jpg").isFile() && attachment("/img/p2.jpg").isFile());
		SQLiteDatabase.openOrCreateDatabase(host.getDatabasePath("MylocalDB"), null).execSQL("update sgt_picasa set title = 'old', photos = '' where id = 1");
		// With subkey title,photos, a map request for id 1 overwrites the changed title and photos
		// with the server's values.
		call(plugin, "dataLocalRequest", new String[] { request.replace("\"subkey\":\"\"", "\"subkey\":\"title,photos\""), "{\"sqlnum\":\"100002\",\"ptype\":\"map\",\"id\":\"1\"}" });
		assertEquals(Arrays.asList("1,truck,/img/p1.jpg"), local("select id, title, photos from sgt_picasa where id = 1"));
	}

	@Test
	public void offlineDealAndRequestRunLocally() throws Exception {
		EUExBase plugin = load("EUExTKLocalDataRequest");
		setNetwork("none");
		call(plugin, "dataLocalDeal", new String[] { "" });
		// Offline before any sync the deal answers '0'; after a sync the same offline call answers
		// '1'.
		assertEquals(Arrays.asList("javascript:uexTKLocalDataRequest.cbDataLocalDeal(0,0,'0');"), page.scripts);
		plugin = sync();
		setNetwork("none");
		page.scripts.clear();
		// An id above the 32-bit range has to come back intact in the list answer.
		SQLiteDatabase.openOrCreateDatabase(host.getDatabasePath("MylocalDB"), null).execSQL("insert into sgt_picasa(id, title) values(5000000000, 'yellow')");
		call(plugin, "dataLocalDeal", new String[] { "" });
		// The title y% matches both yard and yellow, so it works as a LIKE pattern.
		call(plugin, "dataLocalRequest", new String[] { "", "{\"sqlnum\":\"100001\",\"ptype\":\"list\",\"title\":\"y%\"}" });
		// An apostrophe in the title has to reach sgt_picasa unchanged.
		call(plugin, "dataLocalRequest", new String[] { "", "{\"sqlnum\":\"200001\",\"ptype\":\"map\",\"locid\":\"9\",\"title\":\"it's\",\"attachs\":\"\"}" });
		// An unknown sqlnum answers an empty list.
		call(plugin, "dataLocalRequest", new String[] { "", "{\"sqlnum\":\"999999\",\"ptype\":\"list\"}" });
		assertEquals(Arrays.asList("javascript:uexTKLocalDataRequest.cbDataLocalDeal(0,0,'1');",
				answer("([{\"id\":\"2\",\"title\":\"yard\",\"photos\":\"\\\\/img\\\\/p2.jpg\"},{\"id\":\"5000000000\",\"title\":\"yellow\",\"photos\":\"\"}])"),
				answer("({\"2000010\":\"ok\",\"2000011\":\"ok\"})"), answer("([])")), page.scripts);
		assertEquals(Arrays.asList("it's"), local("select title from sgt_picasa where id = 9"));
	}

	@Test
	public void failedSyncAndRequestAreReported() throws Exception {
		// With the server stopped first, the sync and the request each report the ConnectException
		// text through their own callback.
		server.stop();
		EUExBase plugin = sync();
		call(plugin, "dataLocalRequest", new String[] { "{\"attachFld\":\"\",\"tabId\":\"sgt_picasa\",\"subkey\":\"\",\"baseurl\":\"" + server.baseUrl() + "\"}",
				"{\"sqlnum\":\"100001\",\"ptype\":\"list\",\"title\":\"truck\"}" });
		assertEquals(2, page.scripts.size());
		assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("javascript:uexTKLocalDataRequest.cbDataLocalDeal(0,0,'java.net.ConnectException"));
		assertTrue(page.scripts.get(1), page.scripts.get(1).startsWith("javascript:uexTKLocalDataRequest.cbDataRequest(0,0,'java.net.ConnectException"));
	}

	@Test
	public void downloadsLandInTheFolderAndLeaveNoCutFile() throws Exception {
		FileDownMethord down = new FileDownMethord();
		// A name with no folder lands directly under FOLDER, as p1.jpg.
		down.doDownload(server.baseUrl() + "fileupload/img/p1.jpg", "p1.jpg");
		assertTrue(attachment("/p1.jpg").isFile());
		// The thread keeps accepting, so every connection the download opens gets a cut answer.
		// This goes on until cut.close() makes accept throw and ends the thread.
		ServerSocket cut = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) { // each answer breaks off after 1 KiB of the 100 kB it announces
					Socket socket = cut.accept();
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
					socket.getOutputStream().write(new byte[1024]);
					Thread.sleep(500);
					// A linger time of 0 makes close reset the connection instead of ending it
					// normally.
					socket.setSoLinger(true, 0);
					socket.close();
				}
			} catch (Exception e) {
				// closed
			}
		}).start();
		try {
			down.doDownload("http://127.0.0.1:" + cut.getLocalPort() + "/cut.jpg", "/img/cut.jpg");
			// fail() throws AssertionError, which the IOException catch doesn't take, so a
			// download that returns normally fails the test.
			fail();
		} catch (IOException e) {
			// A broken download must leave no partial file at its target.
			assertFalse(attachment("/img/cut.jpg").exists());
		} finally {
			cut.close();
		}
	}

	@Test
	public void getFilePathAnswersTheAttachmentFolder() throws Exception {
		call(load("EUExTKLocalDataRequest"), "getFilePath", new String[0]);
		assertEquals(Arrays.asList("javascript:uexTKLocalDataRequest.cbFilepath(0,0,'" + Environment.getExternalStorageDirectory() + FOLDER + "');"), page.scripts);
	}
}
