/*
 * Robolectric tests of Umn_main's photo grid, folder list and camera capture. start() writes three
 * blank 800 x 600 JPEGs dated 3, 5 and 1 hours back in two folders, registers MediaStoreStandIn as
 * the media store provider, then starts main. grid() reads the adapter's paths in position order.
 * chooseFolder and capture each drive a screen that Robolectric only records, then forward its
 * result to main by hand.
 */
package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
	private Umn_main main;
	private String trip, old, newest;

	@Before
	public void start() throws Exception {
		AppHost.grantAndMount();
		File root = Environment.getExternalStorageDirectory();
		trip = photo(new File(root, "Trip/beach.jpg"), 3);
		old = photo(new File(root, "DCIM/old.jpg"), 5);
		newest = photo(new File(root, "DCIM/new.jpg"), 1);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		main = AppHost.startMain();
		AppHost.run(500);
	}

	@After
	public void end() {
		AppHost.endMain();
	}

	/** An 800 x 600 JPEG modified hoursAgo hours ago. */
	private static String photo(File f, int hoursAgo) throws Exception {
		f.getParentFile().mkdirs();
		try ( OutputStream out = new FileOutputStream(f) ) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The long literal keeps the product in long; 5 hours is 5 * 3600000 = 18,000,000 ms.
		f.setLastModified(System.currentTimeMillis() - hoursAgo * 3600000L);
		return f.getAbsolutePath();
	}

	private List<String> grid() {
		Umn_main_photolist_adapter ia = (Umn_main_photolist_adapter)((GridView)main.findViewById(R.id.main_gv_photolist)).getAdapter();
		List<String> l = new ArrayList<>();
		for ( int i = 0; i < ia.getCount(); i++ ) {
			l.add(ia.Get_ImageData(i));
		}
		return l;
	}

	private String title() {
		return ((TextView)main.findViewById(R.id.main_tv_Title)).getText().toString();
	}

	@Test
	public void gridShowsPhotosNewestFirstAsSmallThumbnails() {
		// Newest first by modified time across both folders: new.jpg at 1 hour, beach.jpg at 3,
		// old.jpg at 5.
		assertEquals(Arrays.asList(newest, trip, old), grid());

		GridView gv = (GridView)main.findViewById(R.id.main_gv_photolist);
		Umn_main_photolist_adapter ia = (Umn_main_photolist_adapter)gv.getAdapter();
		// Cells are laid out at the adapter's THUMWD x THUMHT, and the decoded thumbnail is
		// smaller than the 800 px source yet at least as wide as its cell.
		assertTrue(ia.THUMWD > 0 && ia.THUMHT > 0);
		assertEquals(3, gv.getChildCount());
		ImageView iv = (ImageView)gv.getChildAt(0).findViewById(R.id.grid_item_image);
		assertEquals(ia.THUMWD, iv.getLayoutParams().width);
		assertEquals(ia.THUMHT, iv.getLayoutParams().height);
		Bitmap thumb = ((BitmapDrawable)iv.getDrawable()).getBitmap();
		assertTrue(thumb.getWidth() < 800 && thumb.getWidth() >= ia.THUMWD);
	}

	/** Opens the folder list from the title, checks its rows and taps row pos (or close). */
	private Umn_maindirlist chooseFolder(int pos) {
		main.findViewById(R.id.main_tv_Title).performClick();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Umn_maindirlist.class.getName(), req.intent.getComponent().getClassName());
		Umn_maindirlist dl = Robolectric.buildActivity(Umn_maindirlist.class, req.intent).setup().get();
		ListView lv = (ListView)dl.findViewById(R.id.dirlist_iv_photodirlist);
		// The rows and counts do not depend on the current choice: All Photos with 3, then DCIM
		// with 2 and Trip with 1.
		String[][] rows = { { "All Photos", "3" }, { "DCIM", "2" }, { "Trip", "1" } };
		assertEquals(rows.length, lv.getChildCount());
		for ( int i = 0; i < rows.length; i++ ) {
			assertEquals(rows[i][0], ((TextView)lv.getChildAt(i).findViewById(R.id.tvbk_photodir_layout_dirname)).getText().toString());
			assertEquals(rows[i][1], ((TextView)lv.getChildAt(i).findViewById(R.id.tvbk_photodir_layout_fncnt)).getText().toString());
			assertNotNull(((ImageView)lv.getChildAt(i).findViewById(R.id.ivbk_photodir_userimg)).getDrawable());
		}
		if ( pos < 0 ) {
			dl.findViewById(R.id.dirlist_ib_close).performClick();
		} else {
			// A row tap passes the row's view, position and id; pos < 0 uses the close button and
			// makes no choice.
			lv.performItemClick(lv.getChildAt(pos), pos, pos);
		}
		assertTrue(dl.isFinishing());
		// The list finishes itself; its code and intent are forwarded to main, which then updates
		// the grid and title.
		shadowOf(main).receiveResult(req.intent, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
		return dl;
	}

	@Test
	public void folderChoiceLimitsTheGridAndAllBringsAllBack() {
		chooseFolder(2);
		// The chosen folder's name becomes the title, followed by " ▼".
		assertEquals("Trip ▼", title());
		assertEquals(Arrays.asList(trip), grid());

		chooseFolder(-1);
		// Closing the list keeps the previous folder and grid.
		assertEquals("Trip ▼", title());
		assertEquals(Arrays.asList(trip), grid());

		chooseFolder(1);
		assertEquals("DCIM ▼", title());
		// Within DCIM the newest-first order still holds.
		assertEquals(Arrays.asList(newest, old), grid());

		chooseFolder(0);
		assertEquals("All Photos ▼", title());
		assertEquals(Arrays.asList(newest, trip, old), grid());
	}

	/** Clicks the camera button; returns the capture request, whose EXTRA_OUTPUT is a FileProvider uri. */
	private ShadowActivity.IntentForResult capture() {
		main.findViewById(R.id.main_iv_Camera).performClick();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output uri comes from the app's FileProvider, so the camera writes through a content
		// uri rather than a file path.
		assertEquals("com.ixmebex.minimi.fileprovider", out.getAuthority());
		return req;
	}

	@Test
	public void captureAddsTheNewPhotoAndCancelChangesNothing() throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Registers an activity for the capture action so the camera intent resolves.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		ShadowActivity.IntentForResult req = capture();
		// A cancelled capture returns no data and leaves the grid as it was.
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(newest, trip, old), grid());

		req = capture();
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 640 x 480 JPEG through the content uri, as a camera app would, before reporting
		// OK.
		try ( OutputStream os = main.getContentResolver().openOutputStream(out) ) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, os);
		}
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
		List<String> g = grid();
		assertEquals(4, g.size());
		File shot = new File(g.get(0));
		// The new photo leads the grid and sits in the "path" folder under external storage, with
		// the first three after it in their old order.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "path").getAbsolutePath(), shot.getParent());
		assertTrue(shot.length() > 0);
		assertEquals(Arrays.asList(newest, trip, old), g.subList(1, 4));
	}
}
