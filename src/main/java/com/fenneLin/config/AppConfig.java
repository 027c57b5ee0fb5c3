package com.fenneLin.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.collection.LruCache;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.activityComm.DownloadService.DownloadTask;
import com.fenneLin.adMgr.AdItem;
import com.fenneLin.utils.DeviceInfo;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppConfig {
	private static LruCache<String,String> memCache = new LruCache<String,String>(500);
	private static UserInfo userInfo = new UserInfo();
	private static List<AdItem> adList = null;
	public static float getFloat(String key,float def){
		float ret = def;
		try {
			String value = getConfig(key, null);
			if(StringUtils.isNotEmpty(value)){
				ret = Float.parseFloat(value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static int getInt(String key,int def){
		int ret = def;
		try {
			String value = getConfig(key, null);
			if(StringUtils.isNotEmpty(value)){
				ret = Integer.parseInt(value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static synchronized long insertAdRecord(DownloadTask adRecord){
		long ret = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("url", adRecord.url);
			if(StringUtils.isNotEmpty(adRecord.packageName)){
				values.put("package", adRecord.packageName);
			}
			if(StringUtils.isNotEmpty(adRecord.className)){
				values.put("class", adRecord.className);
			}
			if(StringUtils.isNotEmpty(adRecord.tAction)){
				values.put("taction", adRecord.tAction);
			}
			values.put("name", adRecord.name);
			values.put("return_id", String.valueOf(adRecord.returnId));
			values.put("state", 1);
			values.put("timestamp", System.currentTimeMillis());
			if(StringUtils.isNotEmpty(adRecord.cpdUrls)){
				values.put("cpd_urls", adRecord.cpdUrls);
			}
			if(StringUtils.isNotEmpty(adRecord.cpaUrls)){
				values.put("cpa_urls", adRecord.cpaUrls);
			}
			if(StringUtils.isNotEmpty(adRecord.cppdUrls)){
				values.put("cppd_urls", adRecord.cppdUrls);
			}
			if(StringUtils.isNotEmpty(adRecord.clickId)){
				values.put("click_id", adRecord.clickId);
			}
			ret = SqlDatabase.getInstance(AdSdkInit.getAppContext()).insert("AdRecord", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static long getLong(String key,long def){
		long ret = def;
		try {
			String value = getConfig(key, null);
			if(StringUtils.isNotEmpty(value)){
				ret = Long.parseLong(value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static synchronized AdItem getAvailableAd(int adType){
		if(adList == null){
			return null;
		}
		for(int i=0;i<adList.size();i++){
			AdItem item = adList.get(i);
			if(!(adType == 0 || adType == item.getType())){
				continue;
			}
			if(item.getMode() == 1 || item.getDoneFlag() == 1 || item.getLeftClicks() <= 0){
				continue;
			}
			return item;
		}
		return null;
	}
	public static String getConfig(String key,String def){
		synchronized (AppConfig.class) {
			String value = null;
			SqlDatabase.DbCursor cursor = null;
			try {
				value = memCache.get(key);
				if(StringUtils.isNotEmpty(value)){
					// "__STUB__" marks a key known to be absent from the database
					return "__STUB__".equalsIgnoreCase(value)?def:value;
				}
				cursor = SqlDatabase.getInstance(AdSdkInit.getAppContext()).query("SELECT bk_value FROM BkConfig WHERE bk_key=?", new String[]{key});
				if(!(cursor!=null && cursor.moveToFirst())){
					memCache.put(key, "__STUB__");
					return def;
				}
				value = cursor.getString(0, null);
				if(!StringUtils.isNotEmpty(value)){
					memCache.put(key, "__STUB__");
					return def;
				}
				memCache.put(key, value);
			} catch (Throwable e) {
				e.printStackTrace();
				return def;
			} finally {
				if(cursor!=null){
					cursor.close();
				}
			}
			return value;
		}
	}
	
	public static synchronized void deleteExpiredAds(){
		try {
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).execSql(String.format("DELETE FROM AdRecord WHERE state == 2 OR timestamp < %d",System.currentTimeMillis() - 24 * 3600 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void markAdRecordCompleted(long rid){
		try {
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).execSql(String.format("UPDATE AdRecord SET state = 2 WHERE id = %d",rid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void updateAdPackage(long rid,String packageName){
		try {
			// quotes are doubled so the value stays inside the SQL string literal
			String escaped = String.valueOf(packageName).replace("'", "''");
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).execSql(String.format("UPDATE AdRecord SET package = '%s' WHERE id = %d",escaped,rid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void saveUserInfo(long userId,String userToken,String userName,String displayName,String imgUrl,Long createTime,boolean isLogin){
		userInfo.setUserId(userId).setToken(userToken).setUserName(userName).setDisplayName(displayName).setImgUrl(imgUrl).setLogin(isLogin).setImei(DeviceInfo.getImei());
		if(createTime != null){
			userInfo.setCreateTime(createTime);
		}
		putString("userInfo2", userInfo.toString());
	}
	
	public static synchronized void setAdList(List<AdItem> list){
		adList = list;
	}
	public static synchronized void saveConfigMap(Map<String,?> configMap){
		try {
			List<ContentValues> values = new ArrayList<ContentValues>();
			if(configMap!=null){
				for(String key:configMap.keySet()){
					Object value = configMap.get(key);
					if(value == null){
						continue;
					}
					String sValue = String.valueOf(value);
					memCache.put(key, sValue);
					ContentValues ele = new ContentValues();
					ele.put("bk_key", key);
					ele.put("bk_value", sValue);
					ele.put("bk_timestamp", System.currentTimeMillis());
					values.add(ele);
				}
			}
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).insertOrReplaceAll("BkConfig", values);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static synchronized void removeConfig(String... keys){
		try {
			if(keys==null || keys.length==0){
				memCache.evictAll();
				SqlDatabase.getInstance(AdSdkInit.getAppContext()).delete("BkConfig", null, null);
				return;
			}
			StringBuilder sb = new StringBuilder("bk_key IN (");
			String[] args = new String[keys.length];
			for(int i=0;i<keys.length;i++){
				sb.append("?,");
				args[i] = keys[i];
				memCache.remove(keys[i]);
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(")");
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).delete("BkConfig", sb.toString(), args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static synchronized boolean hasAdRecord(String url){
		boolean ret = false;
		SqlDatabase.DbCursor cursor = null;
		try {
			cursor = SqlDatabase.getInstance(AdSdkInit.getAppContext()).query("SELECT id FROM AdRecord WHERE url = ? AND state == 1", new String[]{url});
			if(cursor!=null && cursor.getCount()>0){
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return ret;
	}
	public static boolean getBoolean(String key, boolean def) {
		boolean ret = def;
		try {
			String value = getConfig(key, null);
			if(StringUtils.isNotEmpty(value)){
				ret = Boolean.parseBoolean(value);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static synchronized DownloadTask getAdRecordByPackage(String packageName){
		DownloadTask ret = null;
		SqlDatabase.DbCursor cursor = null;
		try {
			cursor = SqlDatabase.getInstance(AdSdkInit.getAppContext()).query("SELECT * FROM AdRecord WHERE package = ? ORDER BY id DESC LIMIT 0,1", new String[]{packageName});
			if(cursor== null || !cursor.moveToFirst()){
				return null;
			}
			ret = new DownloadTask();
			ret.id = cursor.getLong(cursor.getColumnIndex("id"), 0L);
			ret.returnId = cursor.getLong(cursor.getColumnIndex("return_id"), 0L);
			ret.packageName = packageName;
			ret.className = cursor.getString(cursor.getColumnIndex("class"), "");
			ret.tAction = cursor.getString(cursor.getColumnIndex("taction"), "");
			ret.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"), 0L);
			ret.state = cursor.getInt(cursor.getColumnIndex("state"), 0);
			ret.cpaUrls = cursor.getString(cursor.getColumnIndex("cpa_urls"), null);
			ret.clickId = cursor.getString(cursor.getColumnIndex("click_id"), "");
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return ret;
	}
	public static String getExternalCachePath(){
		try {
			return AdSdkInit.getAppContext().getExternalCacheDir().getAbsolutePath()+File.separator+"ibkcache";
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	public static synchronized void deleteAdRecord(long rid){
		try {
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).execSql(String.format("DELETE FROM AdRecord WHERE id = %d",rid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void putFloat(String key,float value){
		putString(key, String.valueOf(value));
	}
	public static void putInt(String key,int value){
		putString(key, String.valueOf(value));
	}
	public static void putLong(String key,long value){
		putString(key, String.valueOf(value));
	}
	public static synchronized void putString(String key,String value){
		try {
			memCache.put(key, value);
			ContentValues values = new ContentValues();
			values.put("bk_key", key);
			values.put("bk_value", value);
			values.put("bk_timestamp", System.currentTimeMillis());
			SqlDatabase.getInstance(AdSdkInit.getAppContext()).insertOrReplace("BkConfig", values);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static void putBoolean(String key,boolean value){
		putString(key, String.valueOf(value));
	}
	public static synchronized AdItem getAdById(long id){
		if(adList == null){
			return null;
		}
		for(int i=0;i<adList.size();i++){
			AdItem item = adList.get(i);
			if(id == item.getId()){
				return item;
			}
		}
		return null;
	}
	public static String getDownloadPath(){
		try {
			return AdSdkInit.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	public static synchronized void saveSetupJson(String setupJson){
		putString(SdkEnvironment.getConfigKey("config_setup_json"), setupJson);
	}
	public static String getLogPath(){
		try {
			return AdSdkInit.getAppContext().getExternalFilesDir("log").getAbsolutePath();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	public static boolean saveImei(String imei){
		long tick = System.currentTimeMillis();
		boolean savedToMediaStore = writeImeiToMediaStore(imei);
		boolean savedToFile = writeImeiFile(imei);
		LogUtils.log("Config", "writeImei cost="+(System.currentTimeMillis()-tick));
		return savedToFile || savedToMediaStore;
	}
	public static synchronized void loadUserInfo(){
		String userInfoStr = getConfig("userInfo2", "");
		userInfo.parseJson(userInfoStr);
	}
	private static boolean writeImeiFile(String imei){
		FileOutputStream fos = null;
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+".ymuid";
			fos = new FileOutputStream(path);
			fos.write(imei.getBytes("utf-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				fos.close();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			return false;
		}
		try {
			fos.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}
	public static synchronized void clearAdList(){
		adList = null;
	}
	private static boolean writeImeiToMediaStore(String imei){
		BufferedWriter writer = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ymuid.gif");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
			}else{
				values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+".ymuid");
			}
			long modified = System.currentTimeMillis() / 1000;
			values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
			ContentResolver resolver = AdSdkInit.getAppContext().getContentResolver();
			Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			Uri newUri = resolver.insert(external, values);
			if(newUri == null){
				return false;
			}
			writer = new BufferedWriter(new OutputStreamWriter(AdSdkInit.getAppContext().getContentResolver().openOutputStream(newUri)));
			writer.write(imei);
		} catch (Throwable e) {
			e.printStackTrace();
			if(writer!=null){
				try {
					writer.close();
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
			return false;
		}
		try {
			writer.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}
	public static synchronized int[] getAdStats(){
		if(adList == null){
			return null;
		}
		int leftClicks = 0,clicks = 0;
		for(int i=0;i<adList.size();i++){
			AdItem item = adList.get(i);
			if(!(item.getMode() == 0 && item.getType() == 1)){
				continue;
			}
			leftClicks += item.getLeftClicks();
			clicks += item.getClicks();
		}
		return new int[]{leftClicks,clicks};
	}
	public static synchronized AdItem getPendingAd(){
		if(adList == null){
			return null;
		}
		for(int i=0;i<adList.size();i++){
			AdItem item = adList.get(i);
			if(item.getMode() == 1 && item.getDoneFlag() == 0 && item.getLeftClicks() > 0){
				return item;
			}
		}
		return null;
	}
	public static synchronized String getSetupJson(){
		return getConfig(SdkEnvironment.getConfigKey("config_setup_json"), "");
	}
	public static UserInfo getUserInfo(){
		return userInfo;
	}
	
	public static String readImei(){
		String imei = null;
		long tick = System.currentTimeMillis();
		imei = readImeiFromMediaStore();
		if(StringUtils.isEmpty(imei)){
			imei = readImeiFile();
			if(StringUtils.isNotEmpty(imei)){
				writeImeiToMediaStore(imei);
			}
		}
		LogUtils.log("Config", "readImei cost="+(System.currentTimeMillis()-tick));
		return imei;
	}
	
	private static String readImeiFile(){
		FileInputStream fis = null;
		String imei;
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+".ymuid";
			fis = new FileInputStream(path);
			byte[] buf = new byte[fis.available()];
			fis.read(buf);
			imei = new String(buf,"utf-8");
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			return null;
		}
		try {
			fis.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return imei;
	}
	
	private static String readImeiFromMediaStore(){
		Cursor cursor = null;
		BufferedReader reader = null;
		try {
			ContentResolver resolver = AdSdkInit.getAppContext().getContentResolver();
			//查询条件
			String selection = MediaStore.MediaColumns.DISPLAY_NAME+"=?";
			String[] selectionArgs = {"ymuid.gif"};
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
            // only the first matching entry is read; an empty one is deleted
            if(cursor.moveToNext()){
            	long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            	Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,String.valueOf(id));
            	reader = new BufferedReader(new InputStreamReader(AdSdkInit.getAppContext().getContentResolver().openInputStream(imageUri)));
            	StringBuilder sb = new StringBuilder();
            	String str = null;
            	while((str=reader.readLine())!=null){
            		sb.append(str);
            	}
            	if(StringUtils.isEmpty(sb.toString())){
            		resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DISPLAY_NAME+"=?", new String[]{"ymuid.gif"});
            	}else{
            		return sb.toString();
            	}
            }
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(reader!=null){
				try {
					reader.close();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
		}
        return null;
	}
	public static class UserInfo {
		private boolean login = false;
		private long userId = 0;
		private String token = "";
		private String userName = "";
		private String displayName = "";
		private String imgUrl = "";
		private String imei = "";
		private long createTime = 0;
		public long getCreateTime(){
			return createTime;
		}
		public UserInfo setCreateTime(long createTime){
			this.createTime = createTime;
			return this;
		}
		public UserInfo setLogin(boolean login){
			this.login = login;
			return this;
		}
		public void parseJson(String userInfoStr){
			try {
				JSONObject juserInfo = new JSONObject(userInfoStr);
				userId = juserInfo.optLong("userId",0);
				token = juserInfo.optString("token","");
				userName = juserInfo.optString("userName","");
				displayName = juserInfo.optString("displayName","");
				imgUrl = juserInfo.optString("imgUrl","");
				imei = juserInfo.optString("imei","");
				createTime = juserInfo.optLong("createTime",0);
				login = juserInfo.optBoolean("isLogin",false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		public UserInfo setUserId(long userId){
			this.userId = userId;
			return this;
		}
		public UserInfo setDisplayName(String displayName){
			this.displayName = displayName;
			return this;
		}
		public String getDisplayName(){
			return displayName;
		}
		public UserInfo setImgUrl(String imgUrl){
			this.imgUrl = imgUrl;
			return this;
		}
		public String getImgUrl(){
			return imgUrl;
		}
		public UserInfo setImei(String imei){
			this.imei = imei;
			return this;
		}
		public String getImei(){
			return imei;
		}
		public UserInfo setToken(String token){
			this.token = token;
			return this;
		}
		public String getToken(){
			return token;
		}
		// the device user's id as text; empty until the user is registered
		public String getUid(){
			return userId > 0 ? String.valueOf(userId) : "";
		}
		public long getUserId() {
			return userId;
		}
		public UserInfo setUserName(String userName){
			this.userName = userName;
			return this;
		}
		public String getUserName() {
			return userName;
		}
		public boolean isLogin() {
			return login;
		}
		@Override
		public String toString() {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("userId", userId);
				if(StringUtils.isNotEmpty(token)){
					jobj.put("token",token);
				}
				if(StringUtils.isNotEmpty(userName)){
					jobj.put("userName",userName);
				}
				if(StringUtils.isNotEmpty(displayName)){
					jobj.put("displayName",displayName);
				}
				if(StringUtils.isNotEmpty(imgUrl)){
					jobj.put("imgUrl",imgUrl);
				}
				if(StringUtils.isNotEmpty(imei)){
					jobj.put("imei",imei);
				}
				jobj.put("isLogin",login);
				jobj.put("createTime",createTime);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return jobj.toString();
		}
	}
}
