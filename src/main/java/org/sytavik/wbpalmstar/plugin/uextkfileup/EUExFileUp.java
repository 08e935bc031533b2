/*
 * Bridges script calls to file copying, image upload and a local SQLite queue for requests made
 * while offline. The four public entry points (fileUpload, UpLocTask, fileImgTxtUpload,
 * fileBatchCopy) read positional string arguments. They either start a worker thread (My_FileUp,
 * My_FileUpload) or work on the database directly, and they report back through jsCallback to one
 * of the uexFileUpload.* function names. Requests that cannot reach the server are stored in
 * loc_updinfor and also run against SQL templates kept in loc_locsql. getLocalImg later replays
 * those stored rows through My_FileUpload. The instance holds shared state: the open database
 * maps, the network type string, and the flag/num counters that detect the end of a replay.
 * Because of that, openDataBase must come before executeSql or selectSql, and the methods that
 * touch the maps synchronize on the outer instance.
 */
package org.sytavik.wbpalmstar.plugin.uextkfileup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hexiaochun.utils.Base64Coder;
import com.hexiaochun.utils.ZoomBitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.base.BUtility;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUExFileUp extends EUExBase {
	/**
	 * Written by getCurrentNetType and then read by getNetType, so the two calls must run in that
	 * order on the same instance.
	 */
	private String type = "";
	public String statue = "";
	/**
	 * Set to 1 by getLocalImg when a replay starts; cleared by the My_FileUpload run that sends
	 * the replay-finished callback.
	 */
	public int flag = 0;
	/**
	 * Number of replayed requests still outstanding. getLocalImg sets it to the row count, and
	 * every My_FileUpload run decrements it under the outer monitor.
	 */
	public int num = 0;
	/**
	 * Base directory for copied images and for attachment names read by My_FileUpload. It is
	 * joined to names by plain concatenation with no separator, so a name such as "/a.jpg" gives
	 * locpath + "/a.jpg".
	 */
	public String locpath = Environment.getExternalStorageDirectory()+ "/widgetone/apps/aaacc10032";
	
	private List<String> opCodeList = new ArrayList<String>();
	/**
	 * The only database name in use. closeDataBase and clean look up this field rather than any
	 * parameter.
	 */
	private String DB_Name = "MylocalDB";

	// 数据库升级版本号
	private static final int m_DbVer = 1;
	/**
	 * Open writable database per name. openDataBase fills this map together with m_dbHMap, and
	 * closeDataBase and clean remove from both, so the two maps stay in step.
	 */
	private HashMap<String, SQLiteDatabase> m_dbMap = new HashMap<String, SQLiteDatabase>();
	private HashMap<String, DatabaseHelper> m_dbHMap = new HashMap<String, DatabaseHelper>();
	/**
	 * Context handed to DatabaseHelper; the network and window lookups use the inherited mContext
	 * instead.
	 */
	Context m_eContext;

	public EUExFileUp(Context context, EBrowserView inParent) {
		super(context, inParent);
		m_eContext = context;
	}
	
	static final String SCRIPT_HEADER = "javascript:";
	/**
	 * Script function names passed to jsCallback; each entry point and worker reports to one of
	 * these.
	 */
	static final String func_on_uploadcallback = "uexFileUpload.cbFileUpload";// 单个附件上传
	static final String func_on_picupload = "uexFileUpload.cbPicUpload";// 图片批量上传
	static final String func_on_copyfile = "uexFileUpload.cbBatchCopy";// 批量附件复制
	static final String func_on_uplocaltask = "uexFileUpload.cbUpLocTask";// 离线任务数据上传
	// 离线记录表
	static final String LOC_UPDINFOR_SQL = "CREATE TABLE IF NOT EXISTS loc_updinfor("
			+ "id INTEGER PRIMARY KEY,"//本地ID
			+ "loctable text,"
			+ "loctabid INTEGER,"//本地表ID
			+ "pjson text,"//参数
			+ "state INTEGER,"//状态
			+ "deleteflag INTEGER DEFAULT 0,"
			+ "synflag INTEGER DEFAULT 2" + ")";//增加一个字段， 记录是否同步
	/*
	 * 文件上传
	 */
	public void fileUpload(final String[] parm) {
		// parm[1] is the compression JSON and parm[2] the attachment JSON array, so parm needs at
		// least three elements. The thread starts only when getNetType returns 1; otherwise "no
		// network" is reported at once.
		int curnetype = getNetType();
		if (curnetype == 1) {
			upload(parm[1],parm[2]);
		} else {
			jsCallback(func_on_uploadcallback, 0, 0,BUtility.transcoding("(无网)"));
		}
		// Runs as soon as the thread has started, not after it finishes. It only closes databases,
		// and My_FileUp never uses one.
		clean();
	}
	
	/*
	 * 文件上传离线后的文件上传功能
	 */
	
	public void UpLocTask(final String[] parm) {
		// parm is not read; every stored offline row is replayed.
		getLocalImg();
		// Closes the database used by the replay. Upload threads that fail later reopen it through
		// offDataFileDeal.
		clean();
	}
	
	
	/*
	 * 数据文件上传
	 */
	public void fileImgTxtUpload(final String[] parm) {
		int curnetype = getNetType();
		if (curnetype == 1) {
			try {
				// Only starts My_FileUpload and returns. Exceptions caught here come from parsing
				// parm[1], not from the upload.
				imgTxtuploadOnline(parm[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 无网时走离线处理
			// Without network the request is queued in loc_updinfor and run against the local SQL
			// templates.
			imgTxtuploadOffline(parm[1]);
		}
		clean();
	}

	/*
	 * 批量拷贝文件功能
	 */
	public void fileBatchCopy(final String[] parm) {
		// parm[0] is a JSON array of {filename, filepath}; parm[1] and parm[2] are parsed as int.
		// A non-numeric value throws NumberFormatException, which this JSONException handler does
		// not catch.
		if (parm[0].length() != 0) {
			try {
				int quality = Integer.parseInt(parm[1]);
				int maxwidth = Integer.parseInt(parm[2]);
				batchCopyFile(parm[0],quality, maxwidth);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// An empty list reports 1 without copying anything.
			jsCallback(func_on_copyfile, 0, 0, 1);
		}
		clean();
	}
	
	
	/*
	 * 图文上传出口
	 */
	public synchronized void imgTxtuploadOffline(String pjson) {
		// Synchronized on the same monitor as getLocalImg and offDataFileDeal, so recording and
		// replay never interleave on the shared database maps.
		try {
			JSONObject myjson = new JSONObject(pjson);
			// The request must carry loctable and locid. A missing key raises JSONException, and
			// its message is reported through the upload callback.
			String loctab = myjson.getString("loctable");
			String locid = myjson.getString("locid");
			// Values are bound, so pjson is stored verbatim. state is left NULL and deleteflag and
			// synflag take their column defaults of 0 and 2.
			String sql = "insert INTo loc_updinfor(loctable,loctabid,pjson)" + "values(?,?,?)";
			if(openDataBase(DB_Name)){
				// Safe to repeat on every call because the statement uses CREATE TABLE IF NOT
				// EXISTS.
				executeSql(DB_Name,LOC_UPDINFOR_SQL);//表不存在时创建
				executeSql(DB_Name,sql,new Object[] { loctab, locid, pjson });//增加开关，当发生断网操作的时候，记录下操作内容
				// Reports the JSON produced by running the local SQL templates, using the same
				// callback name as the online path.
				jsCallback(func_on_uploadcallback, 0, 0,BUtility.transcoding(dataRequestOffline(pjson)));
			}
		} catch (Exception e) {
			jsCallback(func_on_uploadcallback, 0, 0,BUtility.transcoding(e.getMessage()));
		}
	}
	
	/**
	 * Parses the request and hands it to My_FileUpload together with locpath. It returns before
	 * any network traffic happens.
	 */
	public void imgTxtuploadOnline(String pjson) throws ClientProtocolException, JSONException, IOException{
		JSONObject Myjson = new JSONObject(pjson); //数据请求主体
		Fileupload(Myjson,locpath);
	}

	public void batchCopyFile(String files,int quality, int maxwidth) throws JSONException {
		JSONArray jArrayparam1 = new JSONArray(files);
		JSONObject resmap = new JSONObject();
		for (int i = 0; i < jArrayparam1.length(); i++) { // 逐条复制文件
			JSONObject attachesjson = jArrayparam1.getJSONObject(i);
			String filename = attachesjson.getString("filename");
			String filenpath = attachesjson.getString("filepath");
				// Missing source files are skipped and get no key, so the keys keep the original
				// index. For example, three entries with the second missing give
				// {"file0":...,"file2":...}.
				File file = new File(filenpath);
				if (file.exists()) { // 当文件存在时，才进行复制
					// The target is locpath + filename, and the value is "ok" or "fail" from
					// copyFile.
					resmap.put("file" + i, copyFile(filenpath, locpath + filename,quality, maxwidth));
				}
		}
		// The result object is wrapped in parentheses before transcoding, the same way My_FileUp
		// reports.
		jsCallback(func_on_copyfile, 0, 0,BUtility.transcoding("(" + resmap + ")"));
	}
	/*
	 * 获取离线数据库中的图文信息
	 */
	public synchronized void getLocalImg(){
		
		String sql = "select * from loc_updinfor";
		// Set before any thread starts, so the My_FileUpload run that finishes last can tell this
		// was a replay.
		flag = 1;
	try{
		if(openDataBase(DB_Name)){
			executeSql(DB_Name,LOC_UPDINFOR_SQL);//表不存在时创建
			// Returns a JSON array of rows whose values are all strings, so id and loctabid are
			// read with getString.
			String data = selectSql(DB_Name,sql);
			System.out.println("查询到的结果："+data);
			JSONObject jsonObj = null;
			JSONArray jsonArr = new JSONArray(data);
			JSONArray idArr = new JSONArray();
			// The row count becomes the number of runs to wait for. With zero rows no thread
			// starts, so the replay-finished callback is never sent.
			this.num=jsonArr.length();
			for(int i = 0; i < jsonArr.length(); i++){
				jsonObj = jsonArr.getJSONObject(i);
				String pjson = jsonObj.getString("pjson");
				String myid = jsonObj.getString("id");
				String mytabname = jsonObj.getString("loctable");
				String mytabid = jsonObj.getString("loctabid");
				// Starts a thread and does not wait for it. If the upload fails, that thread calls
				// offDataFileDeal, which blocks on this same monitor until getLocalImg returns.
				// The re-inserted row is therefore written after the bulk delete below.
				imgTxtuploadOnline(pjson);//进行网络请求上传
				idArr.put(myid);
				//---------------------记录上传的本地数据ID
				System.out.println("idArr: "+idArr);
				// Also removes the source row from the named local table. The name is
				// double-quoted with inner quotes doubled, so it is treated as an identifier.
				if(mytabname.length()>0){
					sql="delete from \""+mytabname.replace("\"", "\"\"")+"\" where id=?";
					// loctabid is bound as a parameter, so a string value from the JSON row is
					// passed as is.
					executeSql(DB_Name,sql,new Object[] { mytabid });
				}
			}		
			
			//默认成功，并统一删除
			sql = "delete from loc_updinfor where id in ("+ idArr.join(",") + ")";
			// Runs after the loop, so it covers every row read above whatever the upload outcome.
			executeSql(DB_Name,sql);
			
		}else{
			System.out.println("数据库打开失败！！！");
			jsCallback(func_on_uplocaltask, 0, 0,0);
		}
		
	}catch(Exception e){
		e.printStackTrace();
		System.out.println("异常：");
		// An exception part way through, for example a stored pjson that fails to parse, skips the
		// bulk delete. The queue rows stay for the next replay, but any local-table rows already
		// deleted in earlier iterations remain deleted.
		jsCallback(func_on_uplocaltask, 0, 0,0);
	}
	
	}
	
	
	/*
	 * 文件上传
	 */
	@SuppressLint("NewApi")
	public void upload(String Compression,String attaches) {
		// Runs on its own thread so decoding and HTTP stay off the caller's thread.
		Thread thread = new My_FileUp(Compression,attaches);
		thread.start();
	}	
	
	
	/*
	 * 文件上传
	 */
	@SuppressLint("NewApi")
	public void Fileupload(JSONObject pjson,String locpath) {
		// The thread keeps its own reference to pjson and may modify it, adding failArr or
		// rewriting attachs.
		Thread thread = new My_FileUpload(pjson,locpath);
		thread.start();
	}	
	
	/**
	 * 压缩并拷贝图片文件，成功返回 "ok"，失败返回 "fail"。
	 * quality参数是压缩级别：1、2 时按宽度缩放；1 时按文件大小取 80/85/90/95 的质量，
	 * 0 时大于1000K取90否则取95，其他取 60/70/80/95。
	 * maxwidth参数是标准宽度，图片宽度大于该值时缩放至该宽度。
	 */
	public static String copyFile(String sourceFilepath, String targetFilepath,
			int quality, int maxwidth) {
		// Any exception, such as an unreadable source, a failed decode or a failed write, leaves
		// "fail" as the result because the catch block is empty.
		String rest = "fail";
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// Parent directory up to and including the last '/'. For example, "/sd/a/b.jpg" gives
			// "/sd/a/"; a path with no '/' gives "".
			String path = targetFilepath.substring(0,
					targetFilepath.lastIndexOf("/") + 1);
			File file1 = new File(path);
			if (!file1.exists() && targetFilepath.length() > 0) {
				file1.mkdirs();
			}
			File sourceFile = new File(sourceFilepath);
			File targetFile = new File(targetFilepath);
			
			Options options = new Options();
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inJustDecodeBounds = false;
			// RGB_565 decodes at two bytes per pixel, half of ARGB_8888, which lowers peak memory
			// for large photos.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
			Bitmap upbitmap = BitmapFactory.decodeStream(inBuff, null, options);
			// Integer division happens before widening, so the size is whole kilobytes: 1536 bytes
			// gives 1.0, and 1023 bytes gives 0.0.
			double picfilesize = sourceFile.length()/1024;
			double bwight = 0;
			double bheight = 0;
			// Only levels 1 and 2 resize. When maxwidth is not positive, both targets stay 0 and
			// are still passed to ZoomBitmap.zoomImage.
			if (quality == 1||quality == 2) {
				if(maxwidth>0){
					double wight1 = upbitmap.getWidth();
					double height1 = upbitmap.getHeight();
					if (wight1 > maxwidth) {
						bwight = maxwidth;
						// Keeps the aspect ratio: a 3000x2000 image with maxwidth 1080 becomes
						// 1080x720.
						bheight=bwight*height1/wight1;
					}else{
						bwight = wight1;
						bheight=height1;
					}
				}
				upbitmap = ZoomBitmap.zoomImage(upbitmap,bwight,bheight);
			}
			/*
			 * 根据图片的大小确定压缩质量
			 */
			int qualityPer = 0;
			// Worked case: quality 2 with a 600 KB file falls to the last branch and gets 70.
			// Quality 1 with the same file gets 85.
			if (quality == 1) {
				if (picfilesize > 1000) {
					qualityPer = 80;
				} else if (picfilesize > 500) {
					qualityPer = 85;
				} else if (picfilesize > 100) {
					qualityPer = 90;
				}else{
					qualityPer =95;
				}
			} else if(quality == 0){
				if (picfilesize > 1000) {
					qualityPer = 90;
				}else{
					qualityPer =95;
				}
			}else{
				if (picfilesize > 1000) {
					qualityPer = 60;
				} else if (picfilesize > 500) {
					qualityPer = 70;
				} else if (picfilesize > 100) {
					qualityPer = 80;
				}else{
					qualityPer =95;
				}
			}
			outBuff = new BufferedOutputStream(
					new FileOutputStream(targetFile));
			// Always writes JPEG, whatever the source format or the target file's extension.
			upbitmap.compress(Bitmap.CompressFormat.JPEG, qualityPer, outBuff);
			outBuff.flush();
			// 关闭流
			outBuff.close();
			// Reached only after compress, flush and close have all returned without throwing.
			rest = "ok";
		} catch (Exception e) {
			// 复制失败时返回 "fail"
		} finally {
			// 关闭流
			if (inBuff != null) {
				try {
					inBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rest;
	}

	/*
	 * 数据库私有类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Context and name are kept so onUpgrade can delete the database file.
		 */
		Context m_context;
		String m_dbName;

		DatabaseHelper(Context context, String dbName, int dbVer) {
			super(context, dbName, null, dbVer);
			m_dbName = dbName;
			m_context = context;
		}

		/**
		 * Left empty because tables are created on demand with CREATE TABLE IF NOT EXISTS through
		 * executeSql.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		// 数据库版本升级时删除旧数据库
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Deletes the whole database file on a version change instead of migrating it.
			m_context.deleteDatabase(m_dbName);
		}
	}





	/** 
	 *  判断是否联网，联网返回1，否则返回0
	 */  
	public int getNetType(){
		// The return value is ignored; the result arrives through the type field.
		getCurrentNetType(mContext);
		int NetStatue;
		// 2g, 3g, 4g and wifi count as online (1). "null", "un" and anything else count as offline
		// (0).
		if(type.equals("null")){
			NetStatue = 0;
		}else if(type.equals("2g")){
			NetStatue = 1;
		}else if(type.equals("3g")){
			NetStatue = 1;
		}else if(type.equals("4g")){
			NetStatue = 1;
		}else if(type.equals("wifi")){
			NetStatue = 1;
		}else if(type.equals("un")){
			NetStatue = 0;
		}else{
			NetStatue = 0;
		}
		return NetStatue;
	 }
    
    /** 
     * 获取当前网络类型 
     * @param context 应用上下文对象context
     */
    public String getCurrentNetType(Context context) {  
        // getActiveNetworkInfo returns null when there is no default network, which becomes the
        // string "null".
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = cm.getActiveNetworkInfo();  
        if (info == null) {  
            type = "null";  
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {  
            type = "wifi";  
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {  
            int subType = info.getSubtype();  
            // Older mobile subtypes are grouped as 2G; the next branches group UMTS/EVDO/HSPA as
            // 3G and LTE as 4G.
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA  
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS  
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE  
                    || subType == TelephonyManager.NETWORK_TYPE_1xRTT  
                    || subType == TelephonyManager.NETWORK_TYPE_IDEN//api<8 : replace by 11  
            ) {  
                type =  "2g";  
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS  
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0  
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A  
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA  
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA  
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA  
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B //api<9 : replace by 12  
                    || subType == TelephonyManager.NETWORK_TYPE_EHRPD  //api<11 : replace by 14  
                    || subType == TelephonyManager.NETWORK_TYPE_HSPAP // api<13 : replace by 15  
            ){  
                type =  "3g";  
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE  // api<11 : replace by 13  
            ) {  
                type =  "4g";  
            } else {  
                // A mobile subtype not listed above lands here, so getNetType treats it as
                // offline.
                type =  "un";  
            }  
        } else {
            // Non-mobile, non-wifi connection types also map to "un".
            type = "un";
        }
        return type;  
    }
	
    /**
     * Posts to the given URL and returns the response body only on HTTP 200, with each line
     * followed by "\n". Any other status or exception returns "".
     */
    public String Url_Requst(String parm) {
		String result = "";
		try {
			URL url = new URL(parm);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			// 设置连接属性
			httpConn.setDoOutput(true);// 使用 URL 连接进行输出
			httpConn.setDoInput(true);// 使用 URL 连接进行输入
			httpConn.setUseCaches(false);// 忽略缓存
			httpConn.setRequestMethod("POST");// 设置URL请求方法
			String requestString = "客服端要以以流方式发送到服务端的数据...";
			// 设置请求属性
			// 获得数据字节数据，请求数据流的编码，必须和下面服务器端处理请求流的编码一致
			byte[] requestStringBytes = requestString.getBytes("UTF-8");
			// Content-length uses the byte count of the UTF-8 encoding, not the character count.
			httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
			httpConn.setRequestProperty("Content-Type","application/octet-stream");
			httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			httpConn.setRequestProperty("Charset", "UTF-8");
			OutputStream outputStream = httpConn.getOutputStream();
			// 往服务器端写内容
			outputStream.write(requestStringBytes);
			// 关闭流
			outputStream.close();
			// 获得服务端的响应码
			int responseCode = httpConn.getResponseCode();
			// A non-200 status leaves result as "", which My_FileUpload treats as a failed request
			// and queues offline.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(httpConn.getInputStream(),
								"UTF-8"));
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				result = sb.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;

	}
    
    /*
	 * 打开数据库，并记录数据库及其帮助类
	 */
	public boolean openDataBase(String DB_Name){
		 // Closes whatever database the DB_Name field refers to before opening the one named by
		 // the parameter. It always returns true; a failure in getWritableDatabase throws instead.
		 closeDataBase();
		 DatabaseHelper m_databaseHelper = new DatabaseHelper(m_eContext,DB_Name, m_DbVer);
         m_dbMap.put(DB_Name, m_databaseHelper.getWritableDatabase());
         m_dbHMap.put(DB_Name, m_databaseHelper);
        return true;
	}
	
	/**
	 * 执行 SQL 语句
	 * 
	 * @param DB_Name
	 *            数据库名
	 * @param locdata
	 *            执行SQL语句
	 */
	public void executeSql(String DB_Name, String locdata) {
		// Does nothing when no database of that name is open, so statements issued before
		// openDataBase are silently dropped.
		SQLiteDatabase object = m_dbMap.get(DB_Name);
		if (object != null) {
			object.execSQL(locdata);
		}
	}

	/**
	 * Binding the values keeps quotes inside stored JSON from breaking the statement.
	 */
	private void executeSql(String DB_Name, String locdata, Object[] bindArgs) {
		SQLiteDatabase object = m_dbMap.get(DB_Name);
		if (object != null) {
			object.execSQL(locdata, bindArgs);
		}
	}
	
	/**
	 * 执行查询语句
	 * 
	 * @param inDBName
	 *            数据库名
	 * @param inSql
	 *            执行SQL语句,返回一个执行查询的json结果集
	 * */
	public String selectSql(final String inDBName, final String inSql)
			throws JSONException {
		return selectSql(inDBName, inSql, null);
	}

	@SuppressLint("NewApi")
	private String selectSql(final String inDBName, final String inSql,
			final String[] selectionArgs) throws JSONException {
		// Stays null when no database of that name is open.
		String s = null;
		SQLiteDatabase object = m_dbMap.get(inDBName);
		if (object != null) {
			Cursor cursor = object.rawQuery(inSql, selectionArgs);
			if (cursor != null) {
				JSONArray jsonItems = new JSONArray();
				while (cursor.moveToNext()) {
					int count = cursor.getColumnCount();
					JSONObject jo = new JSONObject();
					for (int i = 0; i < count; i++) {
						String key = cursor.getColumnName(i);
						String value = null;
						// Before Honeycomb, Cursor.getType does not exist, so every column is read
						// as a string.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							value = cursor.getString(i);
						} else {
							switch (cursor.getType(i)) {
							case Cursor.FIELD_TYPE_STRING:
								value = cursor.getString(i);
								break;
							case Cursor.FIELD_TYPE_INTEGER:
								// Integers become decimal strings, e.g. 5 becomes "5".
								value = String.valueOf(cursor.getLong(i));
								break;
							case Cursor.FIELD_TYPE_FLOAT:
								// Reals become strings with at most two decimals and no grouping:
								// 1234.567 gives "1234.57".
								value = formatNum(cursor.getDouble(i));
								break;
							case Cursor.FIELD_TYPE_BLOB:
								// Blob bytes are decoded with the platform default charset.
								value = new String(cursor.getBlob(i));
								break;
							case Cursor.FIELD_TYPE_NULL:
							default:
								break;
							}
						}
						// NULL columns and empty strings both appear as "" in the row object.
						if (!TextUtils.isEmpty(value)) {
							jo.put(key, value);
						} else {
							jo.put(key, "");
						}

					}
					jsonItems.put(jo);
				}
				cursor.close();
				s = jsonItems.toString();
			}
		}
		return s;
	}
	
	/*
	 * 关闭数据库
	 */
	public void closeDataBase(){
		// Removes the helper first; the database is removed and closed only when a helper was
		// registered.
		DatabaseHelper dbh = m_dbHMap.remove(DB_Name);
	      if (dbh != null) {
            try {
           	 dbh.close();
               SQLiteDatabase object = m_dbMap.remove(DB_Name);
               object.close();
			} catch (Exception e) {
			}
	      }
	}
	/**
	 * 格式化数字，最多保留两位小数，并去掉分组符号
	 * 
	 * @return string
	 */
	public String formatNum(double value) {
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(2);
		return df.format(value).replaceAll(",", "");
	}
	
	/**
	 * 清除函数
	 * 
	 * */
	@Override
	protected synchronized boolean clean() {
		// Closes the DB_Name entry first, then any other databases still in the maps, and empties
		// both maps so a later openDataBase starts clean.
		DatabaseHelper dbh = m_dbHMap.remove(DB_Name);
	      if (dbh != null) {
            try {
           	 dbh.close();
               SQLiteDatabase object = m_dbMap.remove(DB_Name);
               object.close();
			} catch (Exception e) {
			}
	      }
		try {
			Iterator<String> iterator = m_dbHMap.keySet().iterator();
			while (iterator.hasNext()) {
				DatabaseHelper object = m_dbHMap.get(iterator.next());
				object.close();
			}
			m_dbHMap.clear();
			iterator = m_dbMap.keySet().iterator();
			while (iterator.hasNext()) {
				SQLiteDatabase object = m_dbMap.get(iterator.next());
				object.close();
			}
			m_dbMap.clear();
			opCodeList.clear();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Looks up the loc_locsql templates for the request's sqlnum in RUNORDER order, substitutes
	 * {name} placeholders with request values, and runs each one. With ptype "list", each
	 * template's rows replace the previous ones, so only the last template's rows are returned.
	 * Otherwise results are keyed by sqlnum + sqlid; for example, sqlnum "A", sqlid "2" and opflag
	 * "1" give {"A2":"ok"}.
	 */
	public String dataRequestOffline(String pjson) throws JSONException{
		JSONObject papjson = new JSONObject(pjson); //数据请求主体
		String sqlnum = papjson.getString("sqlnum");
    	String retjson = "";
    	JSONArray  retjsonobj = new JSONArray();
		String ptype = papjson.getString("ptype");
	    JSONObject jsonret = new JSONObject(); //返回的json对象
	    Map<String,String> map = new HashMap<String,String>(); //底层错误信息
		String getsql = "SELECT * FROM loc_locsql WHERE SQLNUM=? and DELETEFLAG=0 ORDER BY RUNORDER"; //动作底层SQL语句
		// Runs on the database that is already open; imgTxtuploadOffline opens it just before
		// calling this.
		String data = selectSql(DB_Name, getsql, new String[] { sqlnum }); //调取方法查询操作语句
		JSONArray jArraymax = new JSONArray(data);
		// Reopens the database after the template lookup; the loop below runs on the new handle.
		if(openDataBase(DB_Name)){
			for (int di = 0; di<jArraymax.length();di++){
												
				/*
				 * 根据底层SQL语句，拼装sql并执行
				 */
					JSONObject maxjson = jArraymax.getJSONObject(di); //获取底层sql语句最大批次
					String bsql = maxjson.getString("sqltmpl");//sql模板
					String params = maxjson.getString("params");//传来的参数
					maxjson.getString("id");
					String sqlid = maxjson.getString("sqlid");//sql编号
					String optype = maxjson.getString("opflag");//操作类型
					if(params.length()>0){
						String[] paramarray = params.split(",");
						for(int i=0;i<paramarray.length;i++){
							// Single quotes in values are doubled. For example, template "set
							// n='{name}'" with name O'Neil gives "set n='O''Neil'".
							bsql = bsql.replace("{"+paramarray[i]+"}", papjson.getString(paramarray[i]).replace("'", "''"));
						}
					}
					if (ptype.equals("list")) { // 判断请求类型，当请求类型为列表时，以JSONArray的形式发送数据
						String listjson = selectSql(DB_Name, bsql);
						retjsonobj = new JSONArray(listjson);
					} else { // 当前置条件不是数组时，以JSONObject的形式发送数据
						if (optype.equals("0")) { // 0代表查询
							String listjson = selectSql(DB_Name, bsql);
							JSONArray jArray = new JSONArray(listjson); // 将字符串传转换为JSONArray
							jsonret.put(sqlnum + sqlid, jArray); // 在最外层加入key为当前批次，value为JSON数组类型
						} else if (optype.equals("1")) { // 1代表执行
							executeSql(DB_Name, bsql);
							jsonret.put(sqlnum + sqlid, "ok"); // 在最外层加入key为当前批次，value为ok
						}else{ // 操作类型均未命中时，记录为错误
							map.put(sqlnum + sqlid, "错误：" + bsql);
						}
					}
				}
		if (ptype.equals("list")) { // 判断请求类型，当请求类型为列表时，以JSONArray的形式发送数据
			retjson = retjsonobj.toString();
		} else { // 当前置条件不是数组时，以JSONObject的形式发送数据
			retjson = jsonret.toString();
		}  
		return retjson;
	}else{
		return retjson;
	}
	}

	//------------------------------------------
	class My_FileUp extends Thread {
		private String Compression = "";
		private String attaches = "";
		
		
		public volatile boolean exit = false;
		
		public My_FileUp(String T_Compression,String T_attaches){
			this.Compression = T_Compression;
			this.attaches = T_attaches;
		}
		
		
		@Override
		public void run() {
			// Keys are attachment indices as strings, with "1" only for HTTP 200 uploads; skipped
			// or failed files have no key.
			JSONObject map = new JSONObject();
			int curnetype = getNetType();
			// Runs once, because exit is set to true at the end of the body.
			while (!exit) {
				if (curnetype == 1) {
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					// In this path the resize target is the display width, not a caller value.
					int width = wm.getDefaultDisplay().getWidth();
					try {
						double maxwidth = width;
						JSONObject Myjson = new JSONObject(Compression); // 数据请求主体
						// The compression JSON must contain quality and baseurl, or the catch
						// below reports the error.
						int quality = Myjson.getInt("quality"); // 压缩级别
						String url = Myjson.getString("baseurl"); // 上传地址
						JSONArray jArray1 = new JSONArray(attaches); // 附件信息
						for (int i = 0; i < jArray1.length(); i++) { // 逐条上传文件
							JSONObject attachesjson = jArray1
									.getJSONObject(i);
							String filename = attachesjson
									.getString("filename");// 获取原文件名
							String filenpath = attachesjson
									.getString("filepath");// 最终路径
							File picfile = new File(
									filenpath);
							if (picfile.exists()) {
								Options options = new Options();
								options.inInputShareable = true;
								options.inPurgeable = true;
								options.inJustDecodeBounds = false;
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								InputStream is = new FileInputStream(
										picfile);
								Bitmap upbitmap = BitmapFactory
										.decodeStream(is, null, options);
								is.close();

								double picfilesize = picfile.length() / 1024;
								double bwight = 0;
								double bheight = 0;
								if (quality == 1||quality == 2) {
									if (maxwidth > 0) {
										double wight1 = upbitmap.getWidth();
										double height1 = upbitmap
												.getHeight();
										if (wight1 > maxwidth) {
											bwight = maxwidth;
											bheight = bwight * height1
													/ wight1;
										} else {
											bwight = wight1;
											bheight = height1;
										}
									}
									upbitmap = ZoomBitmap.zoomImage(
											upbitmap, bwight, bheight);
								}
								int qualityPer = 0;
								if (quality == 1) {
									if (picfilesize > 1000) {
										qualityPer = 80;
									} else if (picfilesize > 500) {
										qualityPer = 85;
									} else if (picfilesize > 100) {
										qualityPer = 90;
									}else{
										qualityPer =95;
									}
								} else if (quality == 0) {
									if (picfilesize > 1000) {
										qualityPer = 90;
									}else{
										qualityPer =95;
									}
								} else {
									if (picfilesize > 1000) {
										qualityPer = 60;
									} else if (picfilesize > 500) {
										qualityPer = 70;
									} else if (picfilesize > 100) {
										qualityPer = 80;
									}else{
										qualityPer =95;
									}
								}
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								upbitmap.compress(
										Bitmap.CompressFormat.JPEG,
										qualityPer, stream);
								byte[] b = stream.toByteArray();
								// Base64 output is joined into one string and sent as form field
								// "file", with the original name in "newname".
								String file = new String(
										Base64Coder.encodeLines(b));
								HttpParams httpParameters = new BasicHttpParams();
								HttpConnectionParams
										.setConnectionTimeout(
												httpParameters, 60000);
								HttpClient client = new DefaultHttpClient(
										httpParameters);
								List<NameValuePair> formparams = new ArrayList<NameValuePair>();
								formparams.add(new BasicNameValuePair(
										"file", file));
								formparams
										.add(new BasicNameValuePair(
												"newname", filename));
								HttpPost post = new HttpPost(
										url + "attachUploader");
								UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
										formparams, HTTP.UTF_8);
								post.addHeader("Accept",
										"text/javascript, text/html, application/xml, text/xml");
								post.addHeader("Accept-Charset",
										"GBK,utf-8;q=0.7,*;q=0.3");
								post.addHeader("Accept-Encoding",
										"gzip,deflate,sdch");
								post.addHeader("Connection", "Keep-Alive");
								post.addHeader("Cache-Control", "no-cache");
								post.addHeader("Content-Type",
										"application/x-www-form-urlencoded");
								post.setEntity(entity);
								HttpResponse res = client.execute(post);
								if (HttpStatus.SC_OK == res.getStatusLine()
										.getStatusCode()) {
									map.put(i + "", "1");
								}
								// A new client is built for each file and shut down after its
								// single request.
								client.getConnectionManager().shutdown();
							}
						}
					} catch (Exception e) {
						// Errors go to the batch-copy callback name. The upload callback below
						// still fires with whatever map was filled before the failure.
						jsCallback(func_on_copyfile, 0, 0, BUtility.transcoding("(" + e.getMessage() + ")"));
					}
					jsCallback(func_on_uploadcallback, 0, 0, BUtility.transcoding("(" + map.toString() + ")"));
				} else {
					// The network is checked again because the thread may start after connectivity
					// has dropped.
					jsCallback(func_on_uploadcallback, 0, 0,BUtility.transcoding("(无网)"));
				}
				exit = true;
			}
		}
		
	}
    
	class My_FileUpload extends Thread {
		private JSONObject pjson = null;
		private String localpath = "";
		public volatile boolean exit = false;
		
		public My_FileUpload(JSONObject pjson,String locpath){
			this.pjson = pjson;
			this.localpath = locpath;
		}
		
		/*
		 * 上传失败后的文件处理方案：执行离线数据请求并记录下操作内容
		 */
		public void offDataFileDeal(final JSONObject pjson) {
		// Locks the outer instance so this shares the database maps safely with getLocalImg and
		// imgTxtuploadOffline.
		synchronized (EUExFileUp.this) {
		try {
			String loctab = pjson.getString("loctable");
			String locid = pjson.getString("locid");
			String sql = "insert INTo loc_updinfor(loctable,loctabid,pjson)" + "values(?,?,?)";
			if(openDataBase(DB_Name)){
				System.out.println("数据库打开：");
				executeSql(DB_Name,LOC_UPDINFOR_SQL);//第一次的时候创建数据库
				executeSql(DB_Name,sql,new Object[] { loctab, locid, pjson.toString() });//增加开关，当发生断网操作的时候，记录下操作内容
			}
			// Calls the inner dataRequestOffline, which opens the database before the template
			// lookup.
			dataRequestOffline(pjson.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
		
		@Override
		public void run() {
			while (!exit) {
				JSONArray failArr = new JSONArray();
				JSONArray fileArr = new JSONArray();
				int curnetype = getNetType();
				String fileurl ="";
				String dataurl ="";
				int quality =0;
				String attaches ="";
				int opflag = 0;
					try {
						// Missing URLs are only logged and stay "", so later requests go to
						// relative paths.
						dataurl = pjson.getString("dataurl");
						fileurl = pjson.getString("fileurl");
					} catch (JSONException e1) {		
						e1.printStackTrace();
					}
					// A failArr key marks a request saved after failed attachments, so only those
					// files are retried and opflag is 0. Otherwise the full attachs list is used
					// and opflag is 1. With neither key, attaches stays "".
					try {
						attaches = pjson.getString("failArr");
						opflag = 0;
					} catch (JSONException e1) {
						try {
							attaches = pjson.getString("attachs");
							opflag = 1;
						} catch (JSONException e) {		
							e.printStackTrace();
						}
					}
					System.out.println("attaches: "+attaches);
				String[] attachesArr;
				if(attaches.length()>0){
				 // Comma-separated names relative to localpath; an empty value means no
				 // attachments.
				 attachesArr=attaches.split(",");
				}else{
					attachesArr = new String[0];
				}
				System.out.println("fileArr1: "+attachesArr.toString());
					
					if(curnetype == 1){
						String result = "";
						if(attachesArr.length>0){
							// Only attachments that still exist on disk are uploaded; missing ones
							// are dropped without being reported.
							for(int i = 0;i<attachesArr.length;i++){
								File file = new File(localpath+attachesArr[i]); 
								if(file.exists()){
									fileArr.put(attachesArr[i]);
								}
							}
							if(opflag==1){
								try {
									// For a first attempt, attachs is rewritten to the existing
									// files only. join quotes each element, so the quotes are
									// stripped and escaped slashes are turned back into "/".
									pjson.put("attachs", fileArr.join(",").replace("\"", "").replace("\\\\", "/").replace("\\/", "/"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							System.out.println("fileArr: "+fileArr);
							if(fileArr.length()>0){
								failArr = secondUpload(quality,fileurl,fileArr);
							}
							
							// Files that failed are retried exactly once.
							if(failArr.length()>0){//第一次上传失败的文件再重试一次
								failArr = secondUpload(quality,fileurl,failArr);
							}
							
							if(failArr.length()>0){//当第二次文件上传依然失败的时候，采用离线处理
							try {
								// The names still failing are saved in failArr, so a later replay
								// retries only those files.
								pjson.put("failArr", failArr.join(",").replace("\"", "").replace("\\\\", "/").replace("\\/", "/"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The data request is not sent while any attachment is missing on the
							// server; the whole request is queued instead.
							offDataFileDeal(pjson);	
							jsCallback(func_on_uploadcallback, 0, 0,0);
							}else{
								result = svrRquest(dataurl,pjson.toString());
								System.out.println("无附件："+result);
								if(TextUtils.isEmpty(result)){//数据请求失败时，采用离线处理
									offDataFileDeal(pjson);
									jsCallback(func_on_uploadcallback, 0, 0,0);
								}else{
									// Success sends the transcoded server response followed by a
									// trailing 1; every failure path sends 0.
									jsCallback(func_on_uploadcallback, 0, 0,BUtility.transcoding(result)+"'"+","+"'"+1);
								}
							}
							
						}else{
							result = svrRquest(dataurl,pjson.toString());
							System.out.println("无附件："+result);
							if(TextUtils.isEmpty(result)){//数据请求失败时，采用离线处理
								offDataFileDeal(pjson);
								jsCallback(func_on_uploadcallback, 0, 0,0);
							}else{
								jsCallback(func_on_uploadcallback, 0, 0,BUtility.transcoding(result)+"'"+","+"'"+1);
							}
							
						}
					}else{
						// When offline, the request is queued without attempting any upload.
						offDataFileDeal(pjson);
						jsCallback(func_on_uploadcallback, 0, 0,0);
					}
				
				// Worked case for a replay of two rows: num starts at 2. The first run to finish
				// sees num 2 and leaves 1; the second sees flag 1 and num 1, sends the finished
				// callback, and leaves 0. Non-replay runs also decrement num.
				synchronized (EUExFileUp.this) {
				if(flag == 1 && num==1){//网络恢复本地数据上传结束后，执行
					jsCallback(func_on_uplocaltask, 0, 0,1);
					flag = 0;
				}
				num=num-1;
				}
				exit = true;
			}
		}
		
		
		
		/**
		 * The whole request JSON is URL-encoded into the pjson query parameter of baseurl +
		 * "mappsynsvr". The result is null only if encoding throws; otherwise it is Url_Requst's
		 * result, which is "" on failure.
		 */
		public String svrRquest(String baseurl,String pjsonstr){
			String result = null;
			String url;
			try {
				url = baseurl+"mappsynsvr?pjson="+URLEncoder.encode(pjsonstr,"utf-8");
				result = Url_Requst(url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	
		
		
		/**
		 * Same template execution as the outer dataRequestOffline, except the database is opened
		 * before the loc_locsql lookup.
		 */
		public String dataRequestOffline(String pjson) throws JSONException{
			JSONObject papjson = new JSONObject(pjson); //数据请求主体
	    	String retjson = "";
	    	JSONArray  retjsonobj = new JSONArray();
			String sqlnum = papjson.getString("sqlnum");
			String ptype = papjson.getString("ptype");
			JSONObject jsonret = new JSONObject(); //返回的json对象
		    Map<String,String> map = new HashMap<String,String>(); //底层错误信息
			if(openDataBase(DB_Name)){
				String getsql = "SELECT * FROM loc_locsql WHERE SQLNUM=? and DELETEFLAG=0 ORDER BY RUNORDER";
				String data = selectSql(DB_Name, getsql, new String[] { sqlnum });
				JSONArray jArraymax = new JSONArray(data);
				for (int di = 0; di<jArraymax.length();di++){
					JSONObject maxjson = jArraymax.getJSONObject(di); //获取底层sql语句最大批次
					String bsql = maxjson.getString("sqltmpl");//sql模板
					String params = maxjson.getString("params");//传来的参数
					maxjson.getString("id");
					String sqlid = maxjson.getString("sqlid");//sql编号
					String optype = maxjson.getString("opflag");//操作类型
					if(params.length()>0){
						String[] paramarray = params.split(",");
						for(int i=0;i<paramarray.length;i++){
							bsql = bsql.replace("{"+paramarray[i]+"}", papjson.getString(paramarray[i]).replace("'", "''"));
						}
					}
					if (ptype.equals("list")) { // 判断请求类型，当请求类型为列表时，以JSONArray的形式发送数据
						String listjson = selectSql(DB_Name, bsql);
						retjsonobj = new JSONArray(listjson);
					} else { // 当前置条件不是数组时，以JSONObject的形式发送数据
						if (optype.equals("0")) { // 0代表查询
							String listjson = selectSql(DB_Name, bsql);
							JSONArray jArray = new JSONArray(listjson); // 将字符串传转换为JSONArray
							jsonret.put(sqlnum + sqlid, jArray); // 在最外层加入key为当前批次，value为JSON数组类型
						} else if (optype.equals("1")) { // 1代表执行
							executeSql(DB_Name, bsql);
							jsonret.put(sqlnum + sqlid, "ok"); // 在最外层加入key为当前批次，value为ok
						}else{ // 操作类型均未命中时，记录为错误
							map.put(sqlnum + sqlid, "错误：" + bsql);
						}
					}
					
					
				}
				if (ptype.equals("list")) { // 判断请求类型，当请求类型为列表时，以JSONArray的形式发送数据
					retjson = retjsonobj.toString();
				} else { // 当前置条件不是数组时，以JSONObject的形式发送数据
					retjson = jsonret.toString();
				} 
				return retjson;
			}else{
				return retjson;
			}
			
			
		}

		/**
		 * Re-encodes each existing file as JPEG at quality 100 without resizing and posts it
		 * directly to url. It returns the names that got a non-200 status or threw; files missing
		 * on disk are neither sent nor listed.
		 */
		public JSONArray secondUpload(int quality,String url,JSONArray attaches){
			JSONArray failArr = new JSONArray();
			
			Bitmap upbitmap = null;
			String filename ="";
			for(int i=0;i<attaches.length();i++){
				try{
					filename = attaches.getString(i);
					File picfile = new File(localpath+filename); 
					if(picfile.exists()){
						Options options = new Options();
						options.inInputShareable = true;
						options.inPurgeable = true;
						options.inJustDecodeBounds = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						InputStream is = new FileInputStream(picfile);
						upbitmap= BitmapFactory.decodeStream(is, null, options);
						is.close();
						
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						upbitmap.compress(Bitmap.CompressFormat.JPEG,100, stream);
						byte[] b = stream.toByteArray();
						String file = new String(Base64Coder.encodeLines(b));
						HttpParams httpParameters = new BasicHttpParams(); //同步连接主程序
						HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
						HttpClient client = new DefaultHttpClient(httpParameters);
						List<NameValuePair> formparams = new ArrayList<NameValuePair>();
						formparams.add(new BasicNameValuePair("file", file));
						formparams.add(new BasicNameValuePair("newname", filename));
						HttpPost post = new HttpPost(url);
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,HTTP.UTF_8);
						post.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
						post.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
						post.addHeader("Accept-Encoding", "gzip,deflate,sdch");
						post.addHeader("Connection", "Keep-Alive");
						post.addHeader("Cache-Control", "no-cache");
						post.addHeader("Content-Type", "application/x-www-form-urlencoded");
						post.setEntity(entity);
						HttpResponse res = client.execute(post);
						if (HttpStatus.SC_OK != res.getStatusLine().getStatusCode()) { // 对服务端响应信息处理，判断是否上传成功
							failArr.put(filename);
							
						}
						client.getConnectionManager().shutdown();
					}
				}catch(Exception e){
					// Uses the name read in this iteration, or the previous one if reading the
					// name itself threw.
					failArr.put(filename);
				}finally{
					// Each decoded bitmap is recycled once per iteration; the isRecycled check
					// stops a second recycle when decoding did not replace it.
					if(upbitmap != null && !upbitmap.isRecycled()){
						upbitmap.recycle();
						System.gc();
					}
				}
			}
			
			
			return failArr;
		}
	}
	
	
	
	
	
	/**
	 * Runs one statement on another thread, looking the database up by its own DB_Name field,
	 * which shadows the outer one. Any exception is only printed.
	 */
	class My_executeSql extends Thread {
		private String DB_Name="";
		private String locdata="";
		public My_executeSql(String DB_Name,String locdata){
			this.DB_Name = DB_Name;
			this.locdata = locdata;
		}
		
		
		
		@Override
		public void run() {
			try{
				SQLiteDatabase object = m_dbMap.get(DB_Name);
				if (object != null) {
					object.execSQL(locdata);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
