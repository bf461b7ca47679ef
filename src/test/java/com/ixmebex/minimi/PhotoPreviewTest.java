/*
 * Robolectric tests of the preview screen Umn_photoview as a tap on main's grid opens it. setUp
 * writes one blank 300 x 200 JPEG and registers MediaStoreStandIn before main starts; tap() clicks
 * grid position 0 and checks the started intent carries the photo path, and open() builds the
 * preview from it and idles the main looper. The tests cover queueing prints in the "minimi"
 * preferences, cropping, the hand-off to the editor, saving and sharing.
 */
package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {
	Umn_main m;
	String photo;

	@Before
	public void setUp() throws Exception {
		AppHost.grantAndMount();
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		photo = f.getPath();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		m = AppHost.startMain();
	}

	@After
	public void end() {
		AppHost.endMain();
	}

	/** Taps the photo in Umn_main's grid, which starts the preview. */
	IntentForResult tap() {
		GridView grid = (GridView)m.findViewById(R.id.main_gv_photolist);
		grid.performItemClick(null, 0, 0);
		IntentForResult ifr = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(photo, ifr.intent.getStringExtra("photodata"));
		return ifr;
	}

	Umn_photoview open(IntentForResult ifr) {
		Umn_photoview v = Robolectric.buildActivity(Umn_photoview.class, ifr.intent).setup().get();
		// Idles the main looper so work the preview posted has run before the caller reads its
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	Bitmap shown(Activity v) {
		return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.photopreview_iv_userphoto)).getDrawable()).getBitmap();
	}

	@Test
	public void printQueuesJobAndMainOpensQueue() {
		IntentForResult ifr = tap();
		Umn_photoview v = open(ifr);
		// the centred 2:3 part of the 300x200 photo
		assertEquals(133, shown(v).getWidth());
		assertEquals(200, shown(v).getHeight());
		v.findViewById(R.id.photopreview_iv_printminus).performClick();
		v.findViewById(R.id.photopreview_iv_printplus).performClick();
		v.findViewById(R.id.photopreview_iv_printplus).performClick();
		assertEquals("3", ((TextView) v.findViewById(R.id.photopreivew_tv_printcnt)).getText().toString());
		v.findViewById(R.id.photopreivew_ib_print).performClick();
		assertTrue(v.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());

		Umn_photoview v2 = open(tap());
		v2.findViewById(R.id.photopreivew_ib_print).performClick();
		SharedPreferences p = m.getSharedPreferences("minimi", Context.MODE_PRIVATE);
		// Each print appends one entry to three lists kept in step and joined by "___": dates,
		// file paths and copy counts.
		String[] fn = p.getString("minimiprnfn", "").split("___");
		assertEquals(2, p.getString("minimiprndt", "").split("___").length);
		assertEquals(2, fn.length);
		// The first job has 3 copies, the second the default of 1; since 1, minus, plus, plus
		// gives 3, minus stops at 1.
		assertEquals("3___1", p.getString("minimiprncnt", ""));
		// The queued file is written under a minimiprn folder, not left at the source path.
		assertTrue(fn[0].contains("/minimiprn/") && new File(fn[0]).length() > 0);

		// Forwarding the first preview's OK result makes main open Umn_printqueue and set queueyn.
		shadowOf(m).receiveResult(ifr.intent, Activity.RESULT_OK, null);
		assertEquals(Umn_printqueue.class.getName(),
				shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(m.queueyn);
	}

	@Test
	public void cropResultCutsShownPicture() {
		Umn_photoview v = open(tap());
		v.findViewById(R.id.photopreview_iv_userphoto).performClick();
		IntentForResult cr = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(Umn_photoeditcrop.class.getName(), cr.intent.getComponent().getClassName());
		assertEquals(photo, cr.intent.getStringExtra("selfn"));
		assertEquals("", cr.intent.getStringExtra("arorotate"));

		Umn_photoeditcrop c = Robolectric.buildActivity(Umn_photoeditcrop.class, cr.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar sb = (SeekBar) c.findViewById(R.id.sebedphotobookeditareaaguage);
		// With the bar at half its range the reported crop width lands between 40 and 100 px.
		sb.setProgress(sb.getMax() / 2);
		// drag the frame 20 px left
		ViewGroup area = (ViewGroup) c.findViewById(R.id.lledphotobookeditareaaview);
		// DOWN at x 100 then MOVE to x 80 drags the frame 20 px left; no UP is sent before OK.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 100, 0));
		c.findViewById(R.id.photoeditcrop_ib_ok).performClick();
		Intent res = shadowOf(c).getResultIntent();
		int w = Integer.parseInt(res.getStringExtra("realmovew"));
		int h = Integer.parseInt(res.getStringExtra("realmoveh"));
		assertTrue(w > 40 && w < 100);
		// left of the centred frame's (300 - w) / 2
		assertTrue(Integer.parseInt(res.getStringExtra("realmovex")) < (300 - w) / 2 - 10);

		shadowOf(v).receiveResult(cr.intent, Activity.RESULT_OK, res);
		// The preview then shows a picture of exactly the cropped w x h.
		assertEquals(w, shown(v).getWidth());
		assertEquals(h, shown(v).getHeight());

		// a crop screen closed before its first layout
		Robolectric.buildActivity(Umn_photoeditcrop.class, cr.intent).create().destroy();
	}

	/** The editor's side as Umn_photoedit plays it: read dispBmp, hide the dialog, set shotBmp, OK. */
	@Test
	public void editHandOverShowsShot() {
		Umn_photoview v = open(tap());
		v.findViewById(R.id.photopreivew_ib_edit).performClick();
		IntentForResult er = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(Umn_photoedit.class.getName(), er.intent.getComponent().getClassName());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The editor's side is played through the static mContext_photoview.
		Umn_photoview pv = (Umn_photoview) Umn_photoview.mContext_photoview;
		// dispBmp is a bitmap of its own, not the one shown.
		assertNotSame(shown(v), pv.dispBmp);
		pv.dispBmp.recycle();
		pv.hide_waitDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pv.shotBmp = Bitmap.createBitmap(90, 135, Bitmap.Config.ARGB_8888);
		shadowOf(v).receiveResult(er.intent, Activity.RESULT_OK, new Intent());
		// On OK the preview shows shotBmp itself, not a copy.
		assertSame(pv.shotBmp, shown(v));
	}

	@Test
	public void saveWritesJpegAndShareSendsIt() throws Exception {
		Umn_photoview v = open(tap());
		v.findViewById(R.id.photopreivew_ib_save).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "minimiR20");
		// Save writes exactly one file to its folder under external storage and names it in the
		// toast.
		assertEquals(1, dir.listFiles().length);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(dir.listFiles()[0].getName()));

		v.findViewById(R.id.photopreivew_ib_share).performClick();
		Intent ch = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
		Intent send = ch.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.ixmebex.minimi.fileprovider", u.getAuthority());
		InputStream in = v.getContentResolver().openInputStream(u);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the shared stream is a JPEG.
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
	}
}
