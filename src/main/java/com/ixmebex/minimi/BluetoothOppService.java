package com.ixmebex.minimi;

import android.content.Context;
import android.os.Handler;

// SKELETON: filled by issue 6
public class BluetoothOppService {
	public BluetoothOppService(Context context, Handler handler) {}
	public void print_Device(String mac, String file) {}
	public boolean get_printingstatus() { return false; }
}
