package com.ixmebex.minimi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The control link to a minimi printer: an insecure RFCOMM socket on the SPP UUID.
 *
 * Every message, either way, is one frame: type (1 byte), length n (1 byte), n bytes of payload.
 * App to printer:
 *   'I' n=0            asks for the info
 *   'P' n=1 type       paper type, 0 = Paper Full, 1 = Image Full
 *   'T' n=2 hi lo      power-off time in 100 ms units (600 = 1 minute, 0 = never)
 *   'R' n=0            asks whether the printer can take a print
 * Printer to app:
 *   'I' n info         answer to 'I', 'P' and 'T': the fields Umn_strfunc.Div_minimiGetInfoStr reads,
 *                      each a length byte and its bytes: paper type (1), power-off time (2), error
 *                      code (1, 00 = ready), model name (ASCII), battery (1), printed pages (2),
 *                      MAC (6), F/W version (ASCII)
 *   'R' n=1 code       answer to 'R': error code, 00 = ready to print
 *   'D' n=1 kind       a pushed file is done: 0 = picture printed, 1 = firmware taken
 *
 * Link work runs in order on one worker thread; replies are read by a thread per connection.
 */
public class BluetoothService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int REQUEST_ENABLE_BT = 7;

	private Context _context;
	private Handler _handler;
	private BluetoothAdapter _adapter;
	private ExecutorService _worker = Executors.newSingleThreadExecutor();

	private volatile BluetoothSocket _socket = null;
	private volatile boolean _connected = false;
	private volatile String _connMcAddr = "";
	private volatile String _connInfo = "";
	private volatile String _revConnMcAddr = "";
	private volatile String _devRqYn = "N";
	private volatile int _printStatus = 0;
	private Map<String, String> _devInfo = new ConcurrentHashMap<String, String>();

	public BluetoothService(Context context, Handler handler) {
		_context = context;
		_handler = handler;
		_adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public boolean getDeviceState() {
		return _adapter != null;
	}

	public int check_Bluetooth() {
		return _adapter.isEnabled() ? 1 : 0;
	}

	public void request_BluetoothOn() {
		((Activity)_context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
	}

	/**
	 * The paired printers as "name^model1^model2^MAC" joined by "___"; model1 and model2 are the
	 * MAC's last two octets.
	 */
	public String get_RegistDevice() {
		String rtnStr = "";
		for ( BluetoothDevice device : _adapter.getBondedDevices() ) {
			String name = device.getName();
			if ( name == null || !name.contains("minimi R20") ) {
				continue;
			}
			String mac = device.getAddress();
			String[] hdArr = mac.split(":");
			String line = name + "^" + hdArr[4] + "^" + hdArr[5] + "^" + mac;
			rtnStr = rtnStr.equals("") ? line : rtnStr + "___" + line;
		}
		return rtnStr;
	}

	/**
	 * The info last read from that printer, "" when none.
	 */
	public String get_DeviceInfo(String mac) {
		String info = _devInfo.get(mac);
		return info == null ? "" : info;
	}

	public void getDeviceInfo(Intent data) {
		BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		connect_Device(device.getAddress());
	}

	public void connect_Device(final String mac) {
		_worker.execute(new Runnable() {
			public void run() {
				run_Connect(mac);
			}
		});
	}

	/**
	 * Flag 2 is a printer just found by a scan: it is paired first.
	 */
	public void connect_UserDevice(int flg, String mac) {
		if ( flg == 2 ) {
			_adapter.getRemoteDevice(mac).createBond();
		}
		connect_Device(mac);
	}

	public void disconnect() {
		set_DisConnect();
	}

	/**
	 * Closes on the worker and resumes the timer from there, never through the main looper:
	 * Umn_main.onDestroy waits on the main thread for it.
	 */
	public void set_DisConnect() {
		_worker.execute(new Runnable() {
			public void run() {
				close_Link();
				((Umn_main)Umn_main.mContext_main).Resume_DeviceJobTimer();
			}
		});
	}

	public boolean check_DeviceConnect() {
		return _connected;
	}

	public String get_connectedDeviceMacAddress() {
		return _connMcAddr;
	}

	public String get_connectedDeviceInfo() {
		return _connInfo;
	}

	public void set_RevConnMcAddr(String mac) {
		_revConnMcAddr = mac;
	}

	public String get_RevConnMcAddr() {
		return _revConnMcAddr;
	}

	public void Set_DevRqYn(String yn) {
		_devRqYn = yn;
	}

	public void trans_getinfo() {
		send_Frame('I', new byte[0]);
	}

	public void trans_fullType(int type) {
		send_Frame('P', new byte[] { (byte)type });
	}

	public void trans_poweroffTime(String time) {
		int tm = Integer.parseInt(time);
		send_Frame('T', new byte[] { (byte)(tm >> 8), (byte)tm });
	}

	/**
	 * 0 not asked, 1 ready, 2 printing.
	 */
	public int check_PrintReadyStatus() {
		return _printStatus;
	}

	public void set_PrintReadyStatus() {
		send_Frame('R', new byte[0]);
	}

	public void set_PrintRunningStatus() {
		_printStatus = 2;
	}

	private void run_Connect(final String mac) {
		close_Link();
		BluetoothSocket socket = null;
		try {
			socket = _adapter.getRemoteDevice(mac).createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			_socket = socket;
			_connMcAddr = mac;
			_printStatus = 0;
			_connected = true;
			final BluetoothSocket readSocket = socket;
			new Thread(new Runnable() {
				public void run() {
					read_Replies(readSocket, mac, in);
				}
			}).start();
			if ( _devRqYn.equals("Y") ) {
				((Umn_main)Umn_main.mContext_main).stop_mainAutoCntFlg();
			}
		} catch (IOException e) {
			if ( socket != null ) {
				try { socket.close(); } catch (IOException e2) {}
			}
		}
		_devRqYn = "N";
		((Umn_main)Umn_main.mContext_main).Resume_DeviceJobTimer();
	}

	private void close_Link() {
		BluetoothSocket socket = _socket;
		_socket = null;
		_connected = false;
		_connMcAddr = "";
		_connInfo = "";
		_printStatus = 0;
		if ( socket != null ) {
			try { socket.close(); } catch (IOException e) {}
		}
	}

	/**
	 * Without a link the request is dropped and the timer, stopped for the reply, resumes.
	 */
	private void send_Frame(final char type, final byte[] payload) {
		_worker.execute(new Runnable() {
			public void run() {
				try {
					OutputStream out = _socket.getOutputStream();
					byte[] frame = new byte[payload.length + 2];
					frame[0] = (byte)type;
					frame[1] = (byte)payload.length;
					System.arraycopy(payload, 0, frame, 2, payload.length);
					out.write(frame);
					out.flush();
				} catch (Exception e) {
					close_Link();
					((Umn_main)Umn_main.mContext_main).Resume_DeviceJobTimer();
				}
			}
		});
	}

	private void read_Replies(BluetoothSocket socket, String mac, DataInputStream in) {
		try {
			while ( true ) {
				int type = in.readUnsignedByte();
				byte[] payload = new byte[in.readUnsignedByte()];
				in.readFully(payload);
				if ( type == 'I' ) {
					StringBuilder hex = new StringBuilder();
					for ( byte b : payload ) {
						hex.append(String.format("%02X", b));
					}
					String info = new Umn_strfunc().Div_minimiGetInfoStr(hex.toString());
					_devInfo.put(mac, info);
					_connInfo = info;
					reply_Done();
				} else if ( type == 'R' ) {
					if ( payload[0] == 0 ) {
						_printStatus = 1;
					}
				} else if ( type == 'D' ) {
					_printStatus = 0;
					run_GetInfoFlg();
				}
			}
		} catch (IOException e) {
		}
		// A link the printer dropped; one the app closed is no longer _socket.
		if ( _socket == socket ) {
			close_Link();
			((Umn_main)Umn_main.mContext_main).Resume_DeviceJobTimer();
		}
	}

	/**
	 * After a reply the timer resumes: directly outside queue mode, through the queue in queue mode.
	 */
	private void reply_Done() {
		if ( ((Umn_main)Umn_main.mContext_main).queueyn ) {
			run_GetInfoFlg();
		} else {
			((Umn_main)Umn_main.mContext_main).Resume_DeviceJobTimer();
		}
	}

	/**
	 * run_GetInfoFlg updates the queue screen, so it runs on the main thread.
	 */
	private void run_GetInfoFlg() {
		_handler.post(new Runnable() {
			public void run() {
				((Umn_main)Umn_main.mContext_main).run_GetInfoFlg();
			}
		});
	}
}
