/*
 * Runs the app's main screen: a photo grid, a sliding left menu and a Bluetooth printer link
 * driven by a repeating 3-second timer. Startup goes through a chain of runtime permission checks,
 * and the last grant creates the Bluetooth services, builds the photo adapter, resets the
 * reconnect address, starts the timer and launches a background store-version check. Each timer
 * tick reads a command string and a print queue from the "minimi" shared preferences; the queue is
 * three parallel "___"-joined lists of dates, file paths and remaining counts. From these the tick
 * decides whether to connect, disconnect, send a device command or print the head of the queue.
 * Other screens reach this instance through the static mContext_main to connect, disconnect,
 * resume the timer or advance the queue.
 */
package com.ixmebex.minimi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Owns the Bluetooth service objects, the job timer and the measured screen sizes for as long as
 * the screen lives; the flags queueyn and deviceFmYn decide which mode each timer tick runs in and
 * which other screen gets refreshed.
 */
public class Umn_main extends Activity {

	private static final String TAG = "ShopLocProvider";

	/**
	 * Action of the broadcast built by sendDevicePickedIntent, which carries the chosen
	 * BluetoothDevice as an extra.
	 */
	public static final String ACTION_DEVICE_SELECTED = "android.bluetooth.devicepicker.action.DEVICE_SELECTED";

	public static final String EXTRA_LAUNCH_PACKAGE = "android.bluetooth.devicepicker.extra.LAUNCH_PACKAGE";
	public static final String EXTRA_LAUNCH_CLASS = "android.bluetooth.devicepicker.extra.DEVICE_PICKER_LAUNCH_CLASS";
	/**
	 * Set in onCreate to this instance; handlers, the version-check thread, permission callbacks
	 * and other screens all call back through it, so it must be set before any of them run.
	 */
	public static Context mContext_main;
	private static final UUID TEST_UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB");

	private static final String UUID_STRING = "00001101-0000-1000-8000-00805F9B34FB";
	private static final String SERVICE_NAME = "echoserver";

