/*
 * Shows the list of queued print entries kept in the "minimi" preferences as three parallel
 * "___"-joined strings of dates, file paths and counts, where the same index in each string
 * describes one entry. In onCreate a runnable posted to the top bar runs after layout: it sizes
 * the photo area, prunes entries whose file is missing or empty, then builds alist and its adapter
 * from the stored strings. Each row's delete button removes that index from all three strings, the
 * file and alist. Change_MinimiPrintQueue sends a message to handler, which rebuilds alist from
 * the preferences. mContext_printqueue holds the running instance, and onDestroy clears the
 * queueyn flag on Umn_main.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Umn_printqueue extends Activity {
	/**
	 * Assigned in onCreate; the close button and the delete broadcast both go through it.
	 */
	public static Context mContext_printqueue;
	
	/**
	 * Created in a field initializer on the thread that builds the activity, so handleMessage runs
	 * there. It uses alist and imgadapter, which are only assigned once the posted runnable in
	 * onCreate has run, so no message may arrive before then.
	 */
	final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	SharedPreferences pref = getSharedPreferences("minimi", Activity.MODE_PRIVATE);
        	String revprndt = pref.getString("minimiprndt", "");
        	String revprnfn = pref.getString("minimiprnfn", "");
        	
        	// The list is cleared first so that a rebuild replaces the old rows instead of
        	// appending to them.
        	alist.clear();
        	
        	if (revprndt==null){
        		revprndt = ""; revprnfn = "";
        	}
        	
        	// "" means no entries. Splitting "" would give one empty element and thus one blank
        	// row, so that case is skipped.
        	if (revprndt.equals("")==false){
        		// The two arrays are matched by index: "d0___d1" with "/a.jpg___/b.jpg" gives rows
        		// (d0, /a.jpg) and (d1, /b.jpg). The file array needs at least as many elements as
        		// the date array.
        		String[] btDateArr = revprndt.split("___");
        		String[] btFileArr = revprnfn.split("___");
        		for (int i=0; i<btDateArr.length; i++){
        			String btDate = btDateArr[i];
        			String btFile = btFileArr[i];
        			alist.add(new queueData(getApplicationContext(), btDate, btFile));
        		}
        	}
        	
        	imgadapter.notifyDataSetChanged();
        }
    };
	private RelativeLayout _printqueue_rl_top = null;
	private ImageButton _printqueue_ib_close = null;
	private LinearLayout _printqueue_ll_photoarea = null;
	
	private ListView _prinqueue_lv_queuelist = null;
	ArrayList<queueData> alist; //출력 대기 리스트
	queueAdapter imgadapter;
	
	private int _ScrWd = 0;
	private int _ScrHt = 0;
	private int _ViewWd = 0;
	private int _ViewHt = 0;
	
	private String devicelistStr;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext_printqueue = this;
	    
        setContentView(R.layout.fmn_printqueue);
        init_iViriable();
        
        // post() runs after the first layout pass, so getWidth and getHeight return measured sizes
        // instead of 0.
        _printqueue_rl_top.post(new Runnable(){
        	@Override
            public void run() {
        		Window window = getWindow(); 
                _ScrWd = window.findViewById(android.R.id.content).getWidth(); 
                _ScrHt = window.findViewById(android.R.id.content).getHeight();
                
                int _tmpWd = _ScrWd;
                // The photo area takes what the top bar leaves: a 1920 px content height with a
                // 150 px bar gives 1770.
                int _tmpHt = _ScrHt - _printqueue_rl_top.getHeight();
                _printqueue_ll_photoarea.setLayoutParams(new LinearLayout.LayoutParams(_tmpWd, _tmpHt, 0));
                
                _ViewWd = (_tmpWd - 30);
    	        _ViewHt = (_tmpHt - 30);
        	    
                // Pruning comes first so that the list built next and the stored strings share the
                // same indices, which QueueDeleteClick relies on when it maps a row position to a
                // string index.
                init_RealFnChk();	//실제 파일이 없는 항목 정리
                Load_PrintQueue();
            	init_iScreen();
            	init_iUserData();
            	
            }
        });
        
    }
    
    
    @Override
    public void onDestroy() {
	    
	    //Flag값
    	((Umn_main)Umn_main.mContext_main).queueyn = false;
	    
	    super.onDestroy();
    }



	/**
	 * Looks up the views used later; the close button finishes this activity through
	 * mContext_printqueue.
	 */
	private void init_iViriable(){ 

		_printqueue_rl_top = (RelativeLayout) findViewById(R.id.printqueue_rl_top);	
		_printqueue_ll_photoarea = (LinearLayout) findViewById(R.id.printqueue_ll_photoarea);
		
		_printqueue_ib_close = (ImageButton) findViewById(R.id.printqueue_ib_close);
		_printqueue_ib_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	((Activity)mContext_printqueue).finish();
            }
        });
		
		_prinqueue_lv_queuelist = (ListView) findViewById(R.id.prinqueue_lv_queuelist);
	}
	
	private void init_iScreen(){
	}
	
	private void Load_PrintQueue() {
		
		String tmpminimiprndt = null, tmpminimiprnfn = null;
		
		SharedPreferences pref = getSharedPreferences("minimi", Activity.MODE_PRIVATE);
    	tmpminimiprndt = pref.getString("minimiprndt", "");
    	tmpminimiprnfn = pref.getString("minimiprnfn", "");
	}
	
	/**
	 * Creates the list and the adapter that wraps it, then fills the list with the same parsing as
	 * handler. Rows added here before the adapter first draws need no notify call.
	 */
	private void init_iUserData(){
		
		alist = new ArrayList<queueData>();
		imgadapter = new queueAdapter(this, alist);
		
		_prinqueue_lv_queuelist.setAdapter(imgadapter);
		
		SharedPreferences pref = getSharedPreferences("minimi", Activity.MODE_PRIVATE);
    	String revprndt = pref.getString("minimiprndt", "");
    	String revprnfn = pref.getString("minimiprnfn", "");
		
    	if (revprndt==null){
    		revprndt = ""; revprnfn = "";
    	}
    	
    	if (revprndt.equals("")==false){
    		String[] btDateArr = revprndt.split("___");
    		String[] btFileArr = revprnfn.split("___");
    		for (int i=0; i<btDateArr.length; i++){
    			String btDate = btDateArr[i];
    			String btFile = btFileArr[i];
    			alist.add(new queueData(getApplicationContext(), btDate, btFile));
    		}
    	}
	}
	
	//파일이 없거나 비어 있는 항목 삭제처리 
	private void init_RealFnChk() {
    	// Rebuilds all three strings, keeping only entries whose file exists and has a nonzero
    	// length, and writes them back. The counts array is read with the same index, so it needs
    	// an element for every kept index.
    	SharedPreferences pref = getSharedPreferences("minimi", Activity.MODE_PRIVATE);
    	String revprndt = pref.getString("minimiprndt", "");
    	String revprnfn = pref.getString("minimiprnfn", "");
    	String[] btCntArr = pref.getString("minimiprncnt", "").split("___");
    	
    	if (revprndt==null){
    		revprndt = ""; revprnfn = "";
    	}
    	
    	// With no stored dates nothing is written back.
    	if (revprndt.equals("")==false){
    		//실제적인 데이터 검색
    		String newDateStr = "", newFileStr = "", newCntStr = "";
    		String[] btDateArr = revprndt.split("___");
    		String[] btFileArr = revprnfn.split("___");
    		for (int i=0; i<btDateArr.length; i++){
    			String tmpdate = btDateArr[i];
    			String tmpfn = btFileArr[i];
    			File oFile = new File(tmpfn);
    			if (oFile.exists() && oFile.length()>0){
    				// The first kept entry starts each string without a separator, and later ones
    				// prepend "___". Keeping entries 0 and 2 of "d0___d1___d2" gives "d0___d2".
    				if (newDateStr.equals("")==true){
    					newDateStr = tmpdate;
    					newFileStr = tmpfn;
    					newCntStr = btCntArr[i];
    				}
    				else {
    					newDateStr += ("___"+tmpdate);
    					newFileStr += ("___"+tmpfn);
    					newCntStr += ("___"+btCntArr[i]);
    				}
    			}
    		}
    		
    		//조건에 따라 데이터 다시 리스트 구성
    		SharedPreferences.Editor ed = getSharedPreferences("minimi", Activity.MODE_PRIVATE).edit();  
        	ed.putString("minimiprndt", newDateStr);  
        	ed.putString("minimiprnfn", newFileStr);  
        	ed.putString("minimiprncnt", newCntStr);  
        	// commit() writes synchronously, so the reads in Load_PrintQueue and init_iUserData
        	// that follow in the runnable see the pruned values.
        	ed.commit();  
    	}
	}
	
	/**
	 * vValue is the row position as text, taken from the delete button's tag. The method drops
	 * that entry from all three stored strings and from alist, deletes its file, and broadcasts a scan
	 * so the gallery updates.
	 */
	private void QueueDeleteClick(String vValue) {
		
		SharedPreferences pref = getSharedPreferences("minimi", Activity.MODE_PRIVATE);
    	String revprndt = pref.getString("minimiprndt", "");
    	String revprnfn = pref.getString("minimiprnfn", "");
    	String[] btCntArr = pref.getString("minimiprncnt", "").split("___");
		
    	if (revprndt==null){
    		revprndt = ""; revprnfn = "";
    	}
		
		// The tag comes from an int row position, so it parses. That position equals the string
		// index only while alist and the stored strings are in the same order.
		int posval = Integer.parseInt(vValue);
		String newDateStr = "", newFileStr = "", newCntStr = "";
		// With no stored dates the three keys are still rewritten as "" below, and
		// alist.remove(posval) still runs.
		if (revprndt.equals("")==false){
    		//해당 파일 삭제
    		String[] btDateArr = revprndt.split("___");
    		String[] btFileArr = revprnfn.split("___");
    		for (int i=0; i<btDateArr.length; i++){
    			// The matched index is left out of the rebuilt strings. Deleting position 1 of
    			// "d0___d1___d2" leaves "d0___d2".
    			if (posval==i){
    				String tmpfn = btFileArr[i];
    				
    				File oFile = new File(tmpfn);
    				// When the file is already gone, nothing is deleted or broadcast, but the
    				// entry is still dropped.
    				if (oFile.exists()){
						oFile.delete();
						//삭제했음 알려줌
						mContext_printqueue.sendBroadcast(  
								new Intent(  
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
										Uri.fromFile(oFile) ) ); 
					}
    			}
    			else {
    				String tmpdate = btDateArr[i];
    				String tmpfn = btFileArr[i];
    				if (newDateStr.equals("")==true){
    					newDateStr = tmpdate;
    					newFileStr = tmpfn;
    					newCntStr = btCntArr[i];
    				}
    				else {
    					newDateStr += ("___"+tmpdate);
    					newFileStr += ("___"+tmpfn);
    					newCntStr += ("___"+btCntArr[i]);
    				}
    			}
    		}
    		
    	}
		
		//조건에 따라 데이터 다시 리스트 구성
		SharedPreferences.Editor ed = getSharedPreferences("minimi", Activity.MODE_PRIVATE).edit();  
    	ed.putString("minimiprndt", newDateStr);  
    	ed.putString("minimiprnfn", newFileStr);  
    	ed.putString("minimiprncnt", newCntStr);  
    	ed.commit();  
    	
    	// Removing by the same index keeps alist aligned with the rewritten strings, so later row
    	// positions still match.
    	alist.remove(posval);
    	imgadapter.notifyDataSetChanged();

	}
	
	/**
	 * Only queues a message; the rebuild itself runs later in handler.handleMessage on the
	 * handler's thread.
	 */
	public void Change_MinimiPrintQueue(){
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}
	
	//데이터 값 관리
    class queueData{
    	private String m_szorderdate;
    	private String m_szorderfile;
    	
    	public queueData(Context context, String p_szOrderDate, String p_szOrderFile){
    		m_szorderdate = p_szOrderDate;
    		m_szorderfile = p_szOrderFile;
        }
        
        public String getOrderDate(){
        	return m_szorderdate;
        }
        
        public String getOrderFile(){
        	return m_szorderfile;
        }
    }
    
    //출력 대기 어댑터
    private class queueAdapter extends ArrayAdapter<queueData>{
		private LayoutInflater mInflater;
		public int THUMWD = 70; //썸네일 너비
        public int THUMHT = 70; //썸네일 높이
		
		/**
		 * Resource 0 is passed because getView inflates its own row layout. The adapter wraps
		 * alist itself, so changes to that list show after notifyDataSetChanged.
		 */
		public queueAdapter(Context context, ArrayList<queueData> object) {
			super(context, 0, object);
			mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}
		
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view;

            // A recycled row view is reused; otherwise a new one is inflated.
            if (v == null){
            	view = mInflater.inflate(R.layout.fmn_printqueue_layout, null);
            } else {
                view = v;
            }
            final queueData data = getItem(position);

            if (data != null){
            	//일자 
            	TextView tvQueDate = (TextView) view.findViewById(R.id.printqueue_cell_tv_userdate);
            	tvQueDate.setText(data.getOrderDate());
                
            	//삭제 버튼
            	ImageView btn_delete = (ImageView)view.findViewById(R.id.printqueue_cell_iv_userfiledelete);
            	// The position is stored on the button and read back on click. The listener is set
            	// again on every bind, so a recycled view always deletes its current row.
            	btn_delete.setTag(position);
            	btn_delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	QueueDeleteClick(v.getTag().toString());
                    }
                });
            	
            	//이미지
            	Bitmap dispbmp = Bitmap.createBitmap(THUMWD, THUMHT, Bitmap.Config.ARGB_8888);
                Paint _mypaint = new Paint();
	        	Canvas canvas = new Canvas(dispbmp);	
	        	
	        	_mypaint.setARGB(255, 255, 255, 255);
                _mypaint.setAntiAlias(true);
                canvas.drawRect(0, 0, THUMWD, THUMHT, _mypaint);
                
                String urfile = data.getOrderFile();
                
                BitmapFactory.Options _bf = new BitmapFactory.Options();
                // The file is decoded at 1/8 of each side, e.g. 4000x3000 becomes 500x375, which
                // is enough for a 70 px thumbnail.
                _bf.inSampleSize = 8;
                
    			Bitmap srcbmp = BitmapFactory.decodeFile(urfile, _bf);
    			// A file removed since the screen opened, or not an image, shows a blank thumbnail.
    			if (srcbmp == null) {
    				srcbmp = Bitmap.createBitmap(THUMWD, THUMHT, Bitmap.Config.ARGB_8888);
    			}


    			int tmpwd = srcbmp.getWidth();
    			int tmpht = srcbmp.getHeight();
    			int cvtwd = THUMWD;
    			// The image is scaled to fill the square and overflow on one axis. For 400x300,
    			// the height 70*300/400 = 52 is below 70, so height becomes 70 and width
    			// 70*400/300 = 93. Integer division truncates before Math.round sees the value.
    			int cvtht = Math.round((cvtwd*tmpht)/tmpwd);
    			int stx, sty;
    			if (cvtht<THUMHT){
    				cvtht = THUMHT;
    				cvtwd = Math.round((cvtht*tmpwd)/tmpht);
    			}
    			
    			// The overflowing axis is centered with a negative offset: the 93x70 case gets stx
    			// = 35 - 46 = -11, cropping about 11 px on each side. A 300x400 source gets sty =
    			// -11 instead.
    			if (cvtwd==THUMWD) {
    				stx = 0;
    				sty = Math.round(THUMHT/2 - cvtht/2);
    			}
    			else {
    				sty = 0;
    				stx = Math.round(THUMWD/2 - cvtwd/2);
    			}
    			
    			srcbmp = Bitmap.createScaledBitmap(srcbmp, cvtwd, cvtht, true);
    			canvas.drawBitmap(srcbmp, stx, sty, _mypaint);
    			
    			
    			ImageView iv = (ImageView) view.findViewById(R.id.printqueue_cell_iv_userfile);
    			
    			// The thumbnail is already square, so CENTER_CROP only fits it to the view.
    			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			iv.setImageBitmap(dispbmp);
            }

            return view;
        }
    }
}
