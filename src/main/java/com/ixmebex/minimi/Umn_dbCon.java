/*
 * Fetches the minimi firmware version over HTTP on a background AsyncTask and gives the reply,
 * minus any leading byte order mark, to the device detail screen; it also reads this app's own
 * version name. The field urSocketCommand links the two halves: Get_FirmwareVersion sets it to 2
 * before starting the task, and onPostExecute, back on the UI thread, switches on it and resets it
 * to 0.
 */
package com.ixmebex.minimi;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;

public class Umn_dbCon {

	/**
	 * Static, so every instance shares whichever Context was passed to the most recent
	 * constructor.
	 */
	private static Context mContext_dbCon ;

	private int urSocketCommand = 0;	//현재 통신한 명령어 정보

	public Umn_dbCon(Context ac) {
		mContext_dbCon = ac;
		urSocketCommand = 0;
  	}

   
    /**
     * Sets the command code before the task starts, so that onPostExecute routes the reply to
     * Chk_FirmUpdate; the request gets null values.
     */
    public void Get_FirmwareVersion() {
    	urSocketCommand = 2;
        String url = "http://vendor.example/minimir20/minimifmver.html";	//minimi Firmware Version

        ContentValues values = null;
        post_UrlData(url, values);
    }


    //어플리케이션 버전 정보 얻기
    public String get_AppVersion() {
    	// Stays empty when the package name lookup fails.
    	String RtnVersion = "";
        try {
            PackageInfo pInfo = mContext_dbCon.getPackageManager().getPackageInfo(
            		mContext_dbCon.getPackageName(), PackageManager.GET_META_DATA);
            RtnVersion=pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return RtnVersion;
    }

	public class NetworkTask extends AsyncTask<Void, Void, String> {

    private String url;
    private ContentValues values;

	public NetworkTask(String url, ContentValues values) {
	    this.url = url;
	    this.values = values;
	}

	@Override
	protected String doInBackground(Void... params) {
	    String result;
	    RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
	    
	    //통신이 되는 부분
        result = requestHttpURLConnection.request(url, values);
        return result;
	}
	
	@Override
	protected void onPostExecute(String s) {
	    super.onPostExecute(s);
	    
	    try{
	    	new String(s.getBytes("utf-8"));
	    }
	    catch(UnsupportedEncodingException e){
	    	e.printStackTrace();
	    }
	    
	    String rtnS = removeUTF8BOM(s);
	    
	    // Code 0 or any other unknown code drops the reply.
	    switch(urSocketCommand){
	        case 2:	//firmware 버전 확인
		    	urSocketCommand = 0;
	        	((Umn_device_detail)Umn_device_detail.mContext_devicedetail).Chk_FirmUpdate(rtnS);
	        	break;

	        default:
	    		break;
	    }
	    
	}
	}

	/**
	 * Removes one leading U+FEFF character, so a reply of U+FEFF followed by 1.02 becomes 1.02; s
	 * must be non-null.
	 */
	private String removeUTF8BOM(String s) {
	    if (s.startsWith("\uFEFF")) {
	        s = s.substring(1);
	    }
	    return s;
	}

	private void post_UrlData(String vUrl, ContentValues values) {
	    NetworkTask networkTask = new NetworkTask(vUrl, values);
	    networkTask.execute();
	}


}
