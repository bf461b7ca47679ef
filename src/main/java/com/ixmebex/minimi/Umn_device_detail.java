/*
 * Shows one printer's details in two lists, and lets the user change its image mode and power-off
 * timer or download new firmware. onCreate reads a title and a "___"-separated info string from
 * the launching intent, builds both lists from that string, and then calls
 * Umn_dbCon.Get_FirmwareVersion. Chk_FirmUpdate is public and is not called here; it takes a
 * server version and decides whether to offer the update. The setting dialogs only write a command
 * name, plus a timer value for the timer, into the "minimi" shared preferences. A firmware
 * download runs on an AsyncTask, and if the file exists afterwards its path goes to the main
 * activity's start_FmWareFile.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Umn_device_detail extends Activity {
    /**
     * Log tag shared by every message in this activity.
     */
    private static final String TAG = "ShopLocProvider";
//--------------------------- DialogProc
WatingDialog waitingDialog = null;
//--------------------------- END DialogProc
	public static Context mContext_devicedetail; 

	/**
	 * Header title, taken from the extra "userphotodv".
	 */
	private String _userphotodv = "";
	/**
	 * Raw device info from the extra "userphotoif". An empty string means no details; otherwise
	 * the fields are split on "___" and read by index in init_iUserDetail and init_iUserDetail2.
	 */
	private String _userphotoif = "";
	
	private TextView _devicedetail_tv_Title = null;			// 디바이스 명.
	private ImageButton _devicedetail_ib_close = null;		// 닫기 버튼.
	
	private ListView _devicedetail_lv_devicedetlist = null;					// 디바이스 상세 리스트.
	private ListView _devicedetail_lv_devicedetlist2 = null;				// 디바이스 상세 리스트 2.
	
	private LinearLayout _devicedetail_ll_fminfo = null;		// 펌웨어 변경안내.
	private TextView _devicedetail_tv_fminfo = null;		// 펌웨어 다운로드 및 적용.
	
//-------------------- LISTDATA
	ArrayAdapter<String> detadapter;
	/**
	 * Rows of the first list: index 0 is the image type and index 1 the power-off time. The click
	 * handler and both dialogs address rows by these indices.
	 */
	ArrayList<String> detlist;
	ArrayAdapter<String> detadapter2;
	/**
	 * Rows of the second list; index 2 is the battery row, which minimiDetAdapter2 draws as a bar.
	 */
	ArrayList<String> detlist2;

	/**
	 * Device firmware version from field 7 of the info string; it stays empty when no info was
	 * passed.
	 */
	private String FmVersion = "";
	/**
	 * Server version, set by Chk_FirmUpdate only when it is newer. While it is empty, tapping the
	 * update notice shows a toast instead of downloading.
	 */
	private String SvVersion = "";
