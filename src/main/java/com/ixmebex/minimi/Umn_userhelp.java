package com.ixmebex.minimi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * The user manual: the picture usermenual shown in a WebView, so it can be scrolled and zoomed.
 */
public class Umn_userhelp extends Activity {

	private ImageButton _userhelp_ib_close = null;		// close
	private WebView _userhelp_wv_disp = null;			// the manual

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmn_userhelp);

		_userhelp_ib_close = (ImageButton)findViewById(R.id.userhelp_ib_close);
		_userhelp_ib_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_userhelp_wv_disp = (WebView)findViewById(R.id.userhelp_wv_disp);
		_userhelp_wv_disp.getSettings().setBuiltInZoomControls(true);
		// The picture is read from the app's own resources, fitted to the screen width.
		_userhelp_wv_disp.loadDataWithBaseURL("file:///android_res/drawable/",
				"<html><body style=\"margin:0\"><img src=\"usermenual.png\" width=\"100%\"></body></html>",
				"text/html", "utf-8", null);
	}
}
