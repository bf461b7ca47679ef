/*
 * Text editing screen that takes an index and a text from the intent and shows the text in an edit
 * box with the soft keyboard kept open. Each "EEE" in the incoming text becomes a line break
 * before it is shown. OK returns the same index with the typed text in a new intent, and cancel
 * closes the screen without setting a result.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class Umn_photoedittxt extends Activity {

	private static final String TAG = "ShopLocProvider";	
    /**
     * Static and set to the current instance in onCreate; the button handlers finish the activity
     * through it.
     */
    public static Context mContext_photoedittxt;
    
    private RelativeLayout _photoedittxt_rl_top = null;
    private ImageButton _photoedittxt_ib_cancel = null;
    private ImageButton _photoedittxt_ib_ok = null;
    private EditText _photoedittxt_et_jobtxt = null;
      
    private String _rvselidx = "";
    private String _rvselstr = "";
    
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fmn_photoedittxt);
    mContext_photoedittxt = Umn_photoedittxt.this;
    
    Intent i = getIntent();
    Bundle extras = i.getExtras();
    _rvselidx = extras.getString("userrvidx"); 	
    _rvselstr = extras.getString("userrvtxt");    
    
    // Missing extras become empty strings, so the equals and replace calls below are done on a
    // non-null value.
    if(_rvselidx == null) _rvselidx = "";		
    if(_rvselstr == null) _rvselstr = "";
    
    if(!_rvselstr.equals("")){
    	_rvselstr = _rvselstr.replace("EEE", "\n");
    }
    
    init_iViriable();    
  }  

  private void init_iViriable() {
    _photoedittxt_rl_top = (RelativeLayout)findViewById(R.id.photoedittxt_rl_top);	

    _photoedittxt_ib_cancel = (ImageButton)findViewById(R.id.photoedittxt_ib_cancel);
    _photoedittxt_ib_cancel.setOnClickListener(new ImageButton.OnClickListener(){
    
      public void onClick(View v){
	      ((Activity) mContext_photoedittxt).finish();
      }
    }) ;		


    _photoedittxt_ib_ok = (ImageButton)findViewById(R.id.photoedittxt_ib_ok);	  
    _photoedittxt_ib_ok.setOnClickListener(new ImageButton.OnClickListener(){
    
      public void onClick(View v){
      	String usertxt = _photoedittxt_et_jobtxt.getText().toString();
	      
        // The index is passed back unchanged so the caller can match the text to its source. The
        // text is returned as typed.
        Intent i = new Intent();
        i.putExtra("rvselidx", _rvselidx);
        i.putExtra("urseltxt", usertxt);        
        setResult(RESULT_OK, i);

        ((Activity) mContext_photoedittxt).finish();            
      }
    }) ;

    _photoedittxt_et_jobtxt = (EditText)findViewById(R.id.photoedittxt_et_jobtxt);
    _photoedittxt_et_jobtxt.setText(_rvselstr);    
    _photoedittxt_et_jobtxt.requestFocus();

	  try { if (mContext_photoedittxt != null) {
	      // Keeps the keyboard shown whenever this window has focus; any exception is reported as
	      // a short toast.
	      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	  	
	    }
	  } catch (Exception e) {
	    Toast.makeText(getApplicationContext(), "ERROR:" + 
	        e.getMessage(), Toast.LENGTH_SHORT).show();
	  }
        
  }

}
