package com.ixmebex.minimi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

// SKELETON: filled by issue 6
public class BluetoothService {
	public BluetoothService(Context context, Handler handler) {}
	public boolean getDeviceState() { return true; }
	public int check_Bluetooth() { return 1; }
	public void request_BluetoothOn() {}
	public String get_RegistDevice() { return ""; }
	public void get_DeviceInfo(String mac) {}
	public void getDeviceInfo(Intent data) {}
	public void connect_Device(String mac) {}
	public void connect_UserDevice(int flg, String mac) {}
	public void disconnect() {}
	public void set_DisConnect() {}
	public boolean check_DeviceConnect() { return false; }
	public String get_connectedDeviceMacAddress() { return ""; }
	public String get_connectedDeviceInfo() { return ""; }
	public void set_RevConnMcAddr(String mac) {}
	public String get_RevConnMcAddr() { return ""; }
	public void Set_DevRqYn(String yn) {}
	public void trans_getinfo() {}
	public void trans_fullType(int type) {}
	public void trans_poweroffTime(String time) {}
	public int check_PrintReadyStatus() { return 0; }
	public void set_PrintReadyStatus() {}
	public void set_PrintRunningStatus() {}
}
