package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 17-19 with the stand-in web servers: the firmware check of the device detail screen, the app
 * update marker, the help, paper and update rows of the side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAndWebTest {
	@Before
	public void servers() throws Exception {
		StandInWebServer.start();
	}

	@After
	public void stopServers() {
		AppHost.endMain();
		StandInWebServer.stop();
		// One test points root at a temp directory, so it is reset here for the next test.
		StandInWebServer.root = new File("stubs/web");
	}


	/** The next activity a started, skipping others (the splash, the Bluetooth request). */
	/** The detail screen as Umn_device opens it: the printer's name and its info string, F/W version last. */
	private Umn_device_detail detail(String printerFw) {
		// Builds the detail's Intent directly, without Umn_device; the info string's fields are
		// separated by three underscores, and the test varies only the last one.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Umn_device_detail.class)
				.putExtra("userphotodv", "minimi R20")
				.putExtra("userphotoif", "PF___1800___00___minimi R20___04___12___AABBCCDDEEFF___" + printerFw);
		Umn_device_detail d = Robolectric.buildActivity(Umn_device_detail.class, i).setup().get();
		// Gives the detail's version check against the server time to finish and set the row.
		AppHost.run(1500);
		return d;
	}

	private int fmInfoVisibility(String printerFw) {
		return detail(printerFw).findViewById(R.id.devicedetail_ll_fminfo).getVisibility();
	}

	@Test
	public void updateRowShownOnlyWhenServerFirmwareIsNewer() {
		// The server's version text is R20_V1.10.
		assertEquals(View.VISIBLE, fmInfoVisibility("R20 V1.09"));
		// An equal version hides the row, so only a strictly newer server version shows it.
		assertEquals(View.GONE, fmInfoVisibility("R20 V1.10"));
	}

	@Test
	public void unreachableServerHidesUpdateRow() {
		// With the server down, the check gets no version and the row stays hidden.
		StandInWebServer.stop();
		assertEquals(View.GONE, fmInfoVisibility("R20 V1.09"));
	}

	@Test
	public void failedDownloadPushesNoEarlierFile() throws Exception {
		// startMain grants permissions and mounts storage, which the file written below and the
		// download need.
		startMain("1.0");
		Umn_device_detail d = detail("R20 V1.09");
		// A file of the server's version already in the download folder; the failed download must
		// remove it rather than push it to a printer.
		File earlier = new File(Environment.getExternalStorageDirectory(), "minimiprn/R20_V1.10.rbn");
		earlier.getParentFile().mkdirs();
		Files.write(earlier.toPath(), new byte[10]);
		// The server is stopped only after the row is shown, so that only the download fails.
		StandInWebServer.stop();
		d.findViewById(R.id.devicedetail_tv_fminfo).performClick();
		AppHost.until(() -> "Update failed.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(earlier.exists());
	}

	@Test
	@Config(shadows = { StandInPrinter.Link.class, StandInPrinter.Pairing.class })
	public void tapDownloadsFirmwareAndPrinterReceivesIt() throws Exception {
		StandInPrinter printer = StandInPrinter.setup();
		// A queued print job, which the firmware push must not count as a printed copy.
		RuntimeEnvironment.getApplication().getSharedPreferences("minimi", 0).edit().putString("minimiprndt", "2024/05/01")
				.putString("minimiprnfn", "/none/job.jpg").putString("minimiprncnt", "2").commit();
		Umn_main m = startMain("1.0");
		AppHost.until(m::Check_minimiDeviceConnect, 30000);

		// The device screen from the side menu; its group 1 (the connected printer) opens the detail.
		m.findViewById(R.id.submenu_tv_device).performClick();
		Umn_device dev = Robolectric.buildActivity(Umn_device.class, AppHost.started(m, Umn_device.class)).setup().get();
		ExpandableListView elv = (ExpandableListView)dev.findViewById(R.id.device_elv_menulist);
		Intent[] det = { null };
		// Group 1 starts the detail only once the printer's info has come in, so the test taps and
		// checks repeatedly.
		AppHost.until(() -> {
			elv.performItemClick(elv.getChildAt(1), 1, elv.getItemIdAtPosition(1));
			return (det[0] = AppHost.started(dev, Umn_device_detail.class)) != null;
		}, 30000);
		Umn_device_detail d = Robolectric.buildActivity(Umn_device_detail.class, det[0]).setup().get();
		// The row appears only after the check against the server, so the test waits for it.
		AppHost.until(() -> d.findViewById(R.id.devicedetail_ll_fminfo).getVisibility() == View.VISIBLE, 30000);

		d.findViewById(R.id.devicedetail_tv_fminfo).performClick();
		AppHost.until(() -> printer.received.size() == 1, 30000);
		// The pushed file must match the server's stub copy byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/web/firmware-host.example/minimir20/R20_V1.10.rbn").toPath()),
				Files.readAllBytes(printer.received.get(0).toPath()));
		// Runs on for a while, so any late change to the queued job's count would show.
		AppHost.run(3000);
		// The queued job's count is still 2 after the push.
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("minimi", 0).getString("minimiprncnt", ""));
	}

	private Umn_main startMain(String appVersion) {
		// Sets the version the app reads as its own, against which the store page's version is
		// compared.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.ixmebex.minimi").versionName = appVersion;
		AppHost.grantAndMount();
		Umn_main m = AppHost.startMain();
		// Lets the start's splash, timers and web checks run before the test looks at the screen.
		AppHost.run(2000);
		return m;
	}

	@Test
	public void storeVersionOtherThanAppsShowsMarker() throws Exception {
		// The store page says 1.1.
		assertEquals(View.GONE, startMain("1.1").findViewById(R.id.submenu_iv_appupdtchk).getVisibility());
		assertEquals(View.VISIBLE, startMain("1.0").findViewById(R.id.submenu_iv_appupdtchk).getVisibility());

		// a page with fewer than eight entries
		StandInWebServer.root = Files.createTempDirectory("web").toFile();
		File page = new File(StandInWebServer.root, "play.google.com/store/apps/details");
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), "<div class=\"htlgb\">1.1</div>".getBytes("UTF-8"));
		assertEquals(View.VISIBLE, startMain("1.0").findViewById(R.id.submenu_iv_appupdtchk).getVisibility());
	}

	@Test
	public void helpRowShowsManualAndCloses() {
		Umn_main m = startMain("1.0");
		m.findViewById(R.id.submenu_tv_userhelp).performClick();
		Umn_userhelp h = Robolectric.buildActivity(Umn_userhelp.class, AppHost.started(m, Umn_userhelp.class)).setup().get();
		// The WebView shadow records the last loadDataWithBaseURL call, so the page can be checked
		// without rendering.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView)h.findViewById(R.id.userhelp_wv_disp)).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_res/drawable/", page.baseUrl);
		// The image name comes from the resource entry, so the page must name the same drawable as
		// R.drawable.usermenual.
		assertTrue(page.data.contains("src=\"" + h.getResources().getResourceEntryName(R.drawable.usermenual) + ".png\""));
		h.findViewById(R.id.userhelp_ib_close).performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void paperAndUpdateRowsOpenTheirPages() {
		Umn_main m = startMain("1.0");
		// Drains every activity started so far, so the next read is the one the click starts.
		while ( shadowOf(m).getNextStartedActivity() != null ) {
		}
		m.findViewById(R.id.submenu_ib_paper).performClick();
		Intent shop = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("https://shop.example/store", shop.getDataString());

		m.findViewById(R.id.submenu_tv_appupdt).performClick();
		Intent market = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ixmebex.minimi", market.getDataString());
	}
}
