/*
 * Robolectric tests for the photo editor as the preview's edit button opens it. setUp writes a
 * blank 1200 x 1800 JPEG, starts the preview for it from Umn_main, clicks edit and builds
 * Umn_photoedit from the intent the preview recorded. Helpers read the bitmap behind the editor's
 * photo view, collect overlay views in the photo area by tag prefix and replay touches in the
 * touched view's own coordinates. Each test works one tool (colour filters, icons, frames or text)
 * and checks tags, layout params and what reaches the preview.
 */
package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The editor as the preview's edit button opens it, on a 1080 x 1920 phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowCopyBitmap.class)
public class PhotoEditTest {
	Umn_photoview pv;
	IntentForResult edIntent;
	Umn_photoedit ed;
	RelativeLayout area;

	@Before
	public void setUp() throws Exception {
		AppHost.grantAndMount();
		Umn_main m = AppHost.startMain();
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(1200, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		m.startActivityForResult(new Intent(m, Umn_photoview.class).putExtra("photodata", f.getPath()), 3002);
		pv = Robolectric.buildActivity(Umn_photoview.class, shadowOf(m).getNextStartedActivityForResult().intent)
				.setup().get();
		AppHost.run(200);
		pv.findViewById(R.id.photopreivew_ib_edit).performClick();
		// Robolectric records the started editor instead of launching it, so the editor is built
		// by hand from that recorded intent.
		edIntent = shadowOf(pv).getNextStartedActivityForResult();
		ed = Robolectric.buildActivity(Umn_photoedit.class, edIntent.intent).setup().get();
		AppHost.run(300);
		area = ed.findViewById(R.id.photoedit_ll_photoareamain);
	}

	@After
	public void end() {
		AppHost.endMain();
	}

	/**
	 * The editor puts the photo in the view's background, not its drawable, so it is read from
	 * there afresh on each call.
	 */
	Bitmap photo() {
		return ((BitmapDrawable) ed.findViewById(R.id.photoedit_iv_userphoto).getBackground()).getBitmap();
	}

	/** LEGACY bitmaps record what was drawn into them: a colour filter on the shown photo. */
	boolean filtered() {
		// A bitmap's recorded history only grows, so a false result after a true one means the
		// editor is showing a new bitmap.
		return shadowOf(photo()).getDescription().contains("ColorMatrixColorFilter");
	}

	/**
	 * Looks only at area's direct children, in child order, skips untagged ones and casts each
	 * match to ImageView; with no match it returns an empty list, which the delete checks rely on.
	 */
	ArrayList<ImageView> tagged(String prefix) {
		ArrayList<ImageView> r = new ArrayList<ImageView>();
		for (int i = 0; i < area.getChildCount(); i++) {
			Object t = area.getChildAt(i).getTag();
			if (t != null && t.toString().startsWith(prefix)) {
				r.add((ImageView) area.getChildAt(i));
			}
		}
		return r;
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A tap is a drag whose end equals its start: then no MOVE is sent, only DOWN and UP at one
	 * point. AppHost then runs for 200 ms so the view's response has happened before the caller
	 * asserts.
	 */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		if (x1 != x0 || y1 != y0) {
			touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		}
		touch(v, MotionEvent.ACTION_UP, x1, y1);
		AppHost.run(200);
	}

	static RelativeLayout.LayoutParams lp(View v) {
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}

	void click(int listId, int idx) {
		((ViewGroup) ed.findViewById(listId)).getChildAt(idx).performClick();
	}

	/** Types the text on the text screen the editor started and hands its result back. */
	void typeText(String old, String txt) {
		// Must follow an action that made the editor start the text screen, or the class check
		// fails. old is what that screen pre-fills: empty for new text, the current text when
		// re-editing. Its result goes back with its own code and intent.
		IntentForResult ti = shadowOf(ed).getNextStartedActivityForResult();
		assertEquals(Umn_photoedittxt.class.getName(), ti.intent.getComponent().getClassName());
		Umn_photoedittxt t = Robolectric.buildActivity(Umn_photoedittxt.class, ti.intent).setup().get();
		EditText et = t.findViewById(R.id.photoedittxt_et_jobtxt);
		assertEquals(old, et.getText().toString());
		et.setText(txt);
		t.findViewById(R.id.photoedittxt_ib_ok).performClick();
		shadowOf(ed).receiveResult(ti.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		AppHost.run(200);
	}

	@Test
	public void barsAndTwoColoursFilterThePhotoAndOkHandsShotBack() {
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Umn_photoedit.class.getName(), edIntent.intent.getComponent().getClassName());
		int w = pv.dispBmp.getWidth(), h = pv.dispBmp.getHeight();
		assertEquals(w, photo().getWidth());
		assertFalse(filtered());

		// the original, plain grey and each pair of the table
		ed.findViewById(R.id.photoedit_ib_btn7).performClick();
		assertEquals(View.VISIBLE, ed.findViewById(R.id.photoedit_ll_option7).getVisibility());
		ViewGroup two = ed.findViewById(R.id.photoedit_ll_twocolorlist);
		// Two children more than the table: child 0 is the original, which clears the filter
		// again, and the last child is the table's last pair.
		assertEquals(new Umn_photoedit_clr().twoclrtbl.length + 2, two.getChildCount());
		two.getChildAt(two.getChildCount() - 1).performClick();
		assertTrue(filtered());
		two.getChildAt(0).performClick();
		assertFalse(filtered());

		ed.findViewById(R.id.photoedit_ib_btn1).performClick();
		assertEquals(View.VISIBLE, ed.findViewById(R.id.photoedit_ll_option1).getVisibility());
		((SeekBar) ed.findViewById(R.id.photoedit_sb_option1)).setProgress(15);
		// Progress 15 filters, and setting 10 back shows an unfiltered photo, so 10 is this bar's
		// neutral value.
		assertTrue(filtered());
		((SeekBar) ed.findViewById(R.id.photoedit_sb_option1)).setProgress(10);
		assertFalse(filtered());
		((SeekBar) ed.findViewById(R.id.photoedit_sb_option11)).setProgress(0);
		((SeekBar) ed.findViewById(R.id.photoedit_sb_option12)).setProgress(20);
		assertTrue(filtered());
		assertEquals(w, photo().getWidth());

		// OK sets the preview's shotBmp directly, at dispBmp's size, before finishing; the result
		// is then forwarded by hand and the preview shows that same bitmap instance.
		ed.findViewById(R.id.photoedit_ib_ok).performClick();
		assertTrue(ed.isFinishing());
		assertEquals(w, pv.shotBmp.getWidth());
		assertEquals(h, pv.shotBmp.getHeight());
		shadowOf(pv).receiveResult(edIntent.intent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		ImageView shown = pv.findViewById(R.id.photopreview_iv_userphoto);
		assertSame(pv.shotBmp, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	@Test
	public void iconIsAddedMovedAndDeletedAndCancelHandsNothingBack() {
		ed.findViewById(R.id.photoedit_ib_btn4).performClick();
		assertEquals(View.VISIBLE, ed.findViewById(R.id.photoedit_ll_option4).getVisibility());
		click(R.id.photoedit_ll_iconlist, 2);
		AppHost.run(200);
		ArrayList<ImageView> icons = tagged("20");
		assertEquals(1, icons.size());
		ImageView ic = icons.get(0);
		assertTrue(ic.getTag().toString().endsWith("_2"));
		assertEquals(300, lp(ic).leftMargin);
		// Read after run(200), once the icon is laid out; the corner touches below sit 20 px in
		// from w and h.
		int w = ic.getWidth(), h = ic.getHeight();

		// first tap selects, a drag from the middle then moves it
		drag(ic, w / 2, h / 2, w / 2, h / 2);
		assertEquals(w, tagged("SIZECTL").get(0).getLayoutParams().width);
		drag(ic, w / 2, h / 2, w / 2 + 40, h / 2 - 30);
		// A drag of +40, -30 moves the left margin from 300 to 340 and the top margin to 270, so
		// the icon started 300 down as well.
		assertEquals(340, lp(ic).leftMargin);
		assertEquals(270, lp(ic).topMargin);
		assertEquals(View.VISIBLE, ic.getVisibility());

		// the bottom-left corner deletes it
		drag(ic, 20, h - 20, 20, h - 20);
		// DOWN and UP at (20, h - 20), inside the bottom-left corner, removes the view from area
		// entirely.
		assertEquals(0, tagged("20").size());

		// another, shrunk by the bottom-right corner past its own size, keeps a pixel
		click(R.id.photoedit_ll_iconlist, 2);
		AppHost.run(200);
		ImageView ic2 = tagged("20").get(0);
		drag(ic2, w / 2, h / 2, w / 2, h / 2);
		drag(ic2, w - 20, h - 20, -100, -100);
		// Dragging the bottom-right corner to (-100, -100) asks for a size below zero; the width
		// is held at 1 pixel.
		assertEquals(1, lp(ic2).width);

		ed.findViewById(R.id.photoedit_ib_cancel).performClick();
		assertTrue(ed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ed).getResultCode());
		assertNull(pv.shotBmp);

		// an editor closed before its first layout
		Robolectric.buildActivity(Umn_photoedit.class, edIntent.intent).create().destroy();
	}

	@Test
	public void frameIsPlacedOverThePhotoAndNoneRemovesIt() {
		ed.findViewById(R.id.photoedit_ib_btn6).performClick();
		assertEquals(View.VISIBLE, ed.findViewById(R.id.photoedit_ll_option6).getVisibility());
		click(R.id.photoedit_ll_framelist, 3);
		ImageView fr = tagged("FRAME").get(0);
		// The tag names the clicked entry, 3, and the frame sits over the photo at the same
		// margins and at dispBmp's width.
		assertEquals("FRAME___3", fr.getTag());
		View ph = ed.findViewById(R.id.photoedit_iv_userphoto);
		assertEquals(lp(ph).leftMargin, lp(fr).leftMargin);
		assertEquals(lp(ph).topMargin, lp(fr).topMargin);
		assertEquals(pv.dispBmp.getWidth(), lp(fr).width);
		click(R.id.photoedit_ll_framelist, 0);
		// Entry 0 reuses the same view: it is not removed but retagged NONE and given width 0.
		assertEquals("FRAME___NONE", fr.getTag());
		assertEquals(0, lp(fr).width);
	}

	@Test
	public void textIsAddedStyledAndEditedInPlace() {
		ed.findViewById(R.id.photoedit_ib_btn5).performClick();
		typeText("", "Hi\nthere");
		ImageView tx = tagged("FNT").get(0);
		// Fields are split by "___"; the line break is stored as EEE, so "Hi\nthere" becomes
		// HiEEEthere.
		assertEquals("FNT___1___HiEEEthere___0___1___0___1", tx.getTag());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.photoedit_ll_optionfnt1).getVisibility());

		// the bottom-right corner resizes it; the box holds through the style changes below
		int w = tx.getWidth(), h = tx.getHeight();
		// The corner moves 100 px on each axis, from (w - 20, h - 20) to (w + 80, h + 80), so the
		// width grows from w to w + 100.
		drag(tx, w - 20, h - 20, w + 80, h + 80);
		assertEquals(w + 100, lp(tx).width);

		// font 8 is the system's DroidSans, after the eight asset fonts
		ed.findViewById(R.id.photoedit_iv_optionfntname).performClick();
		assertEquals(9, ((ViewGroup) ed.findViewById(R.id.photoedit_ll_fontnamelist)).getChildCount());
		click(R.id.photoedit_ll_fontnamelist, 8);
		ed.findViewById(R.id.photoedit_iv_optionfntclr).performClick();
		click(R.id.photoedit_ll_fontclrlist, 4);
		ed.findViewById(R.id.photoedit_iv_optionfntbkclr).performClick();
		click(R.id.photoedit_ll_fontbkclrlist, 3);
		ed.findViewById(R.id.photoedit_iv_optionfntsrt).performClick();
		// Traced fields: the font field goes from 0 to the clicked 8, the colour field reads 5
		// after child 4, the background field 3 after child 3, and one srt click moves the last
		// field from 1 to 2.
		assertEquals("FNT___1___HiEEEthere___8___5___3___2", tx.getTag());
		assertEquals(w + 100, ((BitmapDrawable) tx.getDrawable()).getBitmap().getWidth());

		// a drag over the photo drops the selection; a tap selects the text again
		drag(area, 10, 10, 30, 30);
		assertEquals(0, tagged("SIZECTL").get(0).getLayoutParams().width);
		drag(tx, 200, 150, 200, 150);
		assertEquals(w + 100, tagged("SIZECTL").get(0).getLayoutParams().width);

		// drag it, then the top-left corner opens the text for editing
		drag(tx, 200, 150, 250, 210);
		int left = lp(tx).leftMargin, top = lp(tx).topMargin;
		drag(tx, 20, 20, 20, 20);
		typeText("Hi\nthere", "Bye");
		ArrayList<ImageView> txs = tagged("FNT");
		assertEquals(1, txs.size());
		// Re-editing replaces the text in place: one FNT view, its second field up from 1 to 2,
		// with style fields and margins kept.
		assertEquals("FNT___2___Bye___8___5___3___2", txs.get(0).getTag());
		assertEquals(left, lp(txs.get(0)).leftMargin);
		assertEquals(top, lp(txs.get(0)).topMargin);

		// deleting it by the bottom-left corner closes the text options
		int h2 = txs.get(0).getHeight();
		drag(txs.get(0), 20, h2 - 20, 20, h2 - 20);
		assertEquals(0, tagged("FNT").size());
		assertEquals(View.GONE, ed.findViewById(R.id.photoedit_ll_optionfnt1).getVisibility());
	}
}
