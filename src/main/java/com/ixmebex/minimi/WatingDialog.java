package com.ixmebex.minimi;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The preview's wait dialog: a spinner shown while the editor loads, which the back key does not close.
 */
public class WatingDialog extends Dialog {
	public WatingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
