/*
 * Shows the splash layout, then finishes itself once a message posted with a 3000 ms delay reaches
 * the handler.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Umn_r20splash extends Activity {
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.fmn_r20splash);
	       initialize();
	   }

	 private void initialize() {
	     Handler taskHandler = new Handler() {
	    	 @Override
	         public void handleMessage(Message msg) {
	             finish(); //액티비티 종료 
	         }
	     };
	     taskHandler.sendEmptyMessageDelayed(0, 3000);
	 }
}
