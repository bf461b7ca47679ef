package com.ixmebex.minimi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for the radio's device discovery (BluetoothAdapter.startDiscovery, which Robolectric
 * only records): sends ACTION_DISCOVERY_STARTED, then ACTION_FOUND for each stand-in printer that
 * is on (StandInPrinter.printers, paired or not), then ACTION_DISCOVERY_FINISHED, as a phone does,
 * in four seconds instead of about twelve. Register with @Config(shadows = StandInScan.class).
 */
@Implements(BluetoothAdapter.class)
public class StandInScan extends ShadowBluetoothAdapter {
	@Implementation
	protected boolean startDiscovery() {
		super.startDiscovery();
		final Context ctx = RuntimeEnvironment.getApplication();
		final List<BluetoothDevice> found = new ArrayList<>();
		for (StandInPrinter p : StandInPrinter.printers.values()) {
			if (p.on) {
				found.add(StandInPrinter.device(p.mac));
			}
		}
		Handler h = new Handler(Looper.getMainLooper());
		ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		h.postDelayed(() -> {
			for (BluetoothDevice d : found) {
				ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
			}
		}, 1500);
		h.postDelayed(() -> {
			super.cancelDiscovery();
			ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		}, 4000);
		return true;
	}
}
