/*
 * Keeps a local SQLite database in step with a remote mappsynsvr service, and answers page data
 * requests either from that service or from SQL templates stored locally. Each entry point first
 * calls openDataBase, which registers a writable handle in m_dbMap and its helper in m_dbHMap
 * under the database name. executeSql and selectSql look up that handle, and do nothing or return
 * null when it is missing, so opening must come first. Server bodies are fetched by Url_Requst,
 * trimmed by one character at each end, parsed and written to tables. Results reach the page
 * through jsCallback, after clean has closed every handle; getNetType picks the online or offline
 * path.
 */
package org.sytavik.wbpalmstar.plugin.uextklocaldatarequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.base.BUtility;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUExTKLocalDataRequest  extends EUExBase{

	static final int mMyActivityRequestCode = 10000;
	
	/**
	 * Names of the page-side callbacks; every result or error message from this class is delivered
	 * through one of these.
	 */
	static final String func_on_Filepathcallback = "uexTKLocalDataRequest.cbFilepath";
	static final String func_on_DataLocalDealcallback = "uexTKLocalDataRequest.cbDataLocalDeal";
	static final String func_on_DataRequestcallback = "uexTKLocalDataRequest.cbDataRequest";
	
	 DatabaseHelper m_databaseHelper = null;
	 SQLiteDatabase m_database = null;
	 private static final int m_DbVer = 1;
	    
	 Context m_eContext;
	 /**
	  * Last network label written by getCurrentNetType; getNetType refreshes it before reading it.
	  */
	 private String type="";
	 public static int MaxSize=0;
	 public String statue="";
	 
	 
	 private List<String> opCodeList = new ArrayList<String>();
	 /**
	  * Database that every entry point opens, and the one that closeDataBase and clean close
	  * first.
	  */
	 private String DB_Name = "MylocalDB";
	 FileDownMethord Filedm = new FileDownMethord() ;
	 //以下定义一些数据库字段
	 public static final String F_CREATETABLE_SQL = "CREATE TABLE IF  NOT EXISTS Downloader(_id INTEGER PRIMARY KEY,url TEXT,filePath TEXT,fileSize TEXT,downSize TEXT,time TEXT)";
	 public static final int F_STATE_CREATE_DOWNLOADER = 0;
	 public static final int F_STATE_DOWNLOADING = 1;
	 /**
	  * Overwritten by dataRequestOnline with the request's baseurl; retRequest builds attachment
	  * URLs from it, so downloads depend on that call having set it first.
	  */
	 public String baseUrl = "需要初始化";
	 public String localpath = "需要初始化";
	 /**
	  * Open handles keyed by database name; SQL helpers act only on names present here, and clean
	  * empties it.
	  */
	 private HashMap<String, SQLiteDatabase> m_dbMap = new HashMap<String, SQLiteDatabase>();
	 private HashMap<String, DatabaseHelper> m_dbHMap = new HashMap<String, DatabaseHelper>();
	 
	
	public EUExTKLocalDataRequest(Context context, EBrowserView inParent) {
		super(context,inParent);
		
		m_eContext = context;
		
	}
	
	
	
	
	/**
	 * Offline, reports whether table sgt_picasa exists as the text "1" or "0". Online, runs
	 * datadeal on parm[0] and reports "ok" or the transcoded exception message. Both paths end by
	 * closing all databases through clean.
	 */
	public void dataLocalDeal(String[] parm) throws JSONException{
		String jsCallBack = null;
		
		openDataBase(DB_Name);
		
		int curnetype=getNetType();//网络状态
		
		// Zero means getNetType found no active connection or an unrecognised type.
		if(curnetype==0){
			String sql= "select count(*) as maxid from sqlite_master where type ='table' and name ='sgt_picasa'";
			String data = selectSql(DB_Name, sql);
			
			// A count query always returns exactly one row, so index 0 exists; the integer column
			// comes back as text through getLong.
			JSONArray jArraymax = new JSONArray(data);
			
			JSONObject maxjson = jArraymax.getJSONObject(0); 
			String maxid = maxjson.getString("maxid");
			
			jsCallback(func_on_DataLocalDealcallback,0,0,maxid);

		}else{
			try{
					// Any failure in the sync, including substring or JSON errors, is caught
					// below, so the page still gets one callback.
					datadeal(parm[0]);
					jsCallback(func_on_DataLocalDealcallback,0,0,"ok");
			}catch(Exception e){
				e.printStackTrace();
				jsCallback(func_on_DataLocalDealcallback,0,0,BUtility.transcoding(String.valueOf(e.getMessage())));
			}
		}
		
		
		
		onCallback(jsCallBack);
		clean();
	}
	
	
	/**
	 * parm[0] is the configuration JSON and parm[1] the request pjson. dataRequest sends its own
	 * callback; an error while opening the database is only printed.
	 */
	public void dataLocalRequest(String[] parm){
		try{
			openDataBase(DB_Name);
			dataRequest(parm[0],parm[1]);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
//获取保存路径的全路径
	public void getFilePath(String[] parm){
		// Needs no database access; the path is passed straight to the cbFilepath callback.
		String path = Filedm.getFilepath();
		jsCallback(func_on_Filepathcallback,0,0,path);
	}
	
	
	

   /**
    * Sends a GET with a 5 second connect timeout and reads the body as UTF-8 line by line. Lines
    * are joined with no separator, so line breaks are dropped. Any failure, including an error
    * status that makes getInputStream throw, is rethrown as IOException.
    */
   public String Url_Requst(String parm) throws IOException{//http请求，并返回字符串的json数据，失败时抛出IOException
	   String strResult=null;
       try{
			  URL url = new URL(parm);
			
          //取得连接对象，参数：请求的url
          HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
         
          //设置连接超时限制
          httpConn.setConnectTimeout(5000);
          //设置获取数据方式   
           httpConn.setRequestMethod("GET");
          // 从服务器获得一个输入流
           StringBuilder builder = new StringBuilder(); 
           BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"utf-8")); 
           String s = null; 
           
           while((s = reader.readLine()) != null) 
           { 
          builder.append(s); 
           }           
               reader.close();
               strResult = builder.toString();

           }catch (Exception e) {
           e.printStackTrace();
           throw new IOException(e);
         }
       return strResult;
	   
   }
   
   
   /**
    * Asks the server for a task list (sqlnum 980001, maxid set to updtype) and applies each task
    * in order. Every task first runs its locsql. Type 2 then runs locdata once; types 1 and 3, and
    * type 0 unless updtype is "%25", fetch server rows and insert each one through the locdata
    * template. Returns the task-list body.
    */
   public String datadeal(String paramJson) throws JSONException, IOException{//处理自动同步逻辑
   
		
		JSONObject Myjson=new JSONObject(paramJson);
		String fileurl = Myjson.getString("fileurl");
		String dataurl = Myjson.getString("dataurl");
		// The value is not used, but getString throws if muserid is absent, so the request must
		// carry it.
		Myjson.getString("muserid");
		String updtype = Myjson.getString("updtype");
		
		
		String url=dataurl+"mappsynsvr?pjson={\"sqlnum\":\"980001\",\"maxid\":\""+updtype+"\"}";
		String result=Url_Requst(url);
		
		// Drops the first and last character of the body before parsing, so "(x)" becomes "x". A
		// body shorter than two characters makes substring throw.
		JSONObject json=new JSONObject(result.substring(1, result.length()-1));
		JSONArray jArray =json.getJSONArray("9800010");
		
		for(int i=0;i<jArray.length();i++)
		{
			JSONObject jsoni = (JSONObject)jArray.get(i);
			int isupdata = jsoni.getInt("isupdata");
			String locsql = jsoni.getString("locsql");
			String locpar = jsoni.getString("locpar");
			String locdata = jsoni.getString("locdata");
			String pjson = "";
			String filefld = jsoni.getString("filefld");
			String updtable = jsoni.getString("updtable");
			String[] locpararr={};
			String[] purlarr;
			// Splitting "" would give one empty name, and the lookup of that name in each row
			// would then fail; the guard keeps the array empty instead.
			if(locpar.length()>0){
				locpararr = locpar.split(",");
			}
			String[] filefldarr={};
			if(filefld.length()>0){
				filefldarr=filefld.split(",");
			}
			// Runs for every task before the switch, including type 2 and values the switch
			// ignores.
			executeSql(DB_Name, locsql);
			switch (isupdata)
			{
			case 0:
			case 1:
			case 3:
				// The case labels already limit isupdata to 0, 1 or 3, so this test only excludes
				// type 0 when updtype is "%25"; && binds tighter than ||.
				if(isupdata==0&&!updtype.equals("%25")||isupdata==1||isupdata==3){
					String sql= "select max(id) maxid from "+updtable;
					String data = selectSql(DB_Name, sql);
					
					JSONArray jArraymax = new JSONArray(data);
					
					JSONObject maxjson = jArraymax.getJSONObject(0); 
					String maxid = maxjson.getString("maxid");
					if(maxid.length()<=0){
						maxid="0";
					}
					 pjson = jsoni.getString("pjson");
					 
					// Each key of the request JSON replaces "{key}" in the task pjson, then
					// "{maxid}" is filled in. Example: {"sqlnum":"12","maxid":"{maxid}"} with
					// local max 40 fetches rows newer than 40 and reads them from key "120".
					Iterator<String> myjsonit=Myjson.keys();
					
					String itkey="";
					while(myjsonit.hasNext()) 
						{ 
							itkey = myjsonit. next();
							pjson = pjson.replace("{"+itkey+"}", Myjson.getString(itkey));
						}
					pjson = pjson.replace("{maxid}", maxid);
					String url1 = dataurl+"mappsynsvr?pjson="+pjson;
					 
					// The substituted pjson must still parse as JSON here, and it is placed in the
					// URL without encoding.
					JSONObject mypjson=new JSONObject(pjson);
					String sqlnum = mypjson.getString("sqlnum");
					 
					String result1 = Url_Requst(url1);
					
					JSONObject json1=new JSONObject(result1.substring(1, result1.length()-1));
					JSONArray jArray1 = json1.getJSONArray(sqlnum+"0");
					
					for(int i1=0;i1<jArray1.length();i1++)
					{
						String locinst=locdata;
						JSONObject rowjson = jArray1.getJSONObject(i1);
						for(int i2=0;i2<locpararr.length;i2++){
							// Only fields listed in locpar are filled, with single quotes doubled
							// for SQL literals, so O'Neil becomes O''Neil. Placeholders not listed
							// stay as literal text.
							locinst=locinst.replace("{"+locpararr[i2]+"}", rowjson.getString(locpararr[i2]).replace("'", "''"));
						}
						// Type 3 rows carry their own locsql, which runs before the row's insert.
						if(isupdata==3){//补充任务
							String tasksql = rowjson.getString("locsql");
							if(tasksql.length()>0){
								executeSql(DB_Name, tasksql);
							}
							
						}
						executeSql(DB_Name, locinst);
						
						// Each file field holds comma-separated names, downloaded from fileurl
						// plus the name and saved under that name. A download IOException ends the
						// whole sync.
						for(int i2=0;i2<filefldarr.length;i2++){//下载附件
							String downurl = rowjson.getString(filefldarr[i2]);
							purlarr=new String[0];
							if(downurl.trim().length()>0){
								purlarr=downurl.split(",");
							}
							for(int i3=0;i3<purlarr.length;i3++){
								String purl = fileurl+purlarr[i3];
								String newname =purlarr[i3];
								Filedm.doDownload(purl, newname);
							}		
						}
					}

				}
				
				
				
				break;
			// Runs locdata as one statement, with no server fetch.
			case 2:
				
				executeSql(DB_Name, locdata);
				break;
			}
			
		}
		
		// The task-list body is returned, not any row data.
		return result;
		
   }
   
   
 /**
  * The local path is used when there is no network and also when paramJson is empty, so an empty
  * configuration forces an offline query.
  */
 public void dataRequest(String paramJson,String pjson){
	 int curnetype=getNetType();
	 try {
			if(curnetype==0||paramJson.length()==0){//没有网络
				dataRequestOffline(pjson);
			}else{//有网络
				dataRequestOnline(paramJson,pjson);
			}
		} catch (Exception e) {
			 e.printStackTrace();
			 jsCallback(func_on_DataRequestcallback,0,0,BUtility.transcoding(String.valueOf(e.getMessage())));
		}

   }
	   
   /**
    * Loads the live templates for sqlnum from loc_locsql in RUNORDER and fills each "{param}" from
    * pjson. For ptype "list" the rows of the template query become the result. Otherwise opflag 0
    * stores query rows and opflag 1 executes the SQL and stores "ok", each under sqlnum+sqlid;
    * other opflags add nothing to the result.
    */
   public void dataRequestOffline(String pjson) throws JSONException{//离线请求处理逻辑
		JSONObject papjson=new JSONObject(pjson);
		
		JSONArray retjsonobj = new JSONArray();
		
		String sqlnum = papjson.getString("sqlnum");
		String ptype = papjson.getString("ptype");
		
		JSONObject jsonret = new JSONObject();
		Map map = new HashMap();
		
		String getsql = "SELECT * FROM loc_locsql WHERE SQLNUM=? and DELETEFLAG=0 ORDER BY RUNORDER";
		
		String data = selectSql(DB_Name, getsql, new String[]{sqlnum});
		JSONArray jArraymax = new JSONArray(data);
		for(int di=0;di<jArraymax.length();di++){
			JSONObject maxjson = jArraymax.getJSONObject(di);
			
			String bsql = maxjson.getString("sqltmpl");
			String params = maxjson.getString("params");
			String id = maxjson.getString("id");
			String sqlid = maxjson.getString("sqlid");

			String optype = maxjson.getString("opflag");
			
			if(params.length()>0){
				String[] paramarray = params.split(",");
				for(int i=0;i<paramarray.length;i++){
					// A parameter missing from pjson throws JSONException, which dataRequest
					// reports to the page.
					bsql = bsql.replace("{"+paramarray[i]+"}", papjson.getString(paramarray[i]).replace("'", "''"));
				}
			}
			
			// Each list template replaces retjsonobj, so only the last template's rows are
			// returned.
			if(ptype.equals("list")){
				String listjson = selectSql(DB_Name, bsql);
				retjsonobj=new JSONArray(listjson);
			}else{
				if(optype.equals("0")){
						String listjson = selectSql(DB_Name, bsql);
						JSONArray jArray=new JSONArray(listjson);
						// Example key: sqlnum "5" and sqlid "2" give "52".
						jsonret.put(sqlnum+sqlid, jArray);
					
				}else if(optype.equals("1")){
					
					executeSql(DB_Name, bsql);
					jsonret.put(sqlnum+sqlid, "ok");
				}else{
					map.put(sqlnum+sqlid, "错误："+bsql);
				}
			}
			
			
		}
	
		String retjson = "";
		if(ptype.equals("list")){
			retjson=retjsonobj.toString();
		}else{
			retjson=jsonret.toString();
		}
		
		clean();
		// The offline result is wrapped in parentheses, the same shape the online body has before
		// trimming.
		jsCallback(func_on_DataRequestcallback,0,0,BUtility.transcoding("("+retjson+")"));
}
   
   /**
    * Sends pjson to baseurl and stores baseurl for retRequest's downloads. For "list", the trimmed
    * body is one array stored in the first tabId table. For "map", each top-level value is an
    * array stored in the tabId at the same position as its key. More keys than tabId entries
    * throws ArrayIndexOutOfBoundsException; any other ptype stores nothing.
    */
   public void dataRequestOnline(String paramJson,String pjson) throws JSONException, IOException{
	   
			JSONObject Myjson=new JSONObject(paramJson);
			JSONObject papjson=new JSONObject(pjson);
			String attachFld = Myjson.getString("attachFld");
			String tabId = Myjson.getString("tabId");
			String ptype = papjson.getString("ptype");
			String subkey = Myjson.getString("subkey");
			String baseurl = Myjson.getString("baseurl");
			setBaseUrl(baseurl);
			
			
			String url =baseurl+"mappsynsvr?pjson="+pjson;
			
			String[] tabIdArr = tabId.split(",");
			
			String result = Url_Requst(url);// 请求返回的json数据，准备解析
			
			if(ptype.equals("list")){
				retRequest(result.substring(1, result.length()-1),attachFld,tabIdArr[0],subkey);
			}else if(ptype.equals("map")){
				JSONObject json=new JSONObject(result.substring(1, result.length()-1));
				Iterator<String> itkeys=json.keys();  
				int flag=0;
				while(itkeys.hasNext()) 
				{ 
					String mkey = itkeys.next();
					// getString on an array value returns its JSON text, which retRequest parses
					// again.
					String mvalue = json.getString(mkey);
					retRequest(mvalue,attachFld,tabIdArr[flag],subkey);
					flag++;
				}
			}
			
			
			
			clean();
			
			// The page receives the raw body, not what was stored locally.
			jsCallback(func_on_DataRequestcallback,0,0,BUtility.transcoding(result));
		
	   
   }
   
   /**
    * Clears rows whose synflag is 0, then upserts each server row by id, marking it synflag '2'.
    * An existing row gets synflag plus only those subkey columns that have non-empty values. A new
    * row is inserted with every key as a column. Attachment fields are downloaded unless the file
    * already exists locally.
    */
   public List retRequest(String result,String attachFld,String tabId,String subkey) throws JSONException{
	   
	   // The table name comes from the request, so it is quoted before being spliced into SQL.
	   String table = quoteIdentifier(tabId);
	   // Rows written by this method carry synflag '2', so a later sync's delete does not remove
	   // them.
	   executeSql(DB_Name,"delete from "+table+" where synflag=0");
	   
	   String[] subkeyArr={};
		if(subkey.trim().length()>0){
		 subkeyArr = subkey.split(",");
		}
		
		String[] attacharr={};
		if(attachFld.trim().length()>0){
			 attacharr = attachFld.split(",");
		}
		
		List list = new ArrayList();
		
		JSONArray jArray =new JSONArray(result);
		for(int i=0;i<jArray.length();i++)
		{
			// rid stays "" when a row has no "id" key, so the count below then matches id=''.
			String rid="";
			String instsql_l="";
			String instsql_r="";
			String updstsql_m="synflag='2'";
			JSONObject json = jArray.getJSONObject(i); //返回第i个位置的对象
			
			Iterator<String> itkeys=json.keys();  
			
			
			while(itkeys.hasNext()) 
				{ 
					String mkey = itkeys.next();
					String mvalue = json.getString(mkey);
					if(mkey.equals("id")){
						rid = mvalue;
					}
					instsql_l+=mkey+",";
					instsql_r+="'"+mvalue.replace("'", "''")+"',";
					// With subkey "name" and name "x", the update clause becomes
					// synflag='2',name='x'; empty values never overwrite.
					if(subkey.length()>0){
						if(mvalue.length()>0){
							for(int subi=0;subi<subkeyArr.length;subi++){
								if(subkeyArr[subi].equals(mkey)) updstsql_m+=","+mkey+"='"+mvalue.replace("'", "''")+"'";
							}	
						}
					}
					for(int i1=0;i1<attacharr.length;i1++){
						
						if(mkey.equals(attacharr[i1])){
							String[] atturl={};
							if(mvalue.trim().length()>0){
								atturl=mvalue.split(",");
							}
							for(int i2=0;i2<atturl.length;i2++){
								// URL is baseUrl, then "fileupload", then the stored name, with
								// nothing inserted between them.
								String downurl=getBaseUrl()+"fileupload"+atturl[i2];
	
								String  path= Environment.getExternalStorageDirectory()+"/widgetone/apps/aaacc10032";
								File file= new File(path,atturl[i2]);
								System.out.println(file);
								// Files already present in that folder are skipped; a failed
								// download is only printed, and the row is still stored.
								if(!file.exists()){
									try {
										Filedm.doDownload(downurl, atturl[i2]);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			String exesql="";
			Object[] bindArgs = new Object[0];
			// The count comes back as text; "0" selects insert and anything else selects update,
			// with the id passed as a bound argument.
			String rcount = new JSONArray(selectSql(DB_Name, "select count(*) num from "+table+" where id=?", new String[]{rid})).getJSONObject(0).getString("num");
			if(!rcount.equals("0")){
				exesql="update "+table+" set "+updstsql_m+" where id=?";
				bindArgs = new Object[]{rid};
			}else{
				exesql="insert into "+table+"("+instsql_l+"synflag) values("+instsql_r+"'2')";
			}
			System.out.println(exesql);
			executeSql(DB_Name, exesql, bindArgs);
		}
	 return list;
   }
   
   
   public String getLocalpath() {
	return localpath;
}

public void setLocalpath(String localpath) {
	this.localpath = localpath;
}

public String getBaseUrl() {
	return baseUrl;
}

public void setBaseUrl(String baseUrl) {
	this.baseUrl = baseUrl;
}

/**
 * Returns the named column of the first row; a query that returns no rows makes getJSONObject(0)
 * throw.
 */
public String queryForKey(String sql,String key) throws JSONException{
	   String data = selectSql(DB_Name, sql);
	   
	   
	   JSONObject maxjson = new JSONArray(data).getJSONObject(0);
        String maxid = maxjson.getString(key);
        return maxid; 
   }
   
   /**
    * Wifi and every mobile generation map to 1; no connection and unrecognised types map to 0.
    */
   public int getNetType(){
		getCurrentNetType(mContext);
		int NetStatue;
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
	 * Writes the label into the field type as well as returning it: "null", "wifi", "2g", "3g",
	 * "4g" or "un". Mobile subtypes not listed fall to "un".
	 */
	public String getCurrentNetType(Context context){  
	    //1.获得系统自带的连接管理器(管理系统中自带的用户以太网)  
	   ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	   NetworkInfo info=cm.getActiveNetworkInfo();  
	   if(info==null){  
	       type = "null";  
	   }else if(info.getType()==ConnectivityManager.TYPE_WIFI){  
	       type = "wifi";  
	   }else if(info.getType()==ConnectivityManager.TYPE_MOBILE){  
	       int subType=info.getSubtype();  
	       if(subType==TelephonyManager.NETWORK_TYPE_CDMA||subType==TelephonyManager.NETWORK_TYPE_GPRS||subType==TelephonyManager.NETWORK_TYPE_EDGE||subType==TelephonyManager.NETWORK_TYPE_1xRTT||subType==TelephonyManager.NETWORK_TYPE_IDEN){  
	            type="2g"; //2G网络  
	       }else if(subType==TelephonyManager.NETWORK_TYPE_UMTS||subType==TelephonyManager.NETWORK_TYPE_EVDO_0||subType==TelephonyManager.NETWORK_TYPE_EVDO_A||subType==TelephonyManager.NETWORK_TYPE_HSDPA||subType==TelephonyManager.NETWORK_TYPE_HSUPA||subType==TelephonyManager.NETWORK_TYPE_HSPA||subType==TelephonyManager.NETWORK_TYPE_EVDO_B||subType==TelephonyManager.NETWORK_TYPE_EHRPD||subType==TelephonyManager.NETWORK_TYPE_HSPAP){  
	            type="3g";  //3G网络  
	       }else if(subType==TelephonyManager.NETWORK_TYPE_LTE){  
	            type ="4g";  //4G网络  
	       }else{  
	    	   type = "un";
	       }  
	   }else{
	       type = "un";
	   }
	     
	   return type;  
	}	
	
	/**
	 * First closes the entry for the DB_Name field, then opens at version 1; getWritableDatabase
	 * creates the file if needed. Always returns true.
	 */
	public boolean openDataBase(String DB_Name){
		
		closeDataBase();
		DatabaseHelper m_databaseHelper = new DatabaseHelper(m_eContext, DB_Name, m_DbVer);
		m_dbMap.put(DB_Name, m_databaseHelper.getWritableDatabase());
		m_dbHMap.put(DB_Name, m_databaseHelper);
		
        return true;
	}
	
	
	/**
	 * Silently does nothing when the name is not open; SQL errors propagate to the caller.
	 */
	public void executeSql(String DB_Name,String locdata ){
			SQLiteDatabase object = m_dbMap.get(DB_Name);
			if(object != null){
				object.execSQL(locdata);
			}
	}
	
	private void executeSql(String inDBName, String inSql, Object[] bindArgs){
		SQLiteDatabase object = m_dbMap.get(inDBName);
		if(object != null){
			object.execSQL(inSql, bindArgs);
		}
	}
	
	/**
	 * Wraps the trimmed name in double quotes and doubles any inner quote, so my"tab becomes
	 * "my""tab".
	 */
	private static String quoteIdentifier(String name){
		return "\"" + name.trim().replace("\"", "\"\"") + "\"";
	}
	
	public String selectSql(String inDBName,String inSql) throws JSONException{
		return selectSql(inDBName, inSql, null);
	}
	
	/**
	 * Builds a JSON array of row objects keyed by column name, with every value as a string.
	 * Integers go through getLong, floats through formatNum, and blobs through the default
	 * charset. Returns null when the database is not open.
	 */
	@SuppressLint("NewApi")
	
	
	  private String selectSql(String inDBName,String inSql,String[] selectionArgs) throws JSONException{
			String s = null;
			SQLiteDatabase object = m_dbMap.get(inDBName);
			if(object != null){
				Cursor cursor =  object.rawQuery(inSql, selectionArgs);
				if( cursor != null ){
					 JSONArray jsonItems = new JSONArray();  
				    while(cursor.moveToNext()){
						
				    	 int count = cursor.getColumnCount();  
						JSONObject jo = new JSONObject();  
						   for(int i = 0; i < count; i++) {  
					            String key = cursor.getColumnName(i);  
					            String value = null;
					            //兼容2.3或以下版本
					            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {  
					                value = cursor.getString(i);
					            }else{//兼容3.0或以上版本
					            	int type = cursor.getType(i);  
						            if(type == Cursor.FIELD_TYPE_STRING) {  
						                value = cursor.getString(i);
						            }else if(type == Cursor.FIELD_TYPE_INTEGER) {  
						                 value = String.valueOf(cursor.getLong(i));
						            }else if(type == Cursor.FIELD_TYPE_FLOAT) {  
						            	 value = formatNum(cursor.getDouble(i));
						            }else if(type == Cursor.FIELD_TYPE_NULL) {  
						                value = cursor.getString(i);
						            }else if(type == Cursor.FIELD_TYPE_BLOB) {  
						            	 value = new String(cursor.getBlob(i)); 
						            }
					            }
					            // NULL columns and empty strings both become "".
					            if(!TextUtils.isEmpty(value)){
					            	 jo.put(key, value);  
					            }else{
					            	 jo.put(key, "");  
					            }
					           
					        }  
						   
					        jsonItems.put(jo);  
						
					}
				    cursor.close();
				    s=jsonItems.toString();
					
					

				}
			}
		    return s;
		}
	

	/**
	 * Acts only on the entry under the DB_Name field, whatever name was opened; errors while
	 * closing are ignored.
	 */
	public void closeDataBase(){
    	DatabaseHelper dbh = m_dbHMap.remove(DB_Name);
    	 if(dbh!=null){
             try {
            	 dbh.close();
            	 SQLiteDatabase object = m_dbMap.remove(DB_Name);
            	 object.close();
			} catch (Exception e) {
				
			}
         }
    }
    
    /**
     * onCreate adds nothing, so every table comes from SQL run later; onUpgrade deletes the whole
     * file rather than migrating it.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper{

		String m_dbName = null;
		Context m_context = null;
		
		DatabaseHelper(Context context,String dbName, int dbVer) {
			super(context, dbName, null, dbVer); 
			this.m_dbName = dbName;
			this.m_context = context;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}
	    
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			m_context.deleteDatabase(m_dbName);
		}  	
    }
	
    /**
     * Keeps at most two decimals and strips grouping commas: 1234.567 formats as "1,234.57" and
     * ends as "1234.57"; 3.0 gives "3".
     */
    public String formatNum(double value) {
	
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(0);
		// 设置保留位数
		df.setMaximumFractionDigits(2);
		return df.format(value).replaceAll(",", "");

	}	
	
	/**
	 * Closes DB_Name first, then every remaining helper and handle, and empties both maps and
	 * opCodeList. Since each request ends here, the next call must reopen the database.
	 */
	@Override
	protected boolean clean() {
		
		DatabaseHelper dbh = m_dbHMap.remove(DB_Name);
		 if(dbh!=null){
            try {
           	 dbh.close();
           	 SQLiteDatabase object = m_dbMap.remove(DB_Name);
           	 object.close();
			} catch (Exception e) {
				
			}
        }
		try {
			
			Iterator iterator = m_dbHMap.keySet().iterator();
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
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Runs one statement against a named open handle on its own thread; errors are only printed.
	 */
	class My_executeSql extends Thread {
		private String DB_Name;
		private String locdata ;
		
		public My_executeSql(String DB_Name,String locdata){
			this.DB_Name = DB_Name;
			this.locdata = locdata;
		}
		
		public void run() {
			try {
				SQLiteDatabase object = m_dbMap.get(DB_Name);
				if(object != null){
					object.execSQL(locdata);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
