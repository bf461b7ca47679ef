package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Preview of one photo ("photodata", its file) cut to the print sheet's 2:3 ratio: crop, edit, save,
 * share, and print, which queues the picture and returns RESULT_OK to Umn_main.
 */
public class Umn_photoview extends Activity {
	private static final int REQUEST_PHOTOCROP = 3101;// 크롭
	private static final int REQUEST_PHOTOEDIT = 3102;// 편집
	public static Context mContext_photoview;

	private RelativeLayout _photopreivew_rl_top = null;
	private LinearLayout _photopreivew_ll_photoarea = null;
	private LinearLayout _photopreivew_ll_photoareainbox = null;
	private LinearLayout _photopreview_ll_divphoto = null;
	private LinearLayout _photopreivew_ll_buttonarea = null;
	private ImageButton _photopreivew_ib_close = null;
	private ImageButton _photopreivew_ib_edit = null;
	private ImageView _photopreview_iv_userphoto = null;
	private ImageView _photopreview_iv_printminus = null;
	private TextView _photopreivew_tv_printcnt = null;
	private ImageView _photopreview_iv_printplus = null;
	private ImageButton _photopreivew_ib_save = null;
	private ImageButton _photopreivew_ib_share = null;
	private ImageButton _photopreivew_ib_print = null;

	int _ratew = 1008; // 인화지 기준가로크기
	int _rateh = 1512; // 인화지 기준세로크기
	private int _BoxWd = 0;
	private int _BoxHt = 0;
	private int _PrintCnt = 1;
	private int _FRotate = 0;
	private String _selfn = "";

	// The preview's picture: what the preview shows, saves and prints.
	private Bitmap _userBmp = null;
	// A copy handed to Umn_photoedit, which recycles it when it closes.
	public Bitmap dispBmp = null;
	// Set by Umn_photoedit's OK.
	public Bitmap shotBmp = null;
	private WatingDialog _waitDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext_photoview = this;
		setContentView(R.layout.fmn_photoview);

		_selfn = getIntent().getStringExtra("photodata");
		_FRotate = get_PhotoRotate(_selfn);
		init_iViriable();

