/*
 * Bitmap helpers: save a bitmap as a JPEG under external storage and ask the media scanner to
 * index it; rotate, resize, or copy a bitmap into a new ARGB_8888 one. The Activity passed in is
 * used only to send the scan broadcast.
 */
package com.ixmebex.minimi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ebit_imageSvFunc {
	
	private Activity mImgActivity;
	private static final String TAG = "ShopLocProvider";

	public ebit_imageSvFunc(Activity ac){

		mImgActivity = ac;
	}
	
	
	//Jpeg 포맷으로 이미지 파일로 저장하기
	public String saveBitmaptoJpeg(Bitmap bitmap, String folder,
			String name) {

		// The source is drawn onto a new bitmap, and only this copy is recycled at the end, so the
		// caller's bitmap stays usable.
		Bitmap svBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint _mypaint = new Paint();
    	Canvas canvas = new Canvas(svBitmap);	
    	_mypaint.setARGB(255, 255, 255, 255);
        _mypaint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, 0, 0, _mypaint);
        
		String ex_storage =new StringBuilder((Environment.getExternalStorageDirectory().getAbsolutePath())).toString();
		// Get Absolute Path in External Sdcard
		String folder_path = new StringBuilder(ex_storage).append("/").append(folder).toString();
		// Folder "minimi" and name "a1" give <external storage>/minimi/a1.jpg.
		String sv_path = new StringBuilder(folder_path).append("/")
				.append(name).append(".jpg").toString();

		try {

			File file_path;

			file_path = new File(folder_path);

			file_path.mkdirs();

			// mkdirs returns false when the folder already exists, so the result is checked with
			// isDirectory and creation is tried once more.
			if (!file_path.isDirectory()) {
				file_path.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(sv_path);

			// JPEG quality is 50 on the 0-100 scale.
			svBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

			out.close();
			
			
			//Media scan
			galleryAddPic(sv_path);

		} catch (FileNotFoundException e) {
			// Failures are only logged, and sv_path is still returned, so the return value does
			// not show whether a file was written.
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "기타오류:" + e.getMessage());
		}

		//이미지 리소스 해제 
		svBitmap.recycle();
		
		return sv_path;

	}
	
	//Media scan
	public void galleryAddPic(String currentPhotoPath) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(currentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    mImgActivity.sendBroadcast(mediaScanIntent);
	}
	
	
	//회전 (항상 90도)
	public Bitmap getRotateBitmap(Bitmap srcBmp, int vRotate){
		
		Matrix matrix = new Matrix();
        matrix.postRotate(90);
 
        // With a 90 degree rotation the output swaps width and height: 400x300 becomes 300x400.
        return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
	}
	
	//Bitmap을 Resize함
	public Bitmap getResizeBitmap(Bitmap srcBmp, int vWd, int vHt){
		
		// The copy is scaled to exactly vWd by vHt, without keeping the aspect ratio.
		Bitmap rsBitmap = getCopyBitmap(srcBmp);
		rsBitmap = Bitmap.createScaledBitmap(rsBitmap, vWd, vHt, true);
		
		return rsBitmap;
	}
	
	//Bitmap 복사 
	public Bitmap getCopyBitmap(Bitmap srcBmp){
		// The result is a new ARGB_8888 bitmap the size of the source, whatever the source's
		// config, with the source drawn at the origin.
		Bitmap rtnBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tmpcanvas = new Canvas(rtnBmp);
		Paint _tmpmypaint = new Paint();
		_tmpmypaint.setARGB(255, 255, 255, 255);
		_tmpmypaint.setAntiAlias(true);
		tmpcanvas.drawBitmap(srcBmp, 0f, 0f, _tmpmypaint);
		
		return rtnBmp;
	}

}
