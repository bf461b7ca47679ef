package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StandInPrinter.Link.class, StandInPrinter.Pairing.class, StandInScan.class })
public class DeviceScreenTest {
	// Kept so tearDown can destroy the device screen this test built.
	private ActivityController<Umn_device> devApp;
	private Umn_main main;
	private Umn_device dev;
	private ExpandableListView elv;

	/** Ends the app, so its timer (a static task) stops before the next test's app starts. */
	@After
	public void tearDown() {
		devApp.destroy();
		AppHost.endMain();
	}

	/** Umn_main with the stand-in printer paired, then the device screen from the side menu's row. */
	private StandInPrinter openDeviceScreen() {
		StandInPrinter p = StandInPrinter.setup();
		AppHost.grantAndMount();
		main = AppHost.startMain();
		// Lets the start's looper tasks and threads run before the side menu is used.
		AppHost.run(300);
		main.findViewById(R.id.submenu_ib_device).performClick();
		// The click only records an Intent, since Robolectric does not launch activities; the test
		// builds Umn_device from that Intent itself.
		devApp = Robolectric.buildActivity(Umn_device.class, AppHost.started(main, Umn_device.class)).setup();
		dev = devApp.get();
		AppHost.run(300);
		elv = (ExpandableListView)dev.findViewById(R.id.device_elv_menulist);
		return p;
	}


	/** Flat rows: 0..2 the groups, 3.. Printer Manager's children. */
	private View row(int flat) {
		// getChildAt counts from the first visible row, so the flat position is shifted by
		// getFirstVisiblePosition; a row scrolled out of view gives null.
		return elv.getChildAt(flat - elv.getFirstVisiblePosition());
	}

	private String text(int flat) {
		// Group rows and child rows use different layouts, so positions 0 to 2 read the group
		// title view and later positions the child's device name.
		return ((TextView)row(flat).findViewById(flat < 3 ? R.id.devicegrp_tv_devname : R.id.devicechild_tv_devicename)).getText().toString();
	}

	private int icon(int flat) {
		// Gives the resource id the row button's drawable was made from, which tells offline,
		// online and add-new rows apart.
		return shadowOf(((ImageButton)row(flat).findViewById(R.id.devicechild_ib_adddev)).getDrawable()).getCreatedFromResId();
	}

	private void tap(int flat) {
		// Goes through the list's item-click path with the row's own id, so the screen's group and
		// child click handling runs as for a real tap; the app then gets time to react.
		elv.performItemClick(row(flat), flat, elv.getItemIdAtPosition(flat));
		AppHost.run(300);
	}

	/** Group 1 opens the detail once the printer's info has come in. */
	private Intent openDetail() {
		// A one-slot array lets the lambda hand the found Intent back out.
		Intent[] i = { null };
		// Until the printer's info has arrived the tap starts nothing, so each try both taps and
		// checks for a started detail screen.
		AppHost.until(() -> { tap(1); return (i[0] = AppHost.started(dev, Umn_device_detail.class)) != null; }, 15000);
		return i[0];
	}

	private void choose(ListView lv, int row, int item) {
		// A click on a settings row opens a choice dialog; the newest AlertDialog is taken to be
		// that one, and item is picked in it.
		lv.performItemClick(null, row, row);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(alert).clickOnItem(item);
	}

	@Test
	public void connectsShowsDetailSendsSettingsAndDisconnects() {
		StandInPrinter p = openDeviceScreen();
		p.powerOffTime = 600;
		assertEquals("minimi Photo Setting", text(0));
		assertEquals("minimi Printer", text(1));
		assertEquals("Printer Manager", text(2));
		// Child 0 is the paired printer, tagged with the last two bytes of its address
		// (00:1B:DC:0F:3F:7A gives 3F:7A), and it starts offline.
		assertEquals("minimi R20 3F7A(3F:7A)", text(3));
		assertEquals(R.drawable.device_offline, icon(3));
		assertEquals("Add New Device", text(4));
		assertEquals(R.drawable.device_adddev, icon(4));

		// Tapping the paired child connects it; group 1 then takes the printer's name.
		tap(3);
		AppHost.until(() -> text(1).equals("minimi R20 3F7A"), 15000);
		assertEquals(R.drawable.device_online, icon(3));

		Umn_device_detail det = Robolectric.buildActivity(Umn_device_detail.class, openDetail()).setup().get();
		ListView set = (ListView)det.findViewById(R.id.devicedetail_lv_devicedetlist);
		ListView info = (ListView)det.findViewById(R.id.devicedetail_lv_devicedetlist2);
		assertEquals("minimi R20 3F7A", ((TextView)det.findViewById(R.id.devicedetail_tv_Title)).getText().toString());
		assertEquals("Image Type : Paper Full", set.getItemAtPosition(0));
		assertEquals("PowerOff Time : 1 minute", set.getItemAtPosition(1));
		assertEquals("Printer Staus : Ready", info.getItemAtPosition(0));
		assertEquals("Model Name : R20", info.getItemAtPosition(1));
		assertEquals("Mac Address : 00:1B:DC:0F:3F:7A", info.getItemAtPosition(4));
		assertEquals("F/W Version : R20 V1.00", info.getItemAtPosition(5));

		// The timer sends each choice (prtcmdif, then prtcmdtm 1800) and the printer keeps it.
		choose(set, 0, 1);
		assertEquals("Image Type : Image Full", set.getItemAtPosition(0));
		AppHost.until(() -> p.paperType == 1, 15000);
		choose(set, 1, 1);
		assertEquals("PowerOff Time : 3 minute", set.getItemAtPosition(1));
		AppHost.until(() -> p.powerOffTime == 1800, 15000);
		det.finish();
		// Closing and reopening the detail fetches the info string again, which now starts with
		// the new power-off value.
		AppHost.until(() -> openDetail().getStringExtra("userphotoif").startsWith("IF___1800___"), 15000);

		// The connected row's button disconnects.
		((ImageButton)row(3).findViewById(R.id.devicechild_ib_adddev)).performClick();
		// The group title and the child's icon must both go back to their offline state.
		AppHost.until(() -> text(1).equals("minimi Printer") && icon(3) == R.drawable.device_offline, 15000);
		assertFalse(main.Check_minimiDeviceConnect());
	}

	@Test
	public void scanListsNewPrinterAndChoosingItAddsAndConnects() {
		openDeviceScreen();
		// The paired printer alone is in range: nothing new.
		tap(4);
		AppHost.until(() -> "Not Found the mimimi Photo".equals(ShadowToast.getTextOfLatestToast()), 15000);

		StandInPrinter.add("minimi R20 5C21", "00:1B:DC:0F:5C:21", false);
		tap(4);
		// The scan result dialog opens after the scan finishes, so the test waits until it is both
		// the latest dialog and showing.
		AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof Umn_device_pop_layout && ShadowDialog.getLatestDialog().isShowing(), 15000);
		Dialog pop = ShadowDialog.getLatestDialog();
		ListView found = (ListView)pop.findViewById(R.id.devicepop_lv_list);
		// Only the new printer is listed; the paired one in range is left out.
		assertEquals(1, found.getCount());
		assertEquals("minimi R20 5C21", found.getItemAtPosition(0));

		// Choosing it adds it as child 1, so Add New Device moves down to flat row 5, and the app
		// connects to it.
		found.performItemClick(null, 0, 0);
		AppHost.run(300);
		assertEquals("minimi R20(5C:21)", text(4));
		assertEquals("Add New Device", text(5));
		AppHost.until(() -> text(1).equals("minimi R20") && icon(4) == R.drawable.device_online, 15000);
	}
}