//-------------------- 펌웨어 다운로드	
	private HttpDownloader httpdn = null;
	/**
	 * Opened by FWDialogProgress and dismissed in FmwrDownload.onPostExecute.
	 */
	ProgressDialog fwutDialog = null; 	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle used by the close button and by the progress dialog; it points to the most
		// recently created instance.
		mContext_devicedetail = this;
		
		setContentView(R.layout.fmn_device_detail);
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();		
		// Both extras are expected; the info string is later compared with equals, so it must not
		// be null.
		_userphotodv = extras.getString("userphotodv");
		_userphotoif = extras.getString("userphotoif");
		
		// Order matters: the views must be found before the lists are filled, and
		// init_iUserDetail2 tests the size of detlist, which init_iUserDetail creates.
		init_iViriable();
		init_iUserDetail();
		init_iUserDetail2();
		
		// Runs after the lists are built, so FmVersion has already been read from the info string.
		init_FmVersion();		// 펌웨어 버전 호출.
	}
	
	private void init_iViriable() {
		_devicedetail_tv_Title = (TextView)findViewById(R.id.devicedetail_tv_Title);
		_devicedetail_tv_Title.setText(_userphotodv);
		_devicedetail_ib_close = (ImageButton)findViewById(R.id.devicedetail_ib_close);
		_devicedetail_ib_close.setOnClickListener(
				new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						((Activity)Umn_device_detail.mContext_devicedetail).finish();
					}
				});
		_devicedetail_lv_devicedetlist = (ListView)findViewById(R.id.devicedetail_lv_devicedetlist);
		_devicedetail_lv_devicedetlist2 = (ListView)findViewById(R.id.devicedetail_lv_devicedetlist2);
		
		_devicedetail_ll_fminfo = (LinearLayout)findViewById(R.id.devicedetail_ll_fminfo);
		_devicedetail_tv_fminfo	= (TextView)findViewById(R.id.devicedetail_tv_fminfo);
		// Tapping the notice downloads "<SvVersion>.rbn" into minimiprn on external storage. For
		// example, SvVersion "X" fetches ".../minimir20/X.rbn" and saves it as
		// ".../minimiprn/X.rbn".
		_devicedetail_tv_fminfo.setOnClickListener(
				new View.OnClickListener() {
					@Override 
					public void onClick(View v) {
						// 펌웨어 다운로드 -> 성공시에 다음화면.
						if(SvVersion.equals("")){
							Toast.makeText(getApplicationContext(), "No update history exists.", Toast.LENGTH_SHORT).show();
						}else{
							// 펌웨어 파일을 minimiprn폴더에 다운로드.
							FWDialogProgress();		// 다운로드 로딩
							
							String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
							sdCardPath += "/minimiprn";
							String runFn = SvVersion + ".rbn";
							String tmpUri = "https://firmware-host.example/minimir20/" + runFn;
							FmwrDownload fmwrdownload = new FmwrDownload();
							Log.d(TAG, "다운시작:" + tmpUri);
							// The task receives the URL and the full destination path; the target
							// folder is created inside the task, not here.
							fmwrdownload.execute(tmpUri, sdCardPath + "/" + runFn);
						}
					}
				});		
	}

	private Boolean exist_File(String vstr){
    	File file=new File(vstr);
   		boolean chk = file.exists();	// boolean type으로 해당 경로 값에 대한 파일이나 경로가 존재하는지 유무를 나타냄   

 		return chk;
	}
	private void init_FmVersion(){
		Umn_dbCon tmpChk = new Umn_dbCon(this);
		// 펌웨어 버전 호출.
		tmpChk.Get_FirmwareVersion();	
	}
	/**
	 * Compares the server version with the device version as plain strings, after turning spaces
	 * in FmVersion into underscores, so "A 1" is compared as "A_1". compareTo works character by
	 * character: device "A_1" against server "A_2" gives a positive result, so the notice is shown
	 * and SvVersion is set. An equal or smaller server version hides the notice and leaves
	 * SvVersion unchanged. When FmVersion is empty, any non-empty server version counts as newer.
	 */
	public void Chk_FirmUpdate(String vVersion){
		// 현재 버전이 높을경우 안내 숨김.
		// 서버 버전이 높을경우 다운로드 안내 표시.
		
		String dvVersion = FmVersion.replaceAll(" ", "_");
		
		if(vVersion.compareTo(dvVersion)>0) {
			_devicedetail_ll_fminfo.setVisibility(View.VISIBLE); 
			SvVersion = vVersion;
		}else{
			_devicedetail_ll_fminfo.setVisibility(View.GONE);
		}		
	}
	/**
	 * Fills the first list with two bare labels and, when info is present, replaces them with the
	 * parsed image type and power-off time.
	 */
	private void init_iUserDetail(){
		detlist = new ArrayList<String>();
		detadapter = new minimiDetAdapter(this, detlist);
		_devicedetail_lv_devicedetlist.setAdapter(detadapter);
		// 리스트 아이템 클릭 이벤트 리스너.
		_devicedetail_lv_devicedetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Log.d(TAG, "POSITION:" + position);
					// Row 0 opens the image-type dialog with the current mode preselected: 1 for
					// Image Full, 0 for Paper Full. A bare label matches neither, so the tap does
					// nothing.
					if(position == 0){
						String tmpStr = detlist.get(position);
						if(tmpStr.equals("Image Type : Image Full")){
							DialogFullType(1);		// 다이얼로그 + 클릭이벤트 처리.
						}else if(tmpStr.equals("Image Type : Paper Full")){
							DialogFullType(0);
						}
					}else if(position == 1){
						// Row 1 turns the shown label back into the timer value, e.g. "3 minute"
						// becomes "1800". "Not turned off" passes through unchanged and the dialog
						// then preselects its first choice; an empty value opens no dialog.
						String tmpStr = detlist.get(position).replace("PowerOff Time : ", "");
						if(!tmpStr.equals("")){
							if(tmpStr.equals("1 minute")){
								tmpStr = "600";
							}else if(tmpStr.equals("3 minute")){
								tmpStr = "1800";
							}else if(tmpStr.equals("5 minute")){
								tmpStr = "3000";
							}
							DialogPowerOffTime2(tmpStr);		// 다이얼로그 + 클릭이벤트 처리.
						}
					} 
				}
			});

		// 데이타 처리
		detlist.add("Image Type : ");
		detlist.add("PowerOff Time : ");

		if(_userphotoif.equals("")){
			if( detlist.size() > 0 ) {
				detlist.set(0, "Image Type : ");
				detlist.set(1, "PowerOff Time : ");
			}
		}else{
			Log.d(TAG, "INFO:" + _userphotoif);
			// 표시화면 처리.
			// 인쇄방식 / 파워 오프시간 / 상태정보
			String[] infoStrArr = _userphotoif.split("___");
			// Only a string longer than seven characters is parsed. In field 0, "IF" means Image
			// Full and anything else means Paper Full.
			if( detlist.size() > 0 && _userphotoif.length() > 7 ) {
				if(infoStrArr[0].equals("IF")){
					detlist.set(0, "Image Type : Image Full");
				}else{
					detlist.set(0, "Image Type : Paper Full");	
				}
				
				// The timer field is divided by 600 with integer division, so 1800 shows "3
				// minute" and 900 shows "1 minute". Zero or a negative value shows "Not turned
				// off", and a non-numeric field makes parseInt throw.
				int tmpTime = Integer.parseInt(infoStrArr[1]);
				if(tmpTime > 0){
					int runTime = Math.round(tmpTime/600);
					detlist.set(1, "PowerOff Time : " + runTime + " minute");	
				}else{	// 꺼지지 않는 시간이 0값임.
					detlist.set(1, "PowerOff Time : Not turned off");	
				}
			}
		}
	}

	/**
	 * Fills the second list with six bare labels and, when info is present, fills them from fields
	 * 2 to 7 of the same split string.
	 */
	private void init_iUserDetail2(){
		detlist2 = new ArrayList<String>();
		detadapter2 = new minimiDetAdapter2(this, detlist2);
		_devicedetail_lv_devicedetlist2.setAdapter(detadapter2);
		// 리스트 아이템 클릭 이벤트 리스너.
		_devicedetail_lv_devicedetlist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Log.d(TAG, "POSITION:" + position);
					
				}
			});

		detlist2.add("Printer Staus : ");
		detlist2.add("Model Name : ");
		detlist2.add("Battery Level : ");
		detlist2.add("Total Printed Page : ");
		detlist2.add("Mac Address : ");
		detlist2.add("F/W Version : ");

		if(_userphotoif.equals("")){
			if( detlist.size() > 0 ) {
				detlist2.set(0, "Printer Staus : ");
				detlist2.set(1, "Model Name : ");
				detlist2.set(2, "Battery Level : ");
				detlist2.set(3, "Total Printed Page : ");
				detlist2.set(4, "Mac Address : ");
				detlist2.set(5, "F/W Version : ");
			}
		}else{
			Log.d(TAG, "INFO:" + _userphotoif);
			String[] infoStrArr = _userphotoif.split("___");
			if( detlist.size() > 0 && _userphotoif.length() > 7 ) {
				// Field 2 is a two-character status code; a code not listed here leaves the status
				// row as the bare label.
				if(infoStrArr[2].equals("00")){
					detlist2.set(0, "Printer Staus : Ready");
				}else if(infoStrArr[2].equals("08")){
					detlist2.set(0, "Printer Staus : Battery Empty");
				}else if(infoStrArr[2].equals("07")){
					detlist2.set(0, "Printer Staus : Fatal Error");	
				}else if(infoStrArr[2].equals("05")){
					detlist2.set(0, "Printer Staus : Data Error");
				}else if(infoStrArr[2].equals("0C")){
					detlist2.set(0, "Printer Staus : Cooling");
				}else if(infoStrArr[2].equals("02")){
					detlist2.set(0, "Printer Staus : Paper Jam");
				}else if(infoStrArr[2].equals("03")){
					detlist2.set(0, "Printer Staus : Paper Empty");
				}
				detlist2.set(1, "Model Name : " + infoStrArr[3]);
				detlist2.set(2, "Battery Level : " + infoStrArr[4]);
				detlist2.set(3, "Total Printed Page : " + infoStrArr[5]);
				// Field 6 must hold at least twelve characters. They are cut into pairs and joined
				// with colons, so "001A2B3C4D5E" shows as "00:1A:2B:3C:4D:5E".
				String tmpMcAddr = infoStrArr[6];
				Log.d(TAG, "MACHD:" + tmpMcAddr);
				String mchd1 = tmpMcAddr.substring(0,2);
				String mchd2 = tmpMcAddr.substring(2,4);
				String mchd3 = tmpMcAddr.substring(4,6);
				String mchd4 = tmpMcAddr.substring(6,8);
				String mchd5 = tmpMcAddr.substring(8,10);
				String mchd6 = tmpMcAddr.substring(10,12);
				
				String dispMcAddr = mchd1 + ":" + mchd2 + ":" + mchd3 + ":" + mchd4 + ":" + mchd5 + ":" + mchd6;
				detlist2.set(4, "Mac Address : " + dispMcAddr);
				detlist2.set(5, "F/W Version : " + infoStrArr[7]);
				
				// Kept for the string comparison in Chk_FirmUpdate.
				FmVersion = infoStrArr[7];
			}
		}
	}
	// 용지 이미지 처리방식.
	private void DialogFullType(int vFlg){
		// Choice positions match the vFlg index passed in: 0 is Paper Full, 1 is Image Full.
		final CharSequence[] PaperModels = {"Paper Full", "Image Full"};
		AlertDialog.Builder  alt_bld = new  AlertDialog.Builder(this);
		alt_bld.setSingleChoiceItems(PaperModels, vFlg , new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		    	//데이타 변경.
		    	String tmpStr = detlist.get(0);
		    	// Writes only when the choice differs from the mode shown, storing "prtcmdpf" or
		    	// "prtcmdif" under "minimicmd". Choosing the current mode just closes the dialog.
		    	if(item == 0){
		    		if(tmpStr.equals("Image Type : Image Full")){
		    			detlist.set(0, "Image Type : Paper Full");

			    		// 공유처리.
						SharedPreferences pref = getSharedPreferences("minimi", MODE_PRIVATE);
						SharedPreferences.Editor ed = pref.edit();
						ed.putString("minimicmd", "prtcmdpf");
						ed.commit();
		    		}
		    	}else{
		    		if(tmpStr.equals("Image Type : Paper Full")){
		    			detlist.set(0, "Image Type : Image Full");
		    			
			    		// 공유처리.
						SharedPreferences pref = getSharedPreferences("minimi", MODE_PRIVATE);
						SharedPreferences.Editor ed = pref.edit();
						ed.putString("minimicmd", "prtcmdif");
						ed.commit();		    			
		    		}
		    	}
		    	// Redraws the list so row 0 shows the chosen mode.
		    	detadapter.notifyDataSetChanged();
		    	
		    	dialog.cancel();
		    }
		});
		AlertDialog alert = alt_bld.create();
		    alert.show();
	}
	// 전원 오프시간 선택 다이얼로그. vFlg 값: 600 / 1800 / 3000
	private void DialogPowerOffTime2(String vFlg){
		// Positions 0, 1 and 2 stand for the timer values 600, 1800 and 3000 produced by the row
		// click. Any other value leaves position 0 preselected.
		final CharSequence[] PowerOffTimes = {"1 Minute", "3 Minute", "5 Minute"};
		AlertDialog.Builder  alt_bld = new  AlertDialog.Builder(this);
		int vJobTimeFlg = 0;
		if(vFlg.equals("600")){
			vJobTimeFlg = 0;
		}else if(vFlg.equals("1800")){
			vJobTimeFlg = 1;
		}else if(vFlg.equals("3000")){
			vJobTimeFlg = 2;
		}
		alt_bld.setSingleChoiceItems(PowerOffTimes, vJobTimeFlg , new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		    	//데이타 변경.
		    	
		    	String tmpStr = detlist.get(1).replace("PowerOff Time : ", "").trim();
		    	String newTimeStr = "0"; 
		    	String dispTimeStr = ""; 
		    	if(item == 0){
		    		newTimeStr = "600"; 
		    		dispTimeStr = "1 minute";
		    	}else if(item == 1){
		    		newTimeStr = "1800";
		    		dispTimeStr = "3 minute";
		    	}else if(item == 2){
		    		newTimeStr = "3000";
		    		dispTimeStr = "5 minute";
		    	}
		    	// The shown label and the chosen one use the same lowercase form, so picking the
		    	// current setting writes nothing. Otherwise "prtcmdtm" and the new value are
		    	// committed together; for example, choosing "5 Minute" stores "3000" and shows "5
		    	// minute".
		    	if(!tmpStr.equals(dispTimeStr)){
					SharedPreferences pref = getSharedPreferences("minimi", MODE_PRIVATE);
					SharedPreferences.Editor ed = pref.edit();
					ed.putString("minimicmd", "prtcmdtm");		// 저장시간표시.
					ed.putString("minimitmr", newTimeStr);
					ed.commit();
					detlist.set(1, "PowerOff Time : " + dispTimeStr);	
					detadapter.notifyDataSetChanged();
		    	}
		    	
		    	detadapter.notifyDataSetChanged();
		    	
		    	dialog.cancel();
		    }
		});
		AlertDialog alert = alt_bld.create();
		    alert.show();
	}
	
	/* 펌웨어 다운로드 시작. */	
	private void FWDialogProgress(){
		// Indeterminate dialog built on the static activity context. Its handle is kept in
		// fwutDialog so onPostExecute can close it.
		fwutDialog = ProgressDialog.show( mContext_devicedetail, "",
				"Updating the firmware. Please wait...", true);
	}
	
	// 펌웨어 다운로드
	private class FmwrDownload extends AsyncTask<String, Integer, String> {

		/**
		 * Same folder as the path built in the click handler; doInBackground creates it if it is
		 * missing.
		 */
		String savePath = Environment.getExternalStorageDirectory() + File.separator + "minimiprn/";
		/**
		 * Destination path saved in doInBackground for onPostExecute, which runs later on the UI
		 * thread.
		 */
		private String fileName;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			File dir = new File(savePath);
			// 상위 디렉토리가 존재하지 않을경우 생성
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			String fileUrl = params[0];
			String localPath = params[1];
			fileName = localPath;

			try {
				URL imgUrl = new URL(fileUrl);
				// 서버와 접속하는 클라이언트 객체 생성
				HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
				// Sends the request. For an error status, getInputStream throws, and control lands
				// in the catch.
				conn.getResponseCode();
				// 입력 스트림을 구한다
				File file = new File(localPath);
				InputStream is = conn.getInputStream();
				OutputStream outStream = new FileOutputStream(file);

				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) > 0) {
					outStream.write(buf, 0, len);
				}

				outStream.close();
				is.close();

				conn.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
				// A partial or earlier file must not be taken for a finished download.
				new File(localPath).delete();
			}
			// Nothing is returned; onPostExecute judges success only by whether the file exists.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 파일다운로드 완료 이벤트.
			Log.d(TAG, "파일 다운 완료 이벤트:" + fileName);
			// Closes the progress dialog before either outcome is reported.
			if (fwutDialog != null)
				fwutDialog.dismiss();
			
			File oFile = new File(fileName);	
			// Any file at the path counts as success, whatever its size. Its path is handed over
			// through Umn_main's static context, so that activity must still exist.
			if(oFile.exists()){
				long lFileSize = oFile.length();
				Log.d(TAG, "파일 다운 성공 이벤트:" + Long.toString(lFileSize) + " bytes");
				
				//성공시에 펌웨어를 보낸다. 
				Toast.makeText(getApplicationContext(), "Updating the firmware. Please wait until the equipment turns off.", Toast.LENGTH_SHORT).show();
				((Umn_main)Umn_main.mContext_main).start_FmWareFile(fileName);
			}else{
				Log.d(TAG, "파일없슴");
				Toast.makeText(getApplicationContext(), "Update failed.", Toast.LENGTH_SHORT).show();
			}
		}
	}	
	
