package com.ixmebex.minimi;

import android.app.Dialog;
import android.content.Context;

// SKELETON
public class WatingDialog extends Dialog {
	public WatingDialog(Context context) { super(context); }
}
