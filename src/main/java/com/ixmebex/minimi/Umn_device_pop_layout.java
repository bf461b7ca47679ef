package com.ixmebex.minimi;

import android.app.Dialog;
import android.content.Context;

// SKELETON: filled by issue 7
public class Umn_device_pop_layout extends Dialog {
	public Umn_device_pop_layout(Context context) { super(context); }
}
