/*
 * Lets the user place a red crop frame over a photo and returns the chosen region measured in the
 * photo's own pixels. onCreate reads the photo path, rotation and a reference rectangle from the
 * intent, then posts a setup step that sizes the views once layout has measured them. That step
 * draws the fitted, rotated photo as the image view's background and the frame as its image
 * content. Dragging scrolls only the frame, which stays inside the photo, and the seek bar resizes
 * it. OK scales the frame's offset and size from screen to photo pixels and returns them as string
 * extras.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

public class Umn_photoeditcrop extends Activity {
	
	private static final String TAG = "ShopLocProvider";	
	
	/**
	 * Half of the display width and height, taken in onCreate.
	 */
	float _deltaX;
	float _deltaY;
		
	/**
	 * Offsets are measured from the last ACTION_DOWN point, so a new touch resets the scroll to 0
	 * and the frame starts each drag from the centre.
	 */
	View.OnTouchListener areaThuchProc = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			int tcX = (int)event.getX();
			int tcY = (int)event.getY();	
			        
          switch(event.getAction()) {
  	        case MotionEvent.ACTION_MOVE:
  	        	break;
            case MotionEvent.ACTION_DOWN:
            	_DownStX = tcX;
            	_DownStY = tcY;
            		
      	       break;       	          
	        case MotionEvent.ACTION_UP:
	            break;
	        default:
	        	break;
          }
          
			int mvX = (int)event.getX() - _DownStX;
			int mvY = (int)event.getY() - _DownStY;
			
			// scrollTo moves a view's content opposite to the scroll value, so negating the offset
			// makes the frame follow the finger.
			mvX *= -1; 
			mvY *= -1; 
			
			// Half the spare room between the fitted photo and the frame, which caps the drag each
			// way. With the photo 600 wide and the frame 400, the gap is 100, so a 150-pixel drag
			// stops at 100.
			int arwdgap = Math.round((_ChgWd-_arSzW)/2);
			int arhtgap = Math.round((_ChgHt-_arSzH)/2);
			if(mvX > arwdgap){
				mvX = arwdgap;
			}
			if(mvX < -arwdgap){
				mvX = -arwdgap;
			}
			if(mvY > arhtgap){
				mvY = arhtgap;
			}
			if(mvY < -arhtgap){
				mvY = -arhtgap;
			}	

			_ivedphotobookeditareaatrim.scrollTo(mvX, mvY);
			
			return onTouchEvent(event);
		}
	}; 	
	
	/**
	 * Reference rectangle from the intent; only its width-to-height ratio is used, to shape the
	 * frame.
	 */
	private int _arleft = 0; 	
	private int _artop = 0; 	
	private int _arright = 0; 	
	private int _arbottom = 0; 
	
  /**
   * Rotation in degrees as text; an empty value leaves _FRotate at 0.
   */
  private String _arorotate; 	
  	
	/**
	 * View-sized bitmap holding the centred photo, shown as the image view's background and
	 * recycled in onDestroy.
	 */
	private Bitmap dispbmp = null;
	private int _ScrWd = 0;
	private int _ScrHt = 0;
	/**
	 * Drawing area: the photo container less 30 pixels each way.
	 */
	private int _ViewWd = 0;
	private int _ViewHt = 0;
	/**
	 * Pixel size of the photo file, swapped for 90 or 270 degrees so it matches the shown
	 * orientation.
	 */
	private int _ImgWd = 0;
	private int _ImgHt = 0;
	/**
	 * Photo size after fitting it into the drawing area.
	 */
	private int _ChgWd = 0;
	private int _ChgHt = 0;
	/**
	 * Current crop frame size in screen pixels, set by makeTaeLineBar.
	 */
	private int _arSzW = 0;
	private int _arSzH = 0;
	private int _Limleft=0;
	private int _Limright=0;
	private int _Limtop=0;
	private int _Limbottom=0;
	private int _DownStX=0;
	private int _DownStY=0;
		
	private String _selfn = "";

	private RelativeLayout _photoeditcrop_rl_top = null;	
	private RelativeLayout _lledphotobookeditareaaview = null;		
	private LinearLayout _llhpgetuserphotoview = null;			
	private RelativeLayout _lledphotobookeditareaaguage=null;	
		
	private ImageView	_ivedphotobookeditareaatrim=null;

	private SeekBar	_sebedphotobookeditareaaguage = null;
	private ImageButton _photoeditcrop_ib_ok = null;
	private ImageButton _photoeditcrop_ib_cancel = null;	
		
	/**
	 * Becomes 1 only after setup, so seek bar changes made during setup do not redraw the frame.
	 */
	private int _LoadChk = 0;
	private int _FRotate = 0;
	
	 private Context mContext_um_edphotobookeditarea;
	 
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext_um_edphotobookeditarea = this;
    setContentView(R.layout.fmn_photoeditcrop);
    
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		_arleft = extras.getInt("arleft"); 	
		_artop = extras.getInt("artop"); 	
		_arright = extras.getInt("arright"); 	
		_arbottom = extras.getInt("arbottom"); 	
		_selfn = extras.getString("selfn");
		_arorotate = extras.getString("arorotate");
		if(!_arorotate.equals("")){
			_FRotate = Integer.parseInt(_arorotate);
		}
		
	  _photoeditcrop_rl_top = (RelativeLayout)findViewById(R.id.photoeditcrop_rl_top);
	  _lledphotobookeditareaaview = (RelativeLayout)findViewById(R.id.lledphotobookeditareaaview);	  
    _llhpgetuserphotoview = (LinearLayout)findViewById(R.id.llhpgetuserphotoview);	  
    _lledphotobookeditareaaguage = (RelativeLayout)findViewById(R.id.lledphotobookeditareaaguage);
	      
    _photoeditcrop_ib_cancel = (ImageButton)findViewById(R.id.photoeditcrop_ib_cancel);  
    _photoeditcrop_ib_cancel.setOnClickListener(new ImageButton.OnClickListener(){
    
        public void onClick(View v){
        	((Activity) mContext_um_edphotobookeditarea).finish();
      }
      }) ;

    _photoeditcrop_ib_ok = (ImageButton)findViewById(R.id.photoeditcrop_ib_ok);  
    _photoeditcrop_ib_ok.setOnClickListener(new ImageButton.OnClickListener(){

 	    public void onClick(View v){
 	    	
 	    	float urimgrate;
 	    	// Original-to-screen ratio taken along the longer shown side. A 3000x2000 photo fitted
 	    	// to 600x400 gives 5.
 	    	if(_ChgWd > _ChgHt){
 	    		urimgrate = (float)_ImgWd/(float)_ChgWd;
 	    	}else{
 	    		urimgrate = (float)_ImgHt/(float)_ChgHt;
 	    	}
 	    	
 	    	int arwdgap = Math.round((_ChgWd-_arSzW)/2);
 	    	int arhtgap = Math.round((_ChgHt-_arSzH)/2);
 	    	
 	    	// Frame left edge inside the fitted photo: the centring gap minus the scroll. With gap
 	    	// 100 and scrollX -40 this is 140, which becomes 700 photo pixels at ratio 5.
 	    	int _MovX = arwdgap-_ivedphotobookeditareaatrim.getScrollX();
 	    	int _MovY = arhtgap-_ivedphotobookeditareaatrim.getScrollY();

 	    	int _RMovX = Math.round(_MovX * urimgrate);
 	    	int _RMovY = Math.round(_MovY * urimgrate);
 	    	int _RMovW = Math.round(_arSzW * urimgrate);
 	    	int _RMovH = Math.round(_arSzH * urimgrate);
 	    	
    	// The results go back on the intent that started this activity, as strings.
    	Intent i = getIntent();
    	i.putExtra("realmovex", Integer.toString(_RMovX));
    	i.putExtra("realmovey", Integer.toString(_RMovY));
    	i.putExtra("realmovew", Integer.toString(_RMovW));
    	i.putExtra("realmoveh", Integer.toString(_RMovH));
 	    	setResult(RESULT_OK, i);
 	    	
 	    	Umn_photoeditcrop.this.finish();
 	    }
      }) ;     
    
    _ivedphotobookeditareaatrim = (ImageView)findViewById(R.id.ivedphotobookeditareaatrim);  
    _ivedphotobookeditareaatrim.setOnTouchListener(areaThuchProc);

    _sebedphotobookeditareaaguage = (SeekBar)findViewById(R.id.sebedphotobookeditareaaguage);	  
    // Placeholder range; setup replaces it with the full frame width.
    _sebedphotobookeditareaaguage.setMax(100);
    _sebedphotobookeditareaaguage.setProgress(50);
    _sebedphotobookeditareaaguage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
 		    	    	
    	public void onStopTrackingTouch(SeekBar seekBar){
    	}
    	public void onStartTrackingTouch(SeekBar seekBar){
    	}
    	
    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
    		if(_LoadChk == 1){
    	      int MaxV = seekBar.getMax();
    	      
    	      Log.d(TAG, "크기변경");     
    	      
    	      // The maximum is the full frame width, so vidx = max - progress leaves the frame
    	      // width equal to the progress value.
    	      makeTaeLineBar(MaxV-progress);   	      
    		}
      }	
    	
    });
    
    
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		_deltaX = display.getWidth() * 0.5f;
		_deltaY = display.getHeight() * 0.5f;	
	    
	    // Posted so it runs after layout, when the views report real widths and heights instead of
	    // 0.
	    _llhpgetuserphotoview.post(new Runnable() {
      public void run() {
        Window window = getWindow();	        
        _ScrWd = window.findViewById(Window.ID_ANDROID_CONTENT).getWidth();
        _ScrHt = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight();
        
        int _tmpWd = _ScrWd;
        // Space left for the photo once the seek bar and top bar heights are taken out.
        int _tmpHt = _ScrHt - _lledphotobookeditareaaguage.getHeight()-_photoeditcrop_rl_top.getHeight();
       

 	    	LinearLayout.LayoutParams layoutParamschg =  new LinearLayout.LayoutParams(_tmpWd,_tmpHt,0);
	        _llhpgetuserphotoview.setLayoutParams(layoutParamschg);
        
        //실 영역
	        _ViewWd = _tmpWd-30;
	        _ViewHt = _tmpHt-30;
 	    	LinearLayout.LayoutParams layoutParamschgview =  new LinearLayout.LayoutParams(_ViewWd,_ViewHt,0);
 	    	_lledphotobookeditareaaview.setLayoutParams(layoutParamschgview);	        
	        
	        LoadBackPhoto();
	        makeTaeLineBar(0);
	 	      
	        // Progress is reset before the max changes and set again after, so it ends at full
	        // width. _LoadChk is still 0 here, so none of these calls redraws the frame.
	        _sebedphotobookeditareaaguage.setProgress(0);
	        _sebedphotobookeditareaaguage.setMax(_arSzW);
	        _sebedphotobookeditareaaguage.setProgress(_arSzW);
	        
	        _LoadChk = 1;
	        
        }
    });	
  }  
	
	/**
	 * Builds a matrix that adds (-0.5 * (contrast + 1) + 0.5) * 255 to red, green and blue and
	 * leaves alpha alone. Contrast 0 gives 0, the identity; contrast 1 gives -127.5.
	 */
	private static void setContrastTranslateOnly(final ColorMatrix cm, float contrast){
      contrast += 1;
      float translate = (-.5f * contrast + .5f) * 255f;
  		cm.set(new float[] {
  				1, 0, 0, 0, translate,
  				0, 1, 0, 0, translate,
  				0, 0, 1, 0, translate,
  				0, 0, 0, 1, 0, });
  	}	

	 /**
	  * Builds a matrix that multiplies red, green and blue by contrast + 1 and leaves alpha alone.
	  */
	 private static void setContrastScaleOnly(final ColorMatrix cm, float contrast){
    float scale = contrast + 1.f;
		cm.set(new float[] {
				scale, 0, 0, 0, 0,
				0, scale, 0, 0, 0,
				0, 0, scale, 0, 0,
				0, 0, 0, 1, 0, });
	}   
  
	/**
	 * Needs _ViewWd, _ViewHt, _selfn and _FRotate set first. It also sets the _ImgWd, _ImgHt,
	 * _ChgWd and _ChgHt values used by the frame and the OK button.
	 */
	private void LoadBackPhoto(){
		final BitmapFactory.Options _bfpix = new BitmapFactory.Options(); _bfpix.inJustDecodeBounds = true;
  	// Bounds-only decode: it fills outWidth and outHeight without loading pixels.
  	BitmapFactory.decodeFile(_selfn , _bfpix);
  	
  	// For 90/270 degree rotation the width and height are swapped
  	if((_FRotate == 90)|| (_FRotate == 270)){
  		_ImgWd = _bfpix.outHeight;
  		_ImgHt = _bfpix.outWidth;			  
  	}else{
  		_ImgWd = _bfpix.outWidth;
  		_ImgHt = _bfpix.outHeight;			  			
  	}    			
  	
  	_ChgWd = _ViewWd;       				
    // Fit to width first, then to height if too tall. A 660x900 area with a 3000x2000 photo gives
    // 660x440. The product is divided as integers before rounding.
    _ChgHt = Math.round(_ChgWd * _ImgHt/_ImgWd);
      
    if( _ChgHt > _ViewHt){
    	_ChgHt = _ViewHt;       				
        _ChgWd = Math.round(_ChgHt * _ImgWd/_ImgHt);
    } 
    
		final BitmapFactory.Options _bf = new BitmapFactory.Options(); _bf.inSampleSize = 1; 
    _bf.inPurgeable = true; _bf.inDither = true;    				    				
    Bitmap tmpBmp = null;
    
    // Each OutOfMemoryError retries with double the sample size, up to 128. If every attempt
    // fails, tmpBmp stays null.
    try { tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
    } catch (OutOfMemoryError e) { 
       try {  _bf.inSampleSize = 2; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
       } catch (OutOfMemoryError e2) { 
          try {  _bf.inSampleSize = 4; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
          } catch (OutOfMemoryError e3) { 
             try {  _bf.inSampleSize = 8; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
             } catch (OutOfMemoryError e4) { 
                try {  _bf.inSampleSize = 16; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
                } catch (OutOfMemoryError e5) { 
                   try {  _bf.inSampleSize = 32; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
                   } catch (OutOfMemoryError e6) { 
                      try {  _bf.inSampleSize = 64; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
                      } catch (OutOfMemoryError e7) { 
                         try {  _bf.inSampleSize = 128; tmpBmp = BitmapFactory.decodeFile(_selfn , _bf);
                         } catch (OutOfMemoryError e8) { }
                      }
                   }
                }
             }
          }
       }
    }
    
    // Unrotated photo at the fitted size, used as the canvas for the rotated copy.
    Bitmap backbmp = Bitmap.createScaledBitmap(tmpBmp , _ChgWd,_ChgHt, true);
    Canvas backbmpcanvas = new Canvas(backbmp);    				
		Paint _backbmppaint = new Paint(); _backbmppaint.setARGB(255, 255,255, 255);
		_backbmppaint.setAntiAlias(true);
		
    if(_FRotate != 0){
    	final Bitmap mdlbmp;
    	
    	if((_FRotate == 90) || (_FRotate == 270)){
         // Scaled to the swapped size so the quarter turn yields exactly _ChgWd x _ChgHt.
         mdlbmp = Bitmap.createScaledBitmap(tmpBmp , _ChgHt,_ChgWd, true);
    	}else{
         mdlbmp = Bitmap.createScaledBitmap(tmpBmp , _ChgWd,_ChgHt, true);
    	}

    	final Matrix rtchgmt = new Matrix();
   		rtchgmt.postRotate(_FRotate);
   		final Bitmap rtchgBmp = Bitmap.createBitmap(mdlbmp, 0,0, mdlbmp.getWidth(),mdlbmp.getHeight(), rtchgmt, false);

   		int StX = 0;	
   		int StY = 0;    		
    	// The rotated copy has the same size as backbmp, so drawing it at the origin covers it
    	// completely.
    	backbmpcanvas.drawBitmap(rtchgBmp, StX,StY, _backbmppaint);		
      mdlbmp.recycle(); rtchgBmp.recycle(); 		    		
    }	
          				
    tmpBmp.recycle(); 			
          				

    // Centres the fitted photo in the drawing area; the same formula centres the frame.
    int StX = Math.round(_ViewWd/2 - _ChgWd/2);	
    int StY = Math.round(_ViewHt/2 - _ChgHt/2);	
        
  	dispbmp = Bitmap.createBitmap(_ViewWd,_ViewHt, Bitmap.Config.ARGB_8888);
  	
  	final Canvas  canvas = new Canvas(dispbmp);
    final Paint _mypaint = new Paint(); _mypaint.setARGB(255, 255,255, 255);    				    	
    _mypaint.setAntiAlias(true);
            			
    canvas.drawBitmap(backbmp, StX,StY, _mypaint);    				            			            			
            			
    backbmp.recycle();
    Drawable  topbk  = new   BitmapDrawable(dispbmp); 	
            			
    _ivedphotobookeditareaatrim.setBackgroundDrawable(topbk);   		
 
	}

  private void showMsg(String msg){
     Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }	
  
  /**
   * Recomputes the largest frame with the reference rectangle's shape that fits in the photo, then
   * narrows it by vidx pixels with the height scaled to match. Frame 600x400 with vidx 100 gives
   * 500x333, because integer division truncates.
   */
  private void makeTaeLineBar(int vidx){
		Log.d(TAG, "TRSIZE1:"+_arleft+"X"+_arright);
		Log.d(TAG, "TRSIZE2:"+_artop+"X"+_arbottom);
  	
  	int _arwd = _arright-_arleft;
  	int _arht = _arbottom-_artop;  	
  	
		_arSzW = _ChgWd;
	  _arSzH = Math.round(_arSzW * _arht/_arwd);
	  
		if( _arSzH > _ChgHt){
	  	_arSzH = _ChgHt;       				
	    _arSzW = Math.round(_arSzH * _arwd/_arht);
		} 
    Log.d(TAG, "URAS:"+_arSzW+"X"+_arSzW);  	
	  
  	if(vidx>0){
  		int _tmparSzW = _arSzW - vidx;
  		int _tmparSzH = Math.round(_arSzH * _tmparSzW/_arSzW);
  		_arSzW = _tmparSzW;
  		_arSzH = _tmparSzH;
  	}
	  
  	int stX = Math.round(_ViewWd/2 - _arSzW/2);	
  	int stY = Math.round(_ViewHt/2 - _arSzH/2);	

  	// A transparent, view-sized bitmap, so only the red border covers the photo background.
  	Bitmap  taeBmp = Bitmap.createBitmap(_ViewWd,_ViewHt, Bitmap.Config.ARGB_8888);

  	final Canvas  canvastae = new Canvas(taeBmp);
    final Paint _taepaint = new Paint();
    
    final Rect  objRect = new Rect();

    _taepaint.setARGB(255, 255,0, 0);    				        
    _taepaint.setAntiAlias(true);
  	
    // Each side is a filled 2-pixel strip drawn inside the frame's bounds.
    final int taeSize = 2;
    Log.d(TAG, "선그리기:"+stX+":"+stY+":"+_arSzW+":"+_arSzH);  	    
    //위선
    objRect.set(stX+0, stY+0, _arSzW+stX, stY+taeSize);       		
    canvastae.drawRect(objRect, _taepaint);

    //오른선
    objRect.set(_arSzW+stX-taeSize, stY+0, _arSzW+stX, _arSzH+stY);       		
    canvastae.drawRect(objRect, _taepaint);

    //아래선
    objRect.set(stX+0, _arSzH+stY-taeSize, _arSzW+stX, _arSzH+stY);       		
    canvastae.drawRect(objRect, _taepaint);

    //왼선
    objRect.set(stX+0, stY+0, stX+taeSize, _arSzH+stY);       		
    canvastae.drawRect(objRect, _taepaint);
    
    // Reduces to half the frame width and height, with integer halving.
    _Limleft = _ChgWd/2 - (_ChgWd/2 - _arSzW/2);
    _Limtop  = _ChgHt/2 - (_ChgHt/2 - _arSzH/2);
    
    _ivedphotobookeditareaatrim.setImageBitmap(taeBmp);   		
    
  }
  
	/**
	 * Recycles the bitmap behind the view's image drawable and detaches the drawable's callback.
	 */
	private static void recycleBitmap(ImageView iv){
		Drawable d = iv.getDrawable();
		if (d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable)d).getBitmap();
				b.recycle();
		}
		d.setCallback(null);
	}
		      
	@Override
	protected void onDestroy(){
		_ivedphotobookeditareaatrim.setBackgroundDrawable(null);	// 해제 구문이 필요
		// Closed before the posted setup ran, it holds no pictures yet.
		if (dispbmp != null) {
  		// The frame bitmap is recycled before the view lets go of it.
  		recycleBitmap(_ivedphotobookeditareaatrim); _ivedphotobookeditareaatrim.setImageBitmap(null);
			dispbmp.recycle();   	
		}
		super.onDestroy();
			
	}	    
  
}