		// Posted so it runs after the first layout, when the bars have their heights.
		_photopreivew_rl_top.post(new Runnable() {
			public void run() {
				Window window = getWindow();
				int _ScrWd = window.findViewById(Window.ID_ANDROID_CONTENT).getWidth();
				int _ScrHt = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight();
				int _tmpHt = _ScrHt - _photopreivew_rl_top.getHeight()
						- _photopreview_ll_divphoto.getHeight() - _photopreivew_ll_buttonarea.getHeight();
				_photopreivew_ll_photoarea.setLayoutParams(new LinearLayout.LayoutParams(_ScrWd, _tmpHt, 0));

				// The sheet's box fitted into the area less a 30 px margin.
				int _ViewWd = _ScrWd - 30;
				int _ViewHt = _tmpHt - 30;
				_BoxHt = _ViewHt;
				_BoxWd = Math.round(_BoxHt * _ratew / _rateh);
				if ( _BoxWd > _ViewWd ) {
					_BoxWd = _ViewWd;
					_BoxHt = Math.round(_BoxWd * _rateh / _ratew);
				}
				_photopreivew_ll_photoareainbox.setLayoutParams(new LinearLayout.LayoutParams(_BoxWd, _BoxHt, 0));

				Load_UserPhoto(0, 0, 0, 0);
			}
		});
	}

	private void init_iViriable() {
		_photopreivew_rl_top = (RelativeLayout) findViewById(R.id.photopreivew_rl_top);
		_photopreivew_ll_photoarea = (LinearLayout) findViewById(R.id.photopreivew_ll_photoarea);
		_photopreivew_ll_photoareainbox = (LinearLayout) findViewById(R.id.photopreivew_ll_photoareainbox);
		_photopreview_ll_divphoto = (LinearLayout) findViewById(R.id.photopreview_ll_divphoto);
		_photopreivew_ll_buttonarea = (LinearLayout) findViewById(R.id.photopreivew_ll_buttonarea);

		_photopreivew_ib_close = (ImageButton) findViewById(R.id.photopreivew_ib_close);
		_photopreivew_ib_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		_photopreivew_ib_edit = (ImageButton) findViewById(R.id.photopreivew_ib_edit);
		_photopreivew_ib_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The editor reads dispBmp, recycles it when it closes and hides the dialog once it has
				// loaded; getResizeBitmap always makes a new bitmap.
				dispBmp = new ebit_imageSvFunc(Umn_photoview.this).getResizeBitmap(_userBmp, _BoxWd, _BoxHt);
				_waitDialog = new WatingDialog(mContext_photoview);
				_waitDialog.show();
				Intent i = new Intent(mContext_photoview, Umn_photoedit.class);
				startActivityForResult(i, REQUEST_PHOTOEDIT);
			}
		});

		_photopreview_iv_userphoto = (ImageView) findViewById(R.id.photopreview_iv_userphoto);
		_photopreview_iv_userphoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the rectangle's ratio counts: the crop frame keeps the sheet's shape.
				Intent i = new Intent(mContext_photoview, Umn_photoeditcrop.class);
				i.putExtra("arleft", 0);
				i.putExtra("artop", 0);
				i.putExtra("arright", _ratew);
				i.putExtra("arbottom", _rateh);
				i.putExtra("selfn", _selfn);
				i.putExtra("arorotate", _FRotate == 0 ? "" : Integer.toString(_FRotate));
				startActivityForResult(i, REQUEST_PHOTOCROP);
			}
		});

		_photopreivew_tv_printcnt = (TextView) findViewById(R.id.photopreivew_tv_printcnt);
		_photopreview_iv_printminus = (ImageView) findViewById(R.id.photopreview_iv_printminus);
		_photopreview_iv_printminus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( _PrintCnt > 1 ) {
					_PrintCnt--;
				}
				_photopreivew_tv_printcnt.setText(Integer.toString(_PrintCnt));
			}
		});
		_photopreview_iv_printplus = (ImageView) findViewById(R.id.photopreview_iv_printplus);
		_photopreview_iv_printplus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_PrintCnt++;
				_photopreivew_tv_printcnt.setText(Integer.toString(_PrintCnt));
			}
		});

		_photopreivew_ib_save = (ImageButton) findViewById(R.id.photopreivew_ib_save);
		_photopreivew_ib_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String svfn = Save_UserPhoto("minimiR20");
				Toast.makeText(mContext_photoview, "Saved: " + svfn, Toast.LENGTH_SHORT).show();
			}
		});

		_photopreivew_ib_share = (ImageButton) findViewById(R.id.photopreivew_ib_share);
		_photopreivew_ib_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String svfn = Save_UserPhoto("minimiR20");
				Uri svuri = FileProvider.getUriForFile(mContext_photoview, "com.ixmebex.minimi.fileprovider", new File(svfn));
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/jpeg");
				i.putExtra(Intent.EXTRA_STREAM, svuri);
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(i, "Share"));
			}
		});

		_photopreivew_ib_print = (ImageButton) findViewById(R.id.photopreivew_ib_print);
		_photopreivew_ib_print.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String prnfn = Save_UserPhoto("minimiprn");
				String prndt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

				// One job per entry of the three parallel lists, as Umn_main and Umn_printqueue read them.
				SharedPreferences pref = getSharedPreferences("minimi", MODE_PRIVATE);
				String revprndt = pref.getString("minimiprndt", "");
				SharedPreferences.Editor ed = pref.edit();
				if ( revprndt.equals("") ) {
					ed.putString("minimiprndt", prndt);
					ed.putString("minimiprnfn", prnfn);
					ed.putString("minimiprncnt", Integer.toString(_PrintCnt));
				} else {
					ed.putString("minimiprndt", revprndt + "___" + prndt);
					ed.putString("minimiprnfn", pref.getString("minimiprnfn", "") + "___" + prnfn);
					ed.putString("minimiprncnt", pref.getString("minimiprncnt", "") + "___" + _PrintCnt);
				}
				ed.commit();

				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * The photo's rotation in degrees from its EXIF orientation, 0 when it has none.
	 */
	private int get_PhotoRotate(String vFile) {
		int exifori = ExifInterface.ORIENTATION_NORMAL;
		try {
			exifori = new ExifInterface(vFile).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
		}
		if ( exifori == ExifInterface.ORIENTATION_ROTATE_90 ) {
			return 90;
		} else if ( exifori == ExifInterface.ORIENTATION_ROTATE_180 ) {
			return 180;
		} else if ( exifori == ExifInterface.ORIENTATION_ROTATE_270 ) {
			return 270;
		}
		return 0;
	}

	/**
	 * Cuts the upright photo to vX, vY, vW, vH (photo pixels, as the crop returns them) or, when vW
	 * is 0, to the largest centred part of the sheet's ratio, and shows it.
	 */
	private void Load_UserPhoto(int vX, int vY, int vW, int vH) {
		// Big photos are decoded at a power-of-two sample so the longer side stays under 2048.
		final BitmapFactory.Options _bf = new BitmapFactory.Options();
		_bf.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_selfn, _bf);
		int smpl = 1;
		while ( Math.max(_bf.outWidth, _bf.outHeight) / smpl > 2048 ) {
			smpl *= 2;
		}
		_bf.inJustDecodeBounds = false;
		_bf.inSampleSize = smpl;
		Bitmap srcBmp = BitmapFactory.decodeFile(_selfn, _bf);
		if ( _FRotate != 0 ) {
			Matrix rtchgmt = new Matrix();
			rtchgmt.postRotate(_FRotate);
			srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), rtchgmt, true);
		}
		int srcwd = srcBmp.getWidth();
		int srcht = srcBmp.getHeight();

		if ( vW == 0 ) {
			vH = srcht;
			vW = Math.round(vH * _ratew / _rateh);
			if ( vW > srcwd ) {
				vW = srcwd;
				vH = Math.round(vW * _rateh / _ratew);
			}
			vX = (srcwd - vW) / 2;
			vY = (srcht - vH) / 2;
		} else {
			vX = vX / smpl; vY = vY / smpl; vW = vW / smpl; vH = vH / smpl;
			// Rounding in the crop may reach one pixel past the edge.
			vW = Math.min(vW, srcwd - vX);
			vH = Math.min(vH, srcht - vY);
		}
		_userBmp = Bitmap.createBitmap(srcBmp, vX, vY, vW, vH);
		_photopreview_iv_userphoto.setImageBitmap(_userBmp);
	}

	/**
	 * Saves the preview's picture as <external storage>/<vFolder>/<time>.jpg and returns the path.
	 */
	private String Save_UserPhoto(String vFolder) {
		ebit_imageSvFunc ebitCtl = new ebit_imageSvFunc(this);
		String svname = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		return ebitCtl.saveBitmaptoJpeg(_userBmp, vFolder, svname);
	}

	public void hide_waitDialog() {
		_waitDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PHOTOCROP:
			if ( resultCode == RESULT_OK ) {
				Load_UserPhoto(Integer.parseInt(data.getStringExtra("realmovex")),
						Integer.parseInt(data.getStringExtra("realmovey")),
						Integer.parseInt(data.getStringExtra("realmovew")),
						Integer.parseInt(data.getStringExtra("realmoveh")));
			}
			break;
		case REQUEST_PHOTOEDIT:
			if ( resultCode == RESULT_OK ) {
				_userBmp = shotBmp;
				_photopreview_iv_userphoto.setImageBitmap(_userBmp);
			}
			break;
		}
	}
}
