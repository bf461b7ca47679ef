/*
 * A plain dialog for the scan results; the constructor does nothing but set its content layout.
 */
package com.ixmebex.minimi;

import android.app.Dialog;
import android.content.Context;

//Scan result popup : devicepop_lv_list, devicepop_bt_cancel
public class Umn_device_pop_layout extends Dialog {
	public Umn_device_pop_layout(Context context) {
		super(context);
		setContentView(R.layout.fmn_device_pop_layout);
	}
}