//-------------------- 리스트 어댑터
	private class minimiDetAdapter extends ArrayAdapter<String> {
			public int THUMWD = 30;   //desired thumbnail width
			public int THUMHT = 30;   //desired thumbnail height
			/**
			 * Used to inflate each row view.
			 */
			private LayoutInflater mInflater;
			
			public minimiDetAdapter(Context context, ArrayList<String> object) {
				super(context, 0, object);
				mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			}
			
			//Return a view that displays the data at the specified position in the data set.
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				View view;
				
				String data = getItem(position);

				if(position == 4){
					view = mInflater.inflate(R.layout.fmn_devicedetgg_layout, null);
					if(data!= null){
						TextView tvDirName = (TextView) view.findViewById(R.id.devicedetgg_cell_tv_devicename);
						tvDirName.setText("Battery Level :");
						
						TextView tvBatLv = (TextView) view.findViewById(R.id.devicedetgg_cell_tv_bat);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvBatLv.getLayoutParams();
						
						if(data.equals("Battery Level : 01")){
							int color = Color.parseColor("#e52325");
							tvBatLv.setBackgroundColor(color);
							params.width = 120;
						}else if(data.equals("Battery Level : 02")){
							int color = Color.parseColor("#fb972a");
							tvBatLv.setBackgroundColor(color);
							params.width = 240;
						}else if(data.equals("Battery Level : 03")){
							int color = Color.parseColor("#f3ec35");
							tvBatLv.setBackgroundColor(color);
							params.width = 360;
						}else if(data.equals("Battery Level : 04")){
							int color = Color.parseColor("#c0da3d");
							tvBatLv.setBackgroundColor(color);
							params.width = 480;
						}else if(data.equals("Battery Level : 05")){
							int color = Color.parseColor("#98c942");
							tvBatLv.setBackgroundColor(color);
							params.width = 600;
						}else{
							int color = Color.parseColor("#ffffff");
							tvBatLv.setBackgroundColor(color);
							params.width = 120;
						}
						tvBatLv.setLayoutParams(params);
					}
				}else{
					// Other rows show the item text as it is.
					view = mInflater.inflate(R.layout.fmn_devicedet_layout, null);
					if (data != null) {
						TextView tvDirName = (TextView) view.findViewById(R.id.devicedet_cell_tv_devicename);
						tvDirName.setText(data);
					}
				}
				
				return view;
			}
		}
