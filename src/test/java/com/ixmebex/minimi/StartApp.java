package com.ixmebex.minimi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Does the host's part (permissions, storage, photos,
 * the stand-ins of stubs/), runs Umn_main for about 15 s and prints its main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StandInPrinter.Link.class, StandInPrinter.Pairing.class })
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.grantAndMount();
		File root = Environment.getExternalStorageDirectory();
		String[] names = { "DCIM/Camera/sea.jpg", "DCIM/Camera/hill.jpg", "Pictures/Trip/city.jpg" };
		for ( int i = 0; i < names.length; i++ ) {
			File f = new File(root, names[i]);
			f.getParentFile().mkdirs();
			try ( OutputStream out = new FileOutputStream(f) ) {
				// Each photo is a blank 1200x900 bitmap saved as JPEG at quality 80, so only the
				// file names, folders and dates tell the photos apart.
				Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			// Dates are staggered an hour apart: sea.jpg is 1 h old, hill.jpg 2 h and city.jpg 3
			// h, so sea.jpg is the newest.
			f.setLastModified(System.currentTimeMillis() - (i + 1) * 3600000L);
		}
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Registers one activity for ACTION_IMAGE_CAPTURE, so package manager queries for a camera
		// app find one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		StandInPrinter.setup();
		StandInWebServer.start();

		Umn_main main = AppHost.startMain();
		AppHost.run(15000);

		System.out.println("Title: " + ((TextView)main.findViewById(R.id.main_tv_Title)).getText());
		GridView grid = (GridView)main.findViewById(R.id.main_gv_photolist);
		System.out.println("Photos in the grid: " + grid.getAdapter().getCount());
		for ( int i = 0; i < grid.getAdapter().getCount(); i++ ) {
			// The cast holds only while the grid's adapter is an Umn_main_photolist_adapter; any
			// other adapter throws ClassCastException here.
			System.out.println("  " + ((Umn_main_photolist_adapter)grid.getAdapter()).Get_ImageData(i));
		}
		System.out.println("App update marker shown: " + (main.findViewById(R.id.submenu_iv_appupdtchk).getVisibility() == View.VISIBLE));

		// The side menu's device row opens the device screen with what the printer link holds.
		main.findViewById(R.id.submenu_tv_device).performClick();
		Intent device = AppHost.started(main, Umn_device.class);
		System.out.println("Connected printer: " + device.getStringExtra("rvdevmcaddr"));
		System.out.println("Printer info: " + device.getStringExtra("rvdevmcinfo"));
		// Robolectric records a started activity but does not launch it, so the device screen is
		// built by hand from the recorded intent.
		ActivityController<Umn_device> deviceScreen = Robolectric.buildActivity(Umn_device.class, device).setup();
		AppHost.run(500);
		ExpandableListAdapter groups = ((ExpandableListView)deviceScreen.get().findViewById(R.id.device_elv_menulist)).getExpandableListAdapter();
		System.out.println("Device screen:");
		for ( int g = 0; g < groups.getGroupCount(); g++ ) {
			System.out.println("  " + ((Umn_device_listgrp)groups.getGroup(g)).groupName);
			for ( int c = 0; c < groups.getChildrenCount(g); c++ ) {
				System.out.println("    " + groups.getChild(g, c));
			}
		}
		// The device screen is torn down before the main screen ends.
		deviceScreen.pause().stop().destroy();
		AppHost.endMain();
	}
}