	/**
	 * Request codes matched in onActivityResult; a failed REQUEST_ENABLE_BT result ends the
	 * process rather than continuing without Bluetooth.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 6;
	private static final int REQUEST_ENABLE_BT = 7;
	
	/**
	 * Passed to both Bluetooth services at creation; its own handling only defers to the base
	 * Handler.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Lets change_DeviceInfo be called from the timer thread: the message is handled on the main
	 * thread, where the open device screen is handed the current MAC address and device info
	 * through its static context.
	 */
	final Handler devicelistreloadhandler = new Handler() {
		public void handleMessage(Message msg) {
			((Umn_device)Umn_device.mContext_device).Change_MinimiDevice(btService.get_connectedDeviceMacAddress(),btService.get_connectedDeviceInfo());
		}
	};
	/**
	 * The version-check thread posts here because the update badge may only be changed on the main
	 * thread.
	 */
	final Handler updthandler = new Handler() {
		public void handleMessage(Message msg) {
			_submenu_iv_appupdtchk.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Request codes for the permission chain; each one tells onRequestPermissionsResult which link
	 * to continue from. MN_READ_INTERNET_STORAGE is the code used for the INTERNET permission.
	 */
	private static final int MN_READ_EXTERNAL_STORAGE = 103;
	private static final int MN_READ_INTERNET_STORAGE = 104;
	private static final int MN_ACCESS_COARSE_LOCATION = 105;
	private static final int MN_WRITE_EXTERNAL_STORAGE = 106;
	private static final int MN_CAMERA = 107;
	
	/**
	 * Null until load_MainAllPhoto runs at the end of the permission chain; the directory and
	 * camera results dereference it.
	 */
	private Umn_main_photolist_adapter ia = null;
	private LinearLayout _lmain_rl_top = null;
	private LinearLayout _main_ll_photoselectarea = null;
	private GridView _main_gv_photolist = null;
	private ImageButton _main_ib_submenu = null;
	private ImageButton _submenu_ib_device = null;
	private ImageButton _submenu_ib_printqueue = null;
	private ImageButton _submenu_ib_paper = null;
	private ImageButton _submenu_ib_userhelp = null;
	private ImageButton _submenu_ib_appupdt = null;
	private TextView _submenu_tv_device = null;
	private TextView _submenu_tv_printqueue = null;
	private TextView _submenu_tv_paper = null;
	private TextView _submenu_tv_userhelp = null;
	private TextView _submenu_tv_appupdt = null;
	private ImageView _submenu_iv_appupdtchk = null;
	private ImageView _main_iv_Camera = null;
	private LinearLayout _main_ll_layout = null;
	private LinearLayout _menu_ll_layout = null;
	private TextView _main_tv_Title = null;
	
	/**
	 * Filled by the layout runnable posted in onCreate; _ViewHt later sets the thumbnail height.
	 */
	private int _ScrWd = 0;
	private int _ScrHt = 0;
	private int _ViewWd = 0;
	private int _ViewHt = 0;
	
	/**
	 * Fraction of the screen taken by the left menu: it sets the menu width in init_SildeMenu and
	 * is also the relative X end point of the slide animation, so both stay in step.
	 */
	private float LeftMnuWd = 0.5f;
	/**
	 * A running timer is marked by this task and mTimer both being non-null; run_jobTimer starts a
	 * new one only when both are null, and stop_jobTimer nulls both.
	 */
	static TimerTask minimiTimerTask = null;
	/**
	 * Volatile because the timer thread and the main thread both read and reset it.
	 */
	private volatile Timer mTimer = null;
	/**
	 * True once the print queue screen has been opened or a print was confirmed; it switches timer
	 * ticks into queue mode and makes redisp_printQueue refresh that screen.
	 */
	public boolean queueyn = false;
	/**
	 * Set to "Y" when the device screen is opened; change_DeviceInfo only posts a refresh to that
	 * screen while it holds "Y".
	 */
	public String deviceFmYn = "N";
	private BluetoothService btService = null;
	private BluetoothOppService btOppService = null;
	/**
	 * Registered devices joined by "___", each record split by "^" with the MAC address in field
	 * 3; for example "a^b^c^M1___d^e^f^M2" counts as two devices with MACs M1 and M2.
	 */
	private String btListStr = "";

	/**
	 * Round-robin index for automatic connection; starting at -1 makes the first pick index 0.
	 */
	private int nwConn_idx = -1;
	/**
	 * Makes the first command-mode tick that finds no connection skip connecting once; later ticks
	 * connect.
	 */
	private boolean autocntflg = true;

	/**
	 * Set when a firmware file is sent so the next run_GetInfoFlg consumes the flag instead of
	 * taking a copy off the print queue.
	 */
	private boolean fwupdateflg = false;

	private static final int REQUEST_PHOTOQUEUE = 3001;
	private static final int REQUEST_PHOTOPRINT = 3002;
	private static final int REQUEST_PHOTODEVICE = 3003;
	private static final int REQUEST_PHOTODIRLIST = 3004;
	private static final int REQUEST_PHOTOCAMERA = 3005;

	private DisplayMetrics metrics;
	/**
	 * Static so the open or closed menu state is shared by the back key, the menu button and every
	 * listener that closes the menu before opening another screen.
	 */
	private static boolean isLeftExpanded;
	private FrameLayout.LayoutParams leftMenuLayoutPrams;
	private int leftMenuWidth;

	/**
	 * Back presses closer together than 2000 ms exit the screen; backPressedTime holds the last
	 * press that only showed the toast.
	 */
	private final long FINISH_INTERVAL_TIME = 2000;
	private long backPressedTime = 0;

	/**
	 * Allows round-robin automatic connection; cleared once the user picks a device, a connect
	 * command runs or a connection is found.
	 */
	private boolean mainautoflag = true;
	/**
	 * Set in onDestroy; the next timer tick sees it, stops the timer and resets it.
	 */
	private volatile boolean mainendflag = false;

	private String camefn = "";
	private String camept = ""; 
	
	private String mLaunchPackage;
	private String mLaunchClass;
	
	/**
	 * Set by createImageFile just before the camera is launched and read back when
	 * REQUEST_PHOTOCAMERA returns.
	 */
	private String currentPhotoPath;
	private Uri photoUri;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	String mImageCaptureName;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The splash screen is started on top before this screen finishes building, so loading
		// continues underneath it.
		startActivity(new Intent(this, Umn_r20splash.class));
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmn_main);
		
		// Must come before init_iViriable, whose listeners and the posted runnable below use
		// mContext_main.
		mContext_main = this;
		init_iViriable();

		mainendflag = false;
		mainautoflag = true;
		// Posting defers the work until after the first layout pass, so getWidth and getHeight
		// return real sizes; the permission chain, and with it the photo adapter that needs those
		// sizes, only starts from inside this runnable.
		_main_ll_photoselectarea.post(new Runnable() {
			@Override
			public void run() {
				_ScrWd = Umn_screensizeutils.getRealDisplayWidth(mContext_main);
				_ScrHt = Umn_screensizeutils.getRealDisplayHeight(mContext_main);

				// Title width is the screen width less both header icons and a 100 px margin, for
				// example 1080 - 150 - 150 - 100 = 680.
				int _titWd = (_ScrWd - _main_ib_submenu.getWidth() - _main_iv_Camera.getWidth())-100;
				int _titHt = _lmain_rl_top.getHeight();
				// The measured header height is replaced by a fixed 200 px for the title.
				_titHt = 200;
				_main_tv_Title.setLayoutParams(new LinearLayout.LayoutParams(_titWd, _titHt, 0.0f));
				
				int _tmpWd = _ScrWd;
				// Photo area height is the real screen height less the header and 188 px; with
				// 1920 and a 200 px header that is 1532, giving _ViewHt 1502 after the 30 px
				// inset.
				int _tmpHt = (_ScrHt - _lmain_rl_top.getHeight() - 188);

				_main_ll_photoselectarea.setLayoutParams(new LinearLayout.LayoutParams(_tmpWd, _tmpHt, 0.0f));

				_ViewWd = _tmpWd - 30;
				_ViewHt = _tmpHt - 30;
				
				init_iScreen();
				init_SildeMenu();
				
				Check_PhotoPermission();
			}
		});
		
		// Clearing the stored command at start keeps a command left from an earlier run from being
		// executed by the first timer tick.
		init_DeviceComment();
	}

	@Override
	public void onPause() {
        super.onPause();
    }
	
