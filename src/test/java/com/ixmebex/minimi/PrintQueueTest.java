/*
 * One test of the print queue screen: it seeds the "minimi" preferences with three parallel
 * "___"-joined lists of dates, paths and copy counts, where b's file is never written, opens the
 * queue from main's submenu, then checks pruning, deletion, a printed copy and a row whose file
 * vanished. job() returns a path under minimiprn and writes an 80 x 120 JPEG there only when
 * exists is true.
 */
package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class PrintQueueTest {
	File job(String name, boolean exists) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "minimiprn/" + name + ".jpg");
		if ( exists ) {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		return f;
	}

	@After
	public void end() {
		AppHost.endMain();
	}

	@Test
	public void listsJobsDropsMissingAndDeletesKeepingCounts() throws Exception {
		AppHost.grantAndMount();
		Umn_main m = AppHost.startMain();
		File a = job("a", true), b = job("b", false), c = job("c", true);
		SharedPreferences p = m.getSharedPreferences("minimi", Context.MODE_PRIVATE);
		// Index i of each list describes the same job.
		p.edit().putString("minimiprndt", "d1___d2___d3")
				.putString("minimiprnfn", a.getPath() + "___" + b.getPath() + "___" + c.getPath())
				.putString("minimiprncnt", "1___2___3").commit();

		m.findViewById(R.id.submenu_ib_printqueue).performClick();
		assertTrue(m.queueyn);
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		Umn_printqueue q = Robolectric.buildActivity(Umn_printqueue.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// b's file is gone: its entry leaves all three lists
		ListView lv = (ListView) q.findViewById(R.id.prinqueue_lv_queuelist);
		// Opening drops b, the middle entry, from every list: 3 entries become 2.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("d1___d3", p.getString("minimiprndt", ""));
		assertEquals("1___3", p.getString("minimiprncnt", ""));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("d1", ((TextView) row.findViewById(R.id.printqueue_cell_tv_userdate)).getText().toString());

		// Deleting row 0 removes a's file and its entry, leaving only c's date, path and count.
		row.findViewById(R.id.printqueue_cell_iv_userfiledelete).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertFalse(a.exists());
		assertEquals("d3", p.getString("minimiprndt", ""));
		assertEquals(c.getPath(), p.getString("minimiprnfn", ""));
		assertEquals("3", p.getString("minimiprncnt", ""));

		// a printed copy then lowers c's own count and keeps its file
		m.redisp_printQueue();
		assertEquals("2", p.getString("minimiprncnt", ""));
		assertTrue(c.exists());

		// a file removed while the screen is open still binds its row; the shadow decodes it to
		// null as Android does
		c.delete();
		// With invalid image data disallowed, decoding the deleted file yields null; getView must
		// still bind a row.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertNotNull(lv.getAdapter().getView(0, null, lv));
	}
}
