// Replacement for the app's data server, which can't be had here: own code that answers mappsynsvr by
// running its SQL templates (table loc_locsql) on its own H2 database, keeps what attachUploader is
// sent, and serves those files under fileupload/. Start: see the README.
package datasvr;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class DataServer extends NanoHTTPD {

	/** A template's {param}, with the quotes around it: bound as a statement parameter. */
	static final Pattern PARAM = Pattern.compile("'?\\{(\\w+)\\}'?");

	private final Connection db;
	private final File files;
	private final File seedFiles;

	/** Serves on 127.0.0.1:port (0: a free one) from the seed SQL; uploads go to files. */
	public DataServer(int port, File seed, File files) throws Exception {
		super("127.0.0.1", port);
		this.files = files;
		seedFiles = new File(seed.getParentFile(), "files");
		db = new org.h2.Driver().connect("jdbc:h2:mem:;DATABASE_TO_LOWER=TRUE", new Properties());
		RunScript.execute(db, new InputStreamReader(new FileInputStream(seed), "UTF-8"));
		start(SOCKET_READ_TIMEOUT, true);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getListeningPort() + "/";
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			boolean post = session.getMethod() == Method.POST;
			if (post) {
				session.parseBody(new HashMap<String, String>());
			}
			Map<String, List<String>> params = session.getParameters();
			String uri = session.getUri();
			if (uri.endsWith("/mappsynsvr")) {
				return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8",
						"(" + run(new JSONObject(params.get("pjson").get(0))) + ")");
			}
			if (post && uri.endsWith("/attachUploader")) {
				File file = new File(files, params.get("newname").get(0));
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), Base64.getMimeDecoder().decode(params.get("file").get(0)));
				return newFixedLengthResponse("ok");
			}
			if (uri.startsWith("/fileupload/")) {
				String name = uri.substring("/fileupload".length());
				File file = new File(files, name).isFile() ? new File(files, name) : new File(seedFiles, name);
				if (file.isFile()) {
					return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
				}
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	/**
	 * Runs the templates of pjson's sqlnum in runorder: ptype list answers the query's rows, any other
	 * an object keyed sqlnum+sqlid with the rows (opflag 0) or "ok" (opflag 1).
	 */
	public synchronized String run(JSONObject pjson) throws Exception {
		String sqlnum = pjson.getString("sqlnum");
		JSONObject answer = new JSONObject();
		JSONArray rows = new JSONArray();
		PreparedStatement templates = db.prepareStatement(
				"select sqlid, sqltmpl, opflag from loc_locsql where sqlnum = ? and deleteflag = 0 order by runorder");
		templates.setString(1, sqlnum);
		ResultSet template = templates.executeQuery();
		while (template.next()) {
			Matcher param = PARAM.matcher(template.getString("sqltmpl"));
			List<String> values = new ArrayList<String>();
			while (param.find()) {
				values.add(pjson.getString(param.group(1)));
			}
			PreparedStatement statement = db.prepareStatement(param.replaceAll("?"));
			for (int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			String key = sqlnum + template.getString("sqlid");
			if ("1".equals(template.getString("opflag"))) {
				statement.executeUpdate();
				answer.put(key, "ok");
			} else {
				rows = new JSONArray();
				ResultSet result = statement.executeQuery();
				while (result.next()) {
					JSONObject row = new JSONObject();
					for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
						String value = result.getString(i);
						row.put(result.getMetaData().getColumnLabel(i), value == null ? "" : value);
					}
					rows.put(row);
				}
				answer.put(key, rows);
			}
		}
		return "list".equals(pjson.optString("ptype")) ? rows.toString() : answer.toString();
	}

	/** Settings: port (default 8089), seed (stubs/datasvr/seed.sql), files (target/datasvr-files). */
	public static void main(String[] args) throws Exception {
		DataServer server = new DataServer(Integer.getInteger("port", 8089), new File(System.getProperty("seed", "stubs/datasvr/seed.sql")),
				new File(System.getProperty("files", "target/datasvr-files")));
		System.out.println("serving on " + server.baseUrl());
		Thread.currentThread().join();
	}
}