	@Override
	public void onResume() {
        super.onResume();
    }

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		
	}
	
	@Override
    public void onBackPressed() {
		// An open menu is closed first; only a closed menu lets the back key count toward exiting.
		if ( isLeftExpanded ) {
			menuLeftSlideAnimationToggle();
		} else {
			long tempTime        = System.currentTimeMillis();
	        long intervalTime    = tempTime - backPressedTime;
	 
	        // The first press always lands in the else branch because backPressedTime starts at 0;
	        // a second press 1500 ms later exits, while one 2500 ms later shows the toast again
	        // and restarts the window.
	        if ( 0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime ) {
	            super.onBackPressed();
	        } else {
	            backPressedTime = tempTime;
	            Toast.makeText(getApplicationContext(), "Double click to exit.", Toast.LENGTH_SHORT).show();
	        }
		}
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Window window = getWindow();

		_ScrWd = window.findViewById(Window.ID_ANDROID_CONTENT).getWidth();
		_ScrHt = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight();
		
		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);

		int _tmpWd = _ScrWd;
		// Height is the visible frame height less the header, less whatever part of the content
		// lies below the visible frame; with top 60, bottom 1800, header 200 and content height
		// 1860 this gives 1800 - 200 - 60 - 60 = 1480. It replaces the size set in onCreate on
		// each focus change.
		int _tmpHt = ((rect.bottom - _lmain_rl_top.getHeight() - rect.top)-(_ScrHt - rect.bottom));

		_main_ll_photoselectarea.setLayoutParams(new LinearLayout.LayoutParams(_tmpWd, _tmpHt, 0.0f));

		super.onWindowFocusChanged(hasFocus);
	}
	
	protected void onDestroy() {
		// The flag lets a timer tick that is already in flight stop the timer itself.
		mainendflag = true;

		// Clearing the remembered address keeps the timer from reconnecting during shutdown.
		// btService is null when a refused permission ended the activity before it was made.
		if ( btService != null ) {
			btService.set_RevConnMcAddr("");
		}
		stop_jobTimer();
		
		// After asking for a disconnect, the loop spins on this thread until both timer references
		// are null and the service no longer reports a connection, and only then lets
		// super.onDestroy run.
		if ( btService != null && btService.check_DeviceConnect() ) {
			btService.set_DisConnect();
			
			while ( mTimer != null || minimiTimerTask != null || btService.check_DeviceConnect() ) {
			}
		}
		super.onDestroy();
	}
	
	/**
	 * First link of the permission chain: read storage, write storage, camera, internet, then
	 * coarse location. A granted permission calls the next link directly; a missing one is
	 * requested and the chain resumes in onRequestPermissionsResult.
	 */
	public void Check_PhotoPermission() {
        int hasExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
        	requestPermissions( new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MN_READ_EXTERNAL_STORAGE);
        } else {
        	Check_PhotoWritePermission();
        }
	}
	public void Check_PhotoWritePermission() {
        int hasExternalStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
        	requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MN_WRITE_EXTERNAL_STORAGE);
        } else {
        	Check_CameraPermission();
        }
	}
	public void Check_CameraPermission() {
        int hasExternalStoragePermission = checkSelfPermission(Manifest.permission.CAMERA);
        if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
        	requestPermissions( new String[]{Manifest.permission.CAMERA}, MN_CAMERA);
        } else {
        	Check_InternetPermission();
        }
	}
	public void Check_InternetPermission() {
        int hasInternetPermission = checkSelfPermission(Manifest.permission.INTERNET);
        if (hasInternetPermission != PackageManager.PERMISSION_GRANTED) {
        	requestPermissions( new String[]{Manifest.permission.INTERNET}, MN_READ_INTERNET_STORAGE);
        } else {
        	Check_BluetoothSearchPermission();
        }
	}
	/**
	 * Last link: once location is granted the whole Bluetooth and photo startup runs here or in
	 * the matching permission result.
	 */
	public void Check_BluetoothSearchPermission() {
        int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
        	requestPermissions( new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MN_ACCESS_COARSE_LOCATION);
        } else {
			init_Bluetooth();

			load_MainAllPhoto();
			
			init_PrintCnt();
			// An existing connection is dropped and the reconnect address cleared, so the timer
			// starts from a disconnected state and chooses a device itself.
			if ( !btService.check_DeviceConnect() ) {
			} else {
				btService.set_DisConnect();
			}
			btService.set_RevConnMcAddr("");
			run_jobTimer();
			
			// The version check runs on its own thread; its result arrives later through
			// updthandler.
			web_update();
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every denial, including an empty grantResults from a cancelled request, shows a toast
		// and finishes the activity, so the chain never continues past a refused permission.
		switch ( requestCode ) {
		case MN_READ_EXTERNAL_STORAGE:
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				Check_PhotoWritePermission();
			} else {
	            Toast.makeText(Umn_main.mContext_main,"미니미 서비스를 이용하기 위해서는 권한허용에 동의해 주셔야 이용가능합니다.",Toast.LENGTH_SHORT).show();;
				((Activity)mContext_main).finish();
			}
		break;
		case MN_WRITE_EXTERNAL_STORAGE:
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				Check_CameraPermission();
			} else {
	            Toast.makeText(Umn_main.mContext_main,"미니미 서비스를 이용하기 위해서는 권한허용에 동의해 주셔야 이용가능합니다.",Toast.LENGTH_SHORT).show();;
				((Activity)mContext_main).finish();
			}
		break;
		case MN_CAMERA:
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				Check_InternetPermission();
			} else {
	            Toast.makeText(Umn_main.mContext_main,"미니미 서비스를 이용하기 위해서는 권한허용에 동의해 주셔야 이용가능합니다.",Toast.LENGTH_SHORT).show();;
				((Activity)mContext_main).finish();
			}
		break;
		case MN_READ_INTERNET_STORAGE:
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				Check_BluetoothSearchPermission();
			} else {
	            Toast.makeText(Umn_main.mContext_main,"미니미 서비스를 이용하기 위해서는 권한허용에 동의해 주셔야 이용가능합니다.",Toast.LENGTH_SHORT).show();;
				((Activity)mContext_main).finish();
			}
		break;
		// Same startup as Check_BluetoothSearchPermission, except that init_PrintCnt runs after
		// the timer has been started instead of before.
		case MN_ACCESS_COARSE_LOCATION:
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				init_Bluetooth();

				load_MainAllPhoto();

				if ( !btService.check_DeviceConnect() ) {
				} else {
					btService.set_DisConnect();
				}
				btService.set_RevConnMcAddr("");
				run_jobTimer();
				
				init_PrintCnt();
				web_update();
			} else {
	            Toast.makeText(Umn_main.mContext_main,"미니미 서비스를 이용하기 위해서는 권한허용에 동의해 주셔야 이용가능합니다.",Toast.LENGTH_SHORT).show();;
				((Activity)mContext_main).finish();
			}
		break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.umn_main, menu);
		return true;
	}
	
	/**
	 * Looks up the views and attaches listeners; each submenu entry has an icon and a label that
	 * perform the same action.
	 */
	private void init_iViriable() {
		_lmain_rl_top = (LinearLayout)findViewById(R.id.lmain_rl_top);
		_main_ll_photoselectarea = (LinearLayout)findViewById(R.id.main_ll_photoselectarea);
		
		_main_gv_photolist = (GridView)findViewById(R.id.main_gv_photolist);
		_main_gv_photolist.setPadding(0, 0, 0, 0);
		
		_main_iv_Camera = (ImageView)findViewById(R.id.main_iv_Camera);
		_main_iv_Camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG,"카메라 클릭");
				selectPhoto();
			}
		});
		_main_tv_Title = (TextView)findViewById(R.id.main_tv_Title);
		_main_tv_Title.setText("All Photos ▼");
		_main_tv_Title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mContext_main, Umn_maindirlist.class);
				startActivityForResult(i, REQUEST_PHOTODIRLIST);
			}
		});
		
		_main_ib_submenu = (ImageButton)findViewById(R.id.main_ib_submenu);
		_main_ib_submenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuLeftSlideAnimationToggle();
			}
		});
		_submenu_ib_device = (ImageButton)findViewById(R.id.submenu_ib_device);
		_submenu_tv_device = (TextView)findViewById(R.id.submenu_tv_device);
		_submenu_ib_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu is closed before leaving so it is not left open on return.
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				Intent i = new Intent(mContext_main, Umn_device.class);
				// The device screen receives the registered device list string and the current
				// connection's MAC address and info.
				i.putExtra("btliststr", btListStr);
				i.putExtra("rvdevmcaddr", btService.get_connectedDeviceMacAddress());
				i.putExtra("rvdevmcinfo", btService.get_connectedDeviceInfo());
				// Marks the device screen as open so later change_DeviceInfo calls refresh it.
				deviceFmYn = "Y";
				startActivity(i);
			}
		});
		_submenu_tv_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				Intent i = new Intent(mContext_main, Umn_device.class);
				i.putExtra("btliststr", btListStr);
				i.putExtra("rvdevmcaddr", btService.get_connectedDeviceMacAddress());
				i.putExtra("rvdevmcinfo", btService.get_connectedDeviceInfo());
				deviceFmYn = "Y";
				startActivity(i);
			}
		});
		_submenu_ib_userhelp = (ImageButton)findViewById(R.id.submenu_ib_userhelp);
		_submenu_tv_userhelp = (TextView)findViewById(R.id.submenu_tv_userhelp);
		_submenu_ib_userhelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mContext_main, Umn_userhelp.class);
				startActivity(i);
			}
		});
		_submenu_tv_userhelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mContext_main, Umn_userhelp.class);
				startActivity(i);
			}
		});
		_submenu_ib_printqueue = (ImageButton)findViewById(R.id.submenu_ib_printqueue);
		_submenu_tv_printqueue = (TextView)findViewById(R.id.submenu_tv_printqueue);
		_submenu_ib_printqueue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				// queueyn is set before the queue screen opens so timer ticks switch to printing
				// from the queue.
				queueyn = true;
				Intent i = new Intent(mContext_main, Umn_printqueue.class);
				startActivityForResult(i, REQUEST_PHOTOQUEUE);
			}
		});
		_submenu_tv_printqueue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				queueyn = true;
				Intent i = new Intent(mContext_main, Umn_printqueue.class);
				startActivityForResult(i, REQUEST_PHOTOQUEUE);
			}
		});
		_submenu_ib_paper = (ImageButton)findViewById(R.id.submenu_ib_paper);
		_submenu_ib_paper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/store"));
				startActivity(intent);
			}
		});
		_submenu_tv_paper = (TextView)findViewById(R.id.submenu_tv_paper);
		_submenu_tv_paper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/store"));
				startActivity(intent);
			}
		});
		_submenu_ib_appupdt = (ImageButton)findViewById(R.id.submenu_ib_appupdt);
		_submenu_ib_appupdt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				// Opens this package's listing in the store app.
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse("market://details?id=com.ixmebex.minimi"));
				startActivity(marketLaunch); 
			}
		});
		_submenu_iv_appupdtchk = (ImageView)findViewById(R.id.submenu_iv_appupdtchk);
		
		_submenu_tv_appupdt = (TextView)findViewById(R.id.submenu_tv_appupdt);
		_submenu_tv_appupdt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse("market://details?id=com.ixmebex.minimi"));
				startActivity(marketLaunch); 
			}
		});
		
	}
	private void init_iScreen() {
	}
	/**
	 * Each service is created only once, so repeat calls from the permission paths reuse the same
	 * objects.
	 */
	private void init_Bluetooth() {
		if ( btService == null ) {
			btService = new BluetoothService(this, mHandler);
		}
		if ( btOppService == null ) {
			btOppService = new BluetoothOppService(this, mHandler);
		}
		
		// When the service reports no usable device state the activity is finished and the process
		// killed.
		if ( btService.getDeviceState() ) {
			// A check_Bluetooth result of 1 goes straight to reading registered devices; otherwise
			// Bluetooth is requested on, and the REQUEST_ENABLE_BT result continues from there.
			if ( btService.check_Bluetooth() == 1 ) { 
				Get_BluetoothDevice();
			} else {
				btService.request_BluetoothOn();
			}
		} else {
			finish();
            android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch ( requestCode ) {
		case REQUEST_CONNECT_DEVICE:
			if ( resultCode == Activity.RESULT_OK ) {
				btService.getDeviceInfo(data);
			}
		break;
		case REQUEST_ENABLE_BT:
			if ( resultCode == Activity.RESULT_OK ) {
				Get_BluetoothDevice();
			} else {
				finish();
		        android.os.Process.killProcess(android.os.Process.myPid());
			}
		break;
		case REQUEST_PHOTOQUEUE:
		break;
		case REQUEST_PHOTODEVICE:
		break;
		case REQUEST_PHOTOPRINT:
			// A confirmed print from the photo viewer opens the queue screen in queue mode.
			if (resultCode == Activity.RESULT_OK) {
				queueyn = true;
				Intent i = new Intent(mContext_main, Umn_printqueue.class);
				startActivityForResult(i, REQUEST_PHOTOQUEUE);
			}
		break;
		case REQUEST_PHOTODIRLIST:
			if ( resultCode == Activity.RESULT_OK ) {
				String userseldir = data.getStringExtra("userseldir");
				// "ALL" restores the default title; any other directory name becomes the title,
				// and the adapter reloads filtered by that directory.
				if ( userseldir.equals("ALL") ) {
					_main_tv_Title.setText("All Photos ▼");
				} else {
					_main_tv_Title.setText(userseldir+" ▼");
				}
				ia.userseldir = userseldir;
				ia.loadPhonePhotoFile();
				ia.notifyDataSetChanged();
			}
		break;
		case REQUEST_PHOTOCAMERA:
			if ( resultCode == Activity.RESULT_OK ) {
				Log.d(TAG,"카메라 선택 완료:"+currentPhotoPath);
				// addcamerafile is set only for the reload and cleared afterwards, so the new
				// capture is included in this reload alone; galleryAddPic registers the file
				// first.
				ia.addcamerafile = currentPhotoPath;
				
				ebit_imageSvFunc ebitCtl = new ebit_imageSvFunc(this);
				ebitCtl.galleryAddPic(currentPhotoPath);
				
				ia.loadPhonePhotoFile();
				ia.addcamerafile = "";
				ia.notifyDataSetChanged();
			}
		break;
		}
	}
	/**
	 * Rebuilds btListStr from the service's registered devices and asks the service for each
	 * device's info by MAC address.
	 */
	public void Get_BluetoothDevice() {
		String btStr = btService.get_RegistDevice();
		String[] btArr = btStr.split("___");

		btListStr = "";
		// Splitting an empty string yields one empty record, so the empty case is skipped and
		// btListStr stays empty, which makes Get_MinimiDeviceCount return -1.
		if ( !btStr.equals("") ) {
			for (String btline : btArr) {
				String[] lineArr = btline.split("\\^");
				// Each record must have at least four "^" fields, or this index throws.
				final String dvMaddr = lineArr[3];
				if ( btListStr.equals("") ) {
					btListStr = btline;
				} else {
					btListStr = btListStr + "___" + btline;
				}
				
				btService.get_DeviceInfo(dvMaddr);
			}
		}
	}
	private void load_MainAllPhoto() {
		set_ImgListAdapter();
	}
	private void set_ImgListAdapter() {
		ia = new Umn_main_photolist_adapter(this);
		// Thumbnails are a third of the screen width less 16 px and a quarter of the view height
		// less 30 px; the divisions are integer, so 1080 gives 354 and 1502 gives 368, and
		// Math.round changes nothing.
		ia.THUMWD = Math.round((_ScrWd - 16) / 3);
		ia.THUMHT = Math.round((_ViewHt - 30) / 4);
		
		_main_gv_photolist.setAdapter(ia);
		// A tap opens the photo viewer with the adapter's data for that cell and the connected
		// device info; a confirmed print returns through REQUEST_PHOTOPRINT.
		_main_gv_photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String tmpimgdata = ia.Get_ImageData(position);
				
				if ( isLeftExpanded ) {
					menuLeftSlideAnimationToggle();
				}
				
				Intent i = new Intent(mContext_main, Umn_photoview.class); 
				i.putExtra("photodata", tmpimgdata);
				i.putExtra("photodev", btService.get_connectedDeviceInfo());
				
				startActivityForResult(i, REQUEST_PHOTOPRINT);
			}
		});
	}
	/**
	 * The flag is flipped before the animation is built; opening runs the X offset from 0 to
	 * LeftMnuWd of the content's own width, closing runs it back.
	 */
	private void menuLeftSlideAnimationToggle() {
		if (!isLeftExpanded) {
			isLeftExpanded = true;
			new OpenAnimation(_main_ll_layout, leftMenuWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, LeftMnuWd, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		} else {
			isLeftExpanded = false;
			new CloseAnimation(_main_ll_layout, leftMenuWidth, Animation.RELATIVE_TO_SELF, LeftMnuWd, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		}
	}
	private void init_SildeMenu() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The menu takes LeftMnuWd of the display width, for example 1080 * 0.5 = 540 px; the cast
		// below requires the menu to sit in a FrameLayout.
		leftMenuWidth = (int) (metrics.widthPixels * LeftMnuWd);

		_main_ll_layout = (LinearLayout) findViewById(R.id.main_ll_layout);
		_menu_ll_layout = (LinearLayout) findViewById(R.id.menu_ll_layout);

		leftMenuLayoutPrams = (FrameLayout.LayoutParams) _menu_ll_layout.getLayoutParams();
		leftMenuLayoutPrams.width = leftMenuWidth;
		_menu_ll_layout.setLayoutParams(leftMenuLayoutPrams);
	}
	/**
	 * Returns -1 for an empty list rather than 0; callers only test for a value above 0.
	 */
	private int Get_MinimiDeviceCount() {
		int rtnidx = -1;
		
		if ( !btListStr.equals("") ) {
			String[] tmpArr = btListStr.split("___");
			rtnidx = tmpArr.length;
		}
		return rtnidx;
	}
	/**
	 * vidx must be below the record count, and the record needs four "^" fields.
	 */
	private String Get_MinimiDeviceMacAddress(int vidx) {
		String[] tmpArr = btListStr.split("___");
		return tmpArr[vidx].split("\\^")[3];
	}
	/**
	 * Posting through the handler lets this be called from the timer thread.
	 */
	public void change_DeviceInfo() {
		if ( deviceFmYn == "Y" ) {
			Message msg = devicelistreloadhandler.obtainMessage();
			devicelistreloadhandler.sendMessage(msg);
		}
	}
	/**
	 * Either consumes the firmware flag or takes one copy off the print queue; only the queue
	 * branch restarts the timer, through redisp_printQueue.
	 */
	public void run_GetInfoFlg() {
		if ( fwupdateflg ) {
			fwupdateflg = false;
		} else {
			redisp_printQueue();
		}
	}
	/**
	 * With no address it connects round-robin over the registered devices; with an address it
	 * disconnects first and connects to the user's choice. The timer is stopped on both paths
	 * except when no device is registered.
	 */
	private void ConnectBlueToothDevice(int vFlg, String vUserDev ) {
		if ( vUserDev.equals("") ) {
			int devcnt = Get_MinimiDeviceCount();
			if ( devcnt > 0 ) {
				stop_jobTimer();
				// With three devices nwConn_idx walks -1, 0, 1, 2, 0 and so on, wrapping when the
				// next index would reach the count.
				if ( nwConn_idx + 1 >= Get_MinimiDeviceCount())  {
					nwConn_idx = 0;
				} else {
					nwConn_idx++;
				}
				String chkMcAddr = Get_MinimiDeviceMacAddress(nwConn_idx);
				btService.connect_Device(chkMcAddr);
			}
		} else {
			stop_jobTimer();
			btService.disconnect();
			// Flag 1 passes the address as given; any other flag expects an underscore-joined
			// value and passes the part after the first "_", then reloads the registered list.
			if ( vFlg == 1 ) {
				btService.connect_UserDevice(vFlg,vUserDev);
			} else {
				String[] tmpArr = vUserDev.split("_");
				btService.connect_UserDevice(vFlg,tmpArr[1]);
				Get_BluetoothDevice();
			}
		}
	}
	private void sendDevicePickedIntent(BluetoothDevice device) {
		Intent intent = new Intent(ACTION_DEVICE_SELECTED);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		
		// The broadcast is aimed at a class only when both launch fields are set; otherwise it
		// stays implicit.
		if ( mLaunchPackage != null && mLaunchClass != null ) {
			intent.setClassName(mLaunchPackage, mLaunchClass);
		}
		sendBroadcast(intent);
	}
	/**
	 * Returns the file path at the head of the queue, or "" when the date list is empty; files
	 * "a.png___b.png" give "a.png".
	 */
	private String Get_FirstPrnObj() {
		String rtnStr = "";
		
		SharedPreferences pref = getSharedPreferences("minimi",MODE_PRIVATE); 
	    String revprndt = pref.getString("minimiprndt", "");
	    String revprnfn = pref.getString("minimiprnfn", "");

	    if ( !revprndt.equals("") ) {
			String[] btFileArr = revprnfn.split("___");

			rtnStr = btFileArr[0];
	    }
		return rtnStr;
	}
	/**
	 * Takes one copy off the queue head and writes the three lists back. A head with count 1 is
	 * dropped and its file deleted, with a media scan so the gallery forgets it; a larger count is
	 * decremented.
	 */
	public void redisp_printQueue() {
		SharedPreferences pref = getSharedPreferences("minimi",MODE_PRIVATE); 
	    String revprndt = pref.getString("minimiprndt", "");
	    String revprnfn = pref.getString("minimiprnfn", "");
	    String revprncnt = pref.getString("minimiprncnt", "");

	    if ( revprndt == null ) {
	    	revprndt = "";
	    	revprnfn = "";
	    	revprncnt = "";
	    }
	    
		String newDateStr = "";
		String newFileStr = "";
		String newFileCntStr = "";
	    if ( !revprndt.equals("") ) {
			String[] btDateArr = revprndt.split("___");
			String[] btFileArr = revprnfn.split("___");
			String[] btFileCntArr = revprncnt.split("___");
			
			int nwprncnt = 0;
			
			// Example: dates "d1___d2", files "f1___f2", counts "2___1" become counts "1___1"; the
			// next call drops f1 and leaves "d2", "f2", "1". The three lists must have the same
			// length and the counts must parse as integers.
			for ( int i = 0; i < btDateArr.length; i++ ) {
				nwprncnt = Integer.parseInt(btFileCntArr[i]);
				if ( i == 0 ) {
					if ( nwprncnt == 1 ) {
						String tmpfn = btFileArr[i];

						File oFile = new File(tmpfn);
						if(oFile.exists()){
							oFile.delete();
							mContext_main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oFile)));
						}
					} else {
						String tmpcnt  = Integer.toString(nwprncnt - 1);
						String tmpdate = btDateArr[i];
						String tmpfn = btFileArr[i];
						
						if ( newDateStr.equals("") ) {
							newDateStr   = tmpdate;
							newFileStr   = tmpfn;
							newFileCntStr = tmpcnt;
						} else {
							newDateStr   = newDateStr + "___" + tmpdate;
							newFileStr   = newFileStr + "___" +   tmpfn;
							newFileCntStr = newFileCntStr + "___" + tmpcnt;
						}
					}
				} else {
					String tmpdate = btDateArr[i];
					String tmpfn = btFileArr[i];
					String tmpcnt = btFileCntArr[i];

					if ( newDateStr.equals("") ) {
						newDateStr   = tmpdate;
						newFileStr   = tmpfn;
						newFileCntStr = tmpcnt;
					} else {
						newDateStr   = newDateStr + "___" + tmpdate;
						newFileStr   = newFileStr + "___" +   tmpfn;
						newFileCntStr = newFileCntStr + "___" + tmpcnt;
					}
				}
			}
	    }
	    
		SharedPreferences.Editor ed = getSharedPreferences("minimi",MODE_PRIVATE).edit();
		ed.putString("minimiprndt", newDateStr);
		ed.putString("minimiprnfn",   newFileStr);
		ed.putString("minimiprncnt",   newFileCntStr);
		ed.commit();
		// The queue screen is refreshed through its static context only in queue mode, where it
		// has been opened.
		if ( queueyn ) {
			((Umn_printqueue)Umn_printqueue.mContext_printqueue).Change_MinimiPrintQueue();
		}

		// Restarting the timer here is what resumes queue processing after a copy finishes.
		run_jobTimer();
	}
	private void init_DeviceComment() {
		SharedPreferences.Editor ed = getSharedPreferences("minimi",MODE_PRIVATE).edit();
		ed.putString("minimicmd", "");
		ed.commit();
	}

	/**
	 * Prints only while connected and while the transfer service reports it is not already
	 * printing; the print is marked running before the file is sent to the connected MAC.
	 */
	private void start_PrintFile(String urFile) {
		if ( btService.check_DeviceConnect() && btOppService != null && btOppService.get_printingstatus() == false ) { 
			btService.set_PrintRunningStatus();
			String connmaddr = btService.get_connectedDeviceMacAddress();
			btOppService.print_Device(connmaddr,urFile);
		}
	}

	/**
	 * Same guard as start_PrintFile, but marks the transfer as firmware so run_GetInfoFlg skips
	 * the queue once.
	 */
	public void start_FmWareFile(String urFile) {
		if ( btService.check_DeviceConnect() && btOppService != null && btOppService.get_printingstatus() == false ) {
			fwupdateflg = true;
			String connmaddr = btService.get_connectedDeviceMacAddress();
			btOppService.print_Device(connmaddr,urFile);
		}
	}

	/**
	 * Shows the update badge whenever the store version string differs from the local version,
	 * hides it when equal.
	 */
	public void Disp_UpdateStatus(String marketCd) {
		Umn_dbCon tmpChk = new Umn_dbCon(this);
		String localCd = tmpChk.get_AppVersion();
		if ( marketCd.equals(localCd) ) {
			_submenu_iv_appupdtchk.setVisibility(View.GONE);
		} else {
			_submenu_iv_appupdtchk.setVisibility(View.VISIBLE);
		}
	}
	public Boolean Check_minimiDeviceConnect() {
		return btService.check_DeviceConnect();
	}
	/**
	 * A user-chosen connection turns off automatic connection and clears the reconnect address
	 * before connecting, so the timer will not pick another device afterwards.
	 */
	public void Set_DeviceConnect(int vFlg, String vMcAddr) {
		mainautoflag = false;
		btService.set_RevConnMcAddr("");
		stop_jobTimer();
		btService.Set_DevRqYn("Y");
		ConnectBlueToothDevice(vFlg,vMcAddr);
	}
	public void Resume_DeviceJobTimer() {
		change_DeviceInfo();
		run_jobTimer();
	}
	public void Set_DeviceDisConnect() {
		stop_jobTimer();

		btService.disconnect();
		change_DeviceInfo();
	}
	/**
	 * If no counts are stored, dates and files are cleared too so the three queue lists stay
	 * aligned.
	 */
	private void init_PrintCnt() {
		SharedPreferences pref = getSharedPreferences("minimi",MODE_PRIVATE); 
	    String revprncnt = pref.getString("minimiprncnt", "");
	    if ( revprncnt == null ) {
	    	revprncnt = "";
	    }
		if ( revprncnt.equals("") ) {
			SharedPreferences.Editor ed = getSharedPreferences("minimi",MODE_PRIVATE).edit();
			ed.putString("minimiprndt", "");
			ed.putString("minimiprnfn", "");
			ed.commit();
		}
	}
	/**
	 * A background thread fetches the app's store page with Jsoup and scans up to the first eight
	 * elements of class htlgb, stopping at the first text that matches the version pattern; if
	 * none matches, the last scanned text, or "" when none exist, is compared instead. A mismatch
	 * with the local version posts to updthandler, and an IOException is only printed. Always
	 * returns true.
	 */
	private boolean web_update() {
		Thread thread = new Thread( new Runnable() {
			public void run() {
				try {
					Elements Version;
					Version = Jsoup.connect("https://play.google.com/store/apps/details?id=com.ixmebex.minimi").get().select(".htlgb ");
					String VersionMarket = "";
					for (int i = 0; i < 8 && i < Version.size(); i++) {
						VersionMarket = Version.get(i).text();
						if ( Pattern.matches("^[0-99]{2}.[0-9]{1}$", VersionMarket)) {
							break;
						}
					}

					Umn_dbCon tmpChk = new Umn_dbCon(Umn_main.mContext_main);
					String localVersion = tmpChk.get_AppVersion();
					if ( !VersionMarket.equals(localVersion) ) {
						Message msg = updthandler.obtainMessage();
						updthandler.sendMessage(msg);
					}
				} catch (IOException e) {e.printStackTrace();}
			}
		});

		thread.start();
		
		return true;	
	}
	/**
	 * Synchronized with run_jobTimer; the task and timer are cancelled and both references nulled,
	 * which is what lets run_jobTimer start a fresh one. It is also called from inside a running
	 * tick.
	 */
	public synchronized void stop_jobTimer() {
		if ( mTimer != null ) {
			if ( minimiTimerTask != null ) {
				minimiTimerTask.cancel();
				minimiTimerTask = null;
			}

			mTimer.cancel();
			mTimer = null;
		}
	}
	/**
	 * Both references must be null, so a second timer is never stacked on a running one, and
	 * none starts once the activity is destroyed. The first tick comes after 3000 ms, then every 3000 ms.
	 */
	public synchronized void run_jobTimer() {
		if ( mTimer == null && minimiTimerTask == null && !isDestroyed()) {
			minimiTimerTask = timerTaskMaker();
			mTimer = new Timer();
			mTimer.schedule(minimiTimerTask, 3000, 3000);
		}
	}
	/**
	 * A new task is built for every start because a cancelled TimerTask cannot be scheduled again.
	 */
	public TimerTask timerTaskMaker() {
		return new TimerTask() {
			@Override
			public void run() {
				run_minimiTimeSchdule();
			}
		};
	}
	/**
	 * Runs on the timer thread each tick in one of three modes: shutdown, print queue or device
	 * command.
	 */
	private void run_minimiTimeSchdule(){
		if ( mainendflag ) {
			stop_jobTimer();
			mainendflag = false;
		} else {
			// Queue mode stops the timer first so ticks do not overlap while the queue is handled;
			// the branches below restart it when they are done.
			if ( queueyn ) {
				stop_jobTimer();
				if ( btService.check_DeviceConnect() ) { String vRunFn = Get_FirstPrnObj();
					// An empty queue on a live connection asks for device info and leaves the
					// timer stopped.
					if ( vRunFn.equals("") ) {
						if ( btService.check_DeviceConnect() ) {
							stop_jobTimer();
							
							btService.trans_getinfo();
						} else {
							run_jobTimer();
						}
					} else {
						// With a file waiting, ready status 0 marks the printer ready, 1 starts
						// the print and 2 waits; the timer restarts in every case so the next tick
						// checks again.
						if ( btService.check_PrintReadyStatus() == 0 ) { btService.set_PrintReadyStatus();
						} else if ( btService.check_PrintReadyStatus() == 1 ) { start_PrintFile(vRunFn);
						} else if ( btService.check_PrintReadyStatus() == 2 ) { 
						}
						run_jobTimer();
					}
				} else {
					run_jobTimer();
				}
			} else {
				SharedPreferences pref = getSharedPreferences("minimi",MODE_PRIVATE); 
			    String urCmd = pref.getString("minimicmd", "");
			    String urRunAddr = "";
				if ( urCmd == null ) {
					urCmd = "";
				}
				// Any command other than "" and "devdelivring" is cleared as soon as it is read,
				// so it runs once; "devdelivring" stays and keeps the timer idling until it is
				// replaced.
				if ( urCmd.equals("") || urCmd.equals("devdelivring") ) {
				} else {
					pref = getSharedPreferences("minimi",MODE_PRIVATE); 
					SharedPreferences.Editor ed = pref.edit();
					ed.putString("minimicmd", "");
					ed.commit();
				}
				// "devdelivery" disconnects and switches the stored command to "devdelivring";
				// both "devdelivring" and "devdelivend" only restart the timer, and "devdelivend"
				// has already been cleared above.
				if ( urCmd.equals("devdelivery") ) {
					stop_jobTimer();
					
					btService.disconnect();
					
					SharedPreferences.Editor ed = getSharedPreferences("minimi",MODE_PRIVATE).edit();
					ed.putString("minimicmd", "devdelivring");
					ed.commit();
					run_jobTimer();
				} else if ( urCmd.equals("devdelivring") ) {
					stop_jobTimer();
					run_jobTimer();
				} else if ( urCmd.equals("devdelivend") ) {
					stop_jobTimer();
					run_jobTimer();
				} else {
					// "cntdevely" and "cntprdevely" read the target address, and "cntprdevely" and
					// "cntdevdcnt" disconnect first; other commands fall through to the connection
					// check.
					if ( urCmd.equals("cntdevely") ) {
						stop_jobTimer();
						urRunAddr = pref.getString("minimiaddr", "");
					} else if ( urCmd.equals("cntprdevely") ) {
						stop_jobTimer();
						btService.disconnect();
						urRunAddr = pref.getString("minimiaddr", "");
					} else if ( urCmd.equals("cntdevdcnt") ) {
						stop_jobTimer();
						btService.disconnect();
					}
					if ( !btService.check_DeviceConnect() ) { 
						// The first tick that finds no connection only clears autocntflg and
						// connects nothing.
						if ( autocntflg ) {
							autocntflg = false;
						} else {
							if ( urCmd.equals("cntprdevely") ) {
								mainautoflag = false;
								ConnectBlueToothDevice(1,urRunAddr);
							} else if ( urCmd.equals("cntdevely") ) {
								mainautoflag = false;
								ConnectBlueToothDevice(2,urRunAddr);
							} else { 
								// Without a connect command, a remembered reconnect address wins;
								// otherwise round-robin runs only while mainautoflag is still set.
								String rvMcAddr = btService.get_RevConnMcAddr();
								if ( rvMcAddr.equals("") ) {
									if ( mainautoflag ) {
										ConnectBlueToothDevice(1,"");
									}
								} else {
									ConnectBlueToothDevice(1,rvMcAddr);
								}
							}
						}
					} else {
						// On a live connection automatic connection is turned off and the timer
						// stopped; a pending print command is sent, or device info is requested
						// when none is pending.
						mainautoflag = false;
						stop_jobTimer();
						if ( !urCmd.equals("") ) {
							if ( urCmd.equals("prtcmdpf") ) {
								btService.trans_fullType(0);
							} else if ( urCmd.equals("prtcmdif") ) {
								btService.trans_fullType(1);
							} else if ( urCmd.equals("prtcmdtm") ) {
								String urTmrS = pref.getString("minimitmr", "");
								btService.trans_poweroffTime(urTmrS);
							}
						} else {
							btService.trans_getinfo();
						}
					}
					// Every command-mode tick that reaches this point refreshes the device screen
					// if it is open.
					change_DeviceInfo();
				}
			}
		}
	}
	/**
	 * Remembers the connected MAC as the reconnect address before disconnecting, so
	 * discover_endreconnect can return to it; an empty MAC leaves everything as is.
	 */
	public void discover_disconnect() {
		if ( btService.check_DeviceConnect() ) {
			String tmprvMcAddr = btService.get_connectedDeviceMacAddress();
			if ( tmprvMcAddr.equals("") ) {
				
			} else {
				btService.set_RevConnMcAddr(tmprvMcAddr);
				btService.set_DisConnect();
			}
		}
	}
	/**
	 * Reconnects to the remembered address when one is set and at least one device is registered;
	 * with none registered it only turns off automatic connection.
	 */
	public void discover_endreconnect() {
		if ( !btService.get_RevConnMcAddr().equals("") ) {
			if ( Get_MinimiDeviceCount() > 0 ) {
				btService.Set_DevRqYn("Y");
				ConnectBlueToothDevice(1,btService.get_RevConnMcAddr());
			} else {
				mainautoflag = false;
			}
		}
	}
	public void stop_mainAutoCntFlg() {
		mainautoflag = false;
	}
	/**
	 * Launches the camera only when external storage is mounted and a camera app exists; if the
	 * file cannot be created nothing is launched.
	 */
	private void selectPhoto() {
		String state;
		
		state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(state) ) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if ( intent.resolveActivity(getPackageManager()) != null ) {
				File photoFile = null;

				try {
					photoFile = createImageFile();
				} catch(IOException e) {
				}

				if ( photoFile != null ) {
					// The camera writes the full image to this FileProvider URI, and the path is
					// read back through currentPhotoPath on return.
					photoUri = FileProvider.getUriForFile(mContext_main, "com.ixmebex.minimi.fileprovider", photoFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, REQUEST_PHOTOCAMERA);
				}
			}
		} else {
			
		}
	}

	private File createImageFile() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory()+"/path/");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from the current time down to the second, so two captures in the same
        // second get the same name; only the path is set here, the file itself is not created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mImageCaptureName = timeStamp + ".png";

        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/path/" + mImageCaptureName);
        currentPhotoPath = storageDir.getAbsolutePath(); 
        return storageDir;
	}
}