//-------------------- 리스트 어댑터 2
	private class minimiDetAdapter2 extends ArrayAdapter<String> {
			public int THUMWD = 30;   //desired thumbnail width
			public int THUMHT = 30;   //desired thumbnail height
			private LayoutInflater mInflater;
			
			public minimiDetAdapter2(Context context, ArrayList<String> object) {
				super(context, 0, object);
				mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			}
			
			//Return a view that displays the data at the specified position in the data set.
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				View view;
				
				String data = getItem(position);

				// Position 2 is the battery row: the label is fixed, and the value sets the bar
				// from "Battery Level : 01" (width 120) up to "05" (width 600), 120 per level,
				// each level with its own color. Any other text, including the bare label, gives a
				// white bar 120 wide.
				if(position == 2){
					view = mInflater.inflate(R.layout.fmn_devicedetgg_layout, null);
					if(data!= null){
						TextView tvDirName = (TextView) view.findViewById(R.id.devicedetgg_cell_tv_devicename);
						tvDirName.setText("Battery Level :");
						
						TextView tvBatLv = (TextView) view.findViewById(R.id.devicedetgg_cell_tv_bat);
						// The cast requires the bar view in fmn_devicedetgg_layout to sit inside a
						// RelativeLayout.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvBatLv.getLayoutParams();
						
						if(data.equals("Battery Level : 01")){
							int color = Color.parseColor("#e52325");
							tvBatLv.setBackgroundColor(color);
							params.width = 120;
						}else if(data.equals("Battery Level : 02")){
							int color = Color.parseColor("#fb972a");
							tvBatLv.setBackgroundColor(color);
							params.width = 240;
						}else if(data.equals("Battery Level : 03")){
							int color = Color.parseColor("#f3ec35");
							tvBatLv.setBackgroundColor(color);
							params.width = 360;
						}else if(data.equals("Battery Level : 04")){
							int color = Color.parseColor("#c0da3d");
							tvBatLv.setBackgroundColor(color);
							params.width = 480;
						}else if(data.equals("Battery Level : 05")){
							int color = Color.parseColor("#98c942");
							tvBatLv.setBackgroundColor(color);
							params.width = 600;
						}else{
							int color = Color.parseColor("#ffffff");
							tvBatLv.setBackgroundColor(color);
							params.width = 120;
						}
						tvBatLv.setLayoutParams(params);
					}
				}else{
					// Every other row shows its text in a newly inflated view; the passed-in view
					// v is not reused.
					view = mInflater.inflate(R.layout.fmn_devicedet_layout, null);
					if (data != null) {
						TextView tvDirName = (TextView) view.findViewById(R.id.devicedet_cell_tv_devicename);
						tvDirName.setText(data);
					}
				}
				
				return view;
			}
		}
}
