/*
 * Activity that lists the paired minimi printers, shows which one is connected, and runs a
 * Bluetooth scan to find and add new minimi R20 devices. onCreate reads the paired-device string
 * and the current connection from the intent. Once layout has run, it builds three expandable
 * groups and registers a receiver for discovery events. The receiver collects unregistered devices
 * found during a scan and, when discovery finishes, shows them in a popup; picking one adds it to
 * the Printer Manager group and asks Umn_main to connect. Change_MinimiDevice, public and also run
 * at startup, updates which child is marked connected and the Group 2 title.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Umn_device extends Activity {
	
	/**
	 * Static handle to the live instance, set in onCreate; dialogs and the popup use it as their
	 * Context.
	 */
	public static Context mContext_device;
	
	//화면 및 각종 변수 정의
	private String devicelistStr;
	private RelativeLayout _device_rl_top = null;
	private ImageButton _device_ib_close = null;
	private ListView _device_lv_devicedetlist = null;
	private ExpandableListView _device_elv_menulist = null;
	/**
	 * Content area size, measured in the posted Runnable; stays 0 until then.
	 */
	private int _ScrWd = 0;
	private int _ScrHt = 0;
	/**
	 * Content width and height below the top bar, each minus 30 pixels.
	 */
	private int _ViewWd = 0;
	private int _ViewHt = 0;
	ProgressDialog srchDialog = null;
	
	/**
	 * Three groups at fixed indexes: 0 is photo setting; 1 is the connected printer, whose
	 * groupName doubles as the connected device's name; 2 is the paired printer list, which ends
	 * with the Add New Device entry.
	 */
	private ArrayList<Umn_device_listgrp> DataList = new ArrayList<Umn_device_listgrp>();

	Umn_device_listadaper extadapter;
	
	devBroadcastReceiver mReceiver;	//bluetooth Scan Listener
	/**
	 * Detail text for the connected device; empty means not yet loaded, which blocks opening the
	 * detail screen.
	 */
	private String DetDetinfo = "";	//virtual minimi Photo device detail
	
	private String rvdevmcaddr = "";
	private String rvdevmcinfo = "";

	/**
	 * Entries of the form name_address found in the current scan and not already paired; cleared
	 * when discovery starts and nulled in onDestroy.
	 */
	private ArrayList<String> srDevList;
	
	ArrayList<miData> alist;
	minimiAdapter imgadapter;
	
	ArrayList<String> detlist;
	ArrayAdapter<String> detadapter;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext_device = this;
        setContentView(R.layout.fmn_device);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // The btliststr extra must be present, because init_iUserExtList calls equals on it and
        // null would throw.
        devicelistStr = extras.getString("btliststr");    	//현재 페어링되어 있는 출력장치 리스트 정보
        rvdevmcaddr = extras.getString("rvdevmcaddr");    	//minimi Printer MC-Address
        rvdevmcinfo = extras.getString("rvdevmcinfo");    	//minimi Printer device info
        srDevList = new ArrayList<String>();
        
		init_iViriable();

		// Deferred with post so it runs after the first layout pass, when getWidth and getHeight
		// return real sizes. The receiver and the initial connection state are set up here after
		// DataList and extadapter exist, since Change_MinimiDevice reads both.
		_device_rl_top.post(new Runnable(){
            public void run() {
				Window window = Umn_device.this.getWindow();
				_ScrWd = window.findViewById(android.R.id.content).getWidth();
				_ScrHt = window.findViewById(android.R.id.content).getHeight();

                int _tmpWd = _ScrWd;
                // Example: a 1080 by 1800 content area with a 150 pixel bar gives a view of 1050
                // by 1620.
                int _tmpHt = _ScrHt - _device_rl_top.getHeight();
				_ViewWd = _tmpWd - 30;
				_ViewHt = _tmpHt - 30;

				init_iScreen();
				init_iUserExtList();

				//bluetooth Scan Listener
				mReceiver = new devBroadcastReceiver(); 
				IntentFilter filter = new IntentFilter(); 
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); 
				filter.addAction(BluetoothDevice.ACTION_FOUND); 
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); 
				
				// Paired with unregisterReceiver in onDestroy.
				registerReceiver(mReceiver, filter);
				Change_MinimiDevice(rvdevmcaddr, rvdevmcinfo);
            }
        });
	}
	
	@Override
	protected void onStart(){
		super.onStart();

	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
    @Override
    public void onDestroy() {
    	((Umn_main)Umn_main.mContext_main).deviceFmYn = "N";
    	super.onDestroy();
        unregisterReceiver(mReceiver);		//bluetooth Scan Listener release
    	srDevList = null;
    }

    
	private void init_iViriable() {
    	_device_rl_top = (RelativeLayout)findViewById(R.id.device_rl_top);
    	_device_ib_close = (ImageButton)findViewById(R.id.device_ib_close);
    	_device_ib_close.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	((Umn_main)Umn_main.mContext_main).deviceFmYn = "N";
	        	((Activity)mContext_device).finish();
			}
		});
    	
    	_device_elv_menulist = (ExpandableListView)findViewById(R.id.device_elv_menulist);
    	
	}
	
	private void init_iScreen() {
	}

	//Add ExpandableListView Item
	private void init_iUserExtList() {
        //Setting ChildView
        Display newDisplay = getWindowManager().getDefaultDisplay();
        // Screen width in pixels, used to place the group indicator at the right edge.
        int width = newDisplay.getWidth();

///////////////////////////////////////////////////////////////////////////////////////////////////        
        //GroupView 1 : minimi Photo Setting
        Umn_device_listgrp temp = new Umn_device_listgrp("minimi Photo Setting");
		//Add child to UserGroup
        DataList.add(temp);
///////////////////////////////////////////////////////////////////////////////////////////////////        
        //GroupView 2 : minimi Printer
        Umn_device_listgrp temp1 = new Umn_device_listgrp("minimi Printer");
		DataList.add(temp1);
///////////////////////////////////////////////////////////////////////////////////////////////////        
        //GroupView 3 : Pairing Printer Manager
        Umn_device_listgrp temp2 = new Umn_device_listgrp("Printer Manager");
        
        //Add child to Group3
        if( ! devicelistStr.equals("") ){
			// devicelistStr holds records separated by three underscores, each with four
			// caret-separated fields: name, model1, model2 and MAC address.
			String[] btArr = devicelistStr.split("___");
			for(String s : btArr){
				String[] lineArr = s.split("\\^");
				String dvName = lineArr[0];
				String dvModel1 = lineArr[1];
				String dvModel2 = lineArr[2];
				String dvMaddr = lineArr[3];
				
				// Child rows join the fields with underscores and append the connection flag N, so
				// R20^A^B^00:11:22:33:44:55 becomes R20_A_B_00:11:22:33:44:55_N, which
				// onChildClick later splits back by underscore.
				temp2.child.add(dvName + "_" + dvModel1 + "_" + dvModel2 + "_" + dvMaddr	+ "_N");
			}
        }
        // Always the last child; onChildClick recognises it by this exact text.
        temp2.child.add("Add New Device");
        
		//Add child to DataList
        DataList.add(temp2);

///////////////////////////////////////////////////////////////////////////////////////////////////        
        extadapter = new Umn_device_listadaper( getApplicationContext() , R.layout.fmn_device_childrow , DataList );
        
        _device_elv_menulist.setIndicatorBounds(width-50,width); 
        _device_elv_menulist.setAdapter(extadapter);

        _device_elv_menulist.setGroupIndicator(null);		//그룹뷰 화살표 제거
        _device_elv_menulist.expandGroup(2);				//Group3(Printer Manager) 펼치기
        
        _device_elv_menulist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
				switch(groupPosition){
					case 0:	//Group1(minimi Photo Setting) Click
						break;
					case 1:	//Group2(minimi Printer) Click
						// If Group 2 still has its default title, nothing is connected and the
						// click does nothing. Otherwise the title is the connected device name and
						// is passed with DetDetinfo to the detail screen.
						if( ! DataList.get(1).groupName.equals("minimi Printer") ){
							if(DetDetinfo.equals("")){
								Toast.makeText(getApplicationContext(), "Loading DeviceInfo... Please try again in a few minutes", Toast.LENGTH_SHORT).show();
							}else{
								Intent i = new Intent(mContext_device, Umn_device_detail.class);
								i.putExtra("userphotodv", DataList.get(1).groupName);
								i.putExtra("userphotoif", DetDetinfo);
								startActivity(i);
							}
						}
					    break;
				}
				// Returning false lets the list also expand or collapse the group as usual.
				return false;
			}
		});

        _device_elv_menulist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() { 
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
				switch(groupPosition){
					case 2:	//Group3(Printer Manager) Click
						String tmpStr = DataList.get(2).child.get(childPosition).toString();	//child 정보 취수
						if( tmpStr.equals("Add New Device") ){	//새 장비 등록
							//장비리스트 교체 Flag
							SharedPreferences.Editor ed = getSharedPreferences("minimi", MODE_PRIVATE).edit();
							ed.putString("minimicmd",	"devdelivery");	//장비 스캔 장비 리스트 & 연결 프림 endfinish flg : devdelivery
							ed.commit();
							// Any running scan is cancelled first, then the connection display is
							// reset and Umn_main is told to disconnect. Only then does
							// startDiscovery run, whose STARTED broadcast clears srDevList and
							// shows the progress dialog.
							BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
							if( btAdapter.isDiscovering() ){
								btAdapter.cancelDiscovery();
							}
						    Change_MinimiDevice("", "");
						    //접속한 모든 장치 단절
							((Umn_main)Umn_main.mContext_main).discover_disconnect();
							
							//장비 탐색(장비설치) 시작
							btAdapter.startDiscovery();
						}else{
							// The fields are name, model1, model2, MAC and the Y/N flag; only a
							// device not already flagged Y is sent to Set_DeviceConnect with 1 and
							// its MAC.
							String[] lineArr = tmpStr.split("_");
							String dvMaddr = lineArr[3];
							String cntYN = lineArr[4];

							if( ! cntYN.equals("Y") ){
								((Umn_main)Umn_main.mContext_main).Set_DeviceConnect(1, dvMaddr);
							}
						}	
						break;

					case 0:	//Group1(minimi Photo Setting) Click
					case 1:	//Group2(minimi Printer) Click
					    break;
				}
				return false;
			}
		});
	}
  
	/**
	 * An empty McAddr resets the display: every child is marked disconnected and Group 2 returns
	 * to its default title, skipped if it already has that title. A non-empty address goes to
	 * All_ChildDeviceConnect, and Group 2 is renamed to conDevName only when that reports a
	 * change. InfoStr is stored either way.
	 */
	public void Change_MinimiDevice(String McAddr, String InfoStr){
		//minimmi Device ListView change & MC Address
		DetDetinfo = InfoStr;
		if( McAddr.equals("") ){
			if( ! DataList.get(1).groupName.equals("minimi Printer") ){
				DataList.get(2).All_ChildDeviceDisconnect();
				DataList.get(1).groupName = "minimi Printer";
				DataList.get(2).conDevName = "";
				extadapter.notifyDataSetChanged();
			}
		}else{
			boolean chgStr = DataList.get(2).All_ChildDeviceConnect(McAddr);	//검색된 장치를 전부 연결 단절 처리 후 현재 장치를 연결 처리
			if( chgStr ){
				DataList.get(1).groupName = DataList.get(2).conDevName;
				extadapter.notifyDataSetChanged();
			}
		}
	}
    
	//Show Bluetooth SearchProgress
	private void DialogProgress() {
		// Indeterminate dialog, created once and reused by the receiver on later scans.
		srchDialog = ProgressDialog.show(mContext_device, "", "Please wait while searching for devices...", true);
   	}
	
	//View New Device
	private void Disp_NewDevice() {
		//장비리스트 교체 Flag
		SharedPreferences.Editor ed = getSharedPreferences("minimi", MODE_PRIVATE).edit();
		// Marks the scan as finished in the shared preference that Add New Device set to
		// devdelivery.
		ed.putString("minimicmd",	"devdelivend");	//장비 스캔 종료 flg : devdelivend
		ed.commit();
		// An empty scan result gives a toast instead of the popup.
		if( srDevList.size() > 0 ){
			DialogDeviceList();
		}else{
			Toast.makeText(mContext_device, "Not Found the mimimi Photo", Toast.LENGTH_SHORT).show();
		}
	}

	//Show minimi Photo Device PopupList
	private void DialogDeviceList() {

		//디스플레이 폭 정보를 반환 받는다.
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		
		final Umn_device_pop_layout device_pop = new Umn_device_pop_layout(mContext_device);
		device_pop.setTitle("Select Device");
		
		WindowManager.LayoutParams wm = device_pop.getWindow().getAttributes();
		wm.copyFrom(device_pop.getWindow().getAttributes());
		// Popup width is three quarters of the screen: 1080 pixels gives 1080 - 270 = 810.
		wm.width = width - Math.round(width/4);
		wm.height = 1500;		//고정값 최대 반영되도록 처리

		ListView devpoplist = (ListView)device_pop.findViewById(R.id.devicepop_lv_list);
		
		ArrayList<String> popdevlist = new ArrayList<String>();
		minimiPopAdapter popadapter = new minimiPopAdapter(this, popdevlist);
		
		for(int i=0; i<srDevList.size(); i++){
			// Shows only the name part before the first underscore of each name_address entry.
			popadapter.add(srDevList.get(i).split("_")[0]);
		}
		devpoplist.setAdapter(popadapter);
		devpoplist.setOnItemClickListener(new ListView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		        	// The position indexes srDevList directly, since the popup adapter was filled
		        	// from it in the same order.
		        	String strName = srDevList.get(position);
		        	
		        	// The MAC follows the underscore, and its last two colon-separated octets fill
		        	// the model fields. So 00:11:22:33:44:55 gives 44 and 55, and the new row
		        	// reads minimi R20_44_55_00:11:22:33:44:55_N.
		        	String selAddrStr = strName.split("_")[1];	//선택 블루투스 MC-Address 정보
		        	String[] selHdArr = selAddrStr.split(":");
		        	String hd1 = selHdArr[4];
		        	String hd2 = selHdArr[5];
		        	
			        // The popup is dismissed before the list changes and the connect request; that
			        // request gets 2 and the whole name_address entry rather than just the MAC.
			        device_pop.dismiss();

		    		// Adds a row only when the MAC is not already a child, so selecting a known
		    		// device just reconnects it.
		    		if( DataList.get(2).Get_ChildDeviceIdx(selAddrStr) == -1 ){
		    			//새로운 장치는 파어링 정보 추가한다.
		    			String tmpDev = "minimi R20";
		    			String lineStr = tmpDev + "_" + hd1 + "_" + hd2 + "_" + selAddrStr + "_" + "N";
		    			DataList.get(2).Add_ChildDevice(lineStr);	//minimi device add in DataList
						extadapter.notifyDataSetChanged();
		    		}
		    		
		    		//선택된 장비 접속 처리
		    		((Umn_main)Umn_main.mContext_main).Set_DeviceConnect(2, strName);
		        }
		});

		ImageButton cancelBtn = (ImageButton)device_pop.findViewById(R.id.devicepop_bt_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
			        device_pop.dismiss();
		        }
		});

		device_pop.show();
	}

	
	//Check of Registration Device
	private boolean revChkDevice(String vMAddress) {
		// True when any paired record in devicelistStr has this MAC as its fourth field; it
		// compares exact strings and keeps scanning after a match.
		boolean rtnflg = false;
		if( ! devicelistStr.equals("") ){
			String[] btArr = devicelistStr.split("___");
			for(String s : btArr){
				String[] lineArr = s.split("\\^");
				String dvMaddr = lineArr[3];
				
				if( dvMaddr.equals( vMAddress ) ){
					rtnflg = true;
				}
			}
		}
		return rtnflg;
	}
	
	//Scan Device Class
	private class devBroadcastReceiver extends BroadcastReceiver { 
		/**
		 * Handles the three discovery actions registered in onCreate: FOUND collects candidates,
		 * STARTED resets them and shows progress, and FINISHED closes progress and shows the
		 * result.
		 */
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction(); 
			if (BluetoothDevice.ACTION_FOUND.equals(action))	{//A bluetooth device was found
				try {
					BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);			// Get the BluetoothDevice object from the Intent
					
					String tmpDev = device.getName();		//장치 명
					if(tmpDev == null)	tmpDev = "";
					// Only names containing minimi R20 count, and unpaired ones are stored as
					// name_address; a null name becomes empty and so is skipped. Any exception
					// here drops that one device silently.
					if (tmpDev.contains("minimi R20")) {		//minimi Photo PrdocutID
						String tmpAddr = device.getAddress();	//장치 MAC-Address
						if( ! revChkDevice(tmpAddr) ){	//Check of Registration Device
							String newDev = tmpDev + "_" + tmpAddr;
							srDevList.add(newDev);
						}
					}
				}  catch (Exception e) {
				}
			} else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){	//StartDiscovery
				srDevList.clear();
			    if( srchDialog == null ){
			    	DialogProgress();
			    }else{
				    srchDialog.show();
			    }
			}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {	//End Discovery
				// Acts only if this screen has shown the progress dialog, that is, after it saw a
				// STARTED broadcast; Umn_main then reconnects before the popup is shown.
				if( srchDialog != null ){
				    srchDialog.dismiss();
					((Umn_main)Umn_main.mContext_main).discover_endreconnect();
				    Disp_NewDevice();
				}
			}
		} 
	}

	//To Add New Devices
	class miData {
	    /**
	     * Row model for one device: name, two model fields, MAC and Y/N connection flag.
	     */
	    private String m_szdevicename;
	    private String m_szmodel1;
	    private String m_szmodel2;
	    private String m_szaddress;
	    private String m_szconnectyn;
	    
	    public miData(Context context, String p_szDeviceName, String p_szModel1, String p_szModel2, String p_szAddress, String p_szConnectYN){
	    	this.m_szdevicename = p_szDeviceName;
	    	this.m_szmodel1 = p_szModel1;
	    	this.m_szmodel2 = p_szModel2;
	    	this.m_szaddress = p_szAddress;
	    	this.m_szconnectyn = p_szConnectYN;
		}

	    public String getDeviceName() {
	         return m_szdevicename;
	    }

	    public String getModel1() {
	         return m_szmodel1;
	    }
	    
	    public String getModel2() {
	         return m_szmodel2;
	    }
	    
	    public String getAddress() {
	         return m_szaddress;
	    }
	    
	    public String getConnectYN() {
	         return m_szconnectyn;
	    }
	    
	    public void setConnectYN(String tmpConnectYN) {
	         this.m_szconnectyn = tmpConnectYN;
	    }
	    
	}

	/**
	 * Adapter that recycles rows and draws a 30 by 30 status icon per device: a dark grey square
	 * with a radius 10 circle at its centre, coloured by the connection flag.
	 */
	private class minimiAdapter extends ArrayAdapter<miData> {
		public int THUMWD = 30;
		public int THUMHT = 30;

		private LayoutInflater mInflater;

	    public minimiAdapter(Context context, ArrayList<miData> object){
	        super(context, 0, object);
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override   
	    public View getView(int position, View v, ViewGroup parent) {
	        View view;
	        
	        if (v == null) {
	                view = mInflater.inflate(R.layout.fmn_device_layout, null);
	        }
	        else {
	                view = v;
	        }

	        miData data = getItem(position);
	        if (data != null) {
		        	//연결 정보 표시
		    		TextView tvDirName = (TextView)view.findViewById(R.id.device_cell_tv_devicename);
		    		tvDirName.setText(data.getDeviceName() + "(" + data.getModel1() + ":" + data.getModel2() + ")");

					// A fresh bitmap is created on every bind, including recycled rows.
					Bitmap thmbmp = Bitmap.createBitmap(THUMWD, THUMHT, Bitmap.Config.ARGB_8888);
					Paint _mypaint = new Paint();
			        Canvas canvas = new Canvas(thmbmp);

			        //연결 상태 아이템 처리
			        _mypaint.setARGB(255, 60, 60, 60);
			        _mypaint.setAntiAlias(true);
			        canvas.drawRect(0, 0, THUMWD, THUMHT, _mypaint);
			        if(data.getConnectYN() == "Y"){		//접속중인 장치
			        	_mypaint.setARGB(255, 0, 255, 0);
			        }else{
			        	_mypaint.setARGB(255, 255, 0, 0);
			        }
			        canvas.drawCircle(15, 15, 10, _mypaint);

	    			//연결 아이템 HolderDisplay 설정
	    			ImageView iv = (ImageView)view.findViewById(R.id.device_cell_iv_connecticon);
	    			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    			iv.setImageBitmap(thmbmp);

	        }
	        return view;
	    }
		
	}
	
	/**
	 * Detail list adapter; row 4 is always the battery row with its own layout, and every row is
	 * inflated fresh rather than recycled.
	 */
	private class minimiDetAdapter extends ArrayAdapter<String> {
		public int THUMWD = 30;
		public int THUMHT = 30;

		private LayoutInflater mInflater;

	    public minimiDetAdapter(Context context, ArrayList<String> object){
	        super(context, 0, object);
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override   
	    public View getView(int position, View v, ViewGroup parent) {
	        View view;
	        String data = getItem(position);

	        if (position == 4) {
	            view = mInflater.inflate(R.layout.fmn_devicedetgg_layout, null);
	            
	            if (data != null) {
		        	//연결 정보 표시
		    		TextView tvDirName = (TextView)view.findViewById(R.id.devicedetgg_cell_tv_devicename);
		    		tvDirName.setText("Battery Level :");

		    		//배터리량 관련 세팅
		    		TextView tvBatLv = (TextView)view.findViewById(R.id.devicedetgg_cell_tv_bat);
		    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvBatLv.getLayoutParams();

		    		// Battery levels 01 to 05 map to bar widths of 120 per level, from 120 up to
		    		// 600 pixels, each with its own colour; any other text gives a white bar of
		    		// width 120.
		    		int lywd = 120;
		    		if( data.equals("Battery Level : 01") ){
		    			int color = Color.parseColor("#e52325");
		    			tvBatLv.setBackgroundColor(color);
		    			params.width = lywd;
		    		}else if( data.equals("Battery Level : 02") ){
		    			int color = Color.parseColor("#fb972a");
		    			tvBatLv.setBackgroundColor(color);
		    			params.width = 240;
		    		}else if( data.equals("Battery Level : 03") ){
		    			int color = Color.parseColor("#f3ec35");
		    			tvBatLv.setBackgroundColor(color);
		    			params.width = 360;
		    		}else if( data.equals("Battery Level : 04") ){
		    			int color = Color.parseColor("#c0da3d");
		    			tvBatLv.setBackgroundColor(color);
		    			params.width = 480;
		    		}else if( data.equals("Battery Level : 05") ){
		    			int color = Color.parseColor("#98c942");
		    			tvBatLv.setBackgroundColor(color);
		    			params.width = 600;
		    		}else{
		    			int color = Color.parseColor("#ffffff");
		    			tvBatLv.setBackgroundColor(color);
		    			params.width = lywd;
		    		}	    		
		    		
		    		// Reapplied so the width change takes effect.
		    		tvBatLv.setLayoutParams(params);

	            } 
	        }else{
	            view = mInflater.inflate(R.layout.fmn_devicedet_layout, null);
	            
	            if (data != null) {
			        	//연결 정보 표시
			    		TextView tvDirName = (TextView)view.findViewById(R.id.devicedet_cell_tv_devicename);
			    		tvDirName.setText(data);
	            }
	        }
	        
	        return view;
	    }
		
	}
	
	/**
	 * Popup adapter that recycles rows from the detail layout and forces black text.
	 */
	private class minimiPopAdapter extends ArrayAdapter<String> {
		public int THUMWD = 30;
		public int THUMHT = 30;

		private LayoutInflater mInflater;

	    public minimiPopAdapter(Context context, ArrayList<String> object){
	        super(context, 0, object);
	        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override   
	    public View getView(int position, View v, ViewGroup parent) {
	        View view;
	        
	        if (v == null) {
	                view = mInflater.inflate(R.layout.fmn_devicedet_layout, null);
	        }
	        else {
	                view = v;
	        }

	        String data = getItem(position);
	        if (data != null) {
		        	//연결 정보 표시
		    		TextView tvDirName = (TextView)view.findViewById(R.id.devicedet_cell_tv_devicename);
		    		tvDirName.setTextColor(Color.rgb(0,0,0));	//폰트색 검정색 처리
			        tvDirName.setText(data);
	        }
	        return view;
	    }
		
	}
	
}
