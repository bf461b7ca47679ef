package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		StandInWebServer.stop();
	}

	/** The detail screen as Umn_device opens it: the printer's name and its info string, F/W version last. */
	private int fmInfoVisibility(String printerFw) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Umn_device_detail.class)
				.putExtra("userphotodv", "minimi R20")
				.putExtra("userphotoif", "PF___1800___00___minimi R20___04___12___AABBCCDDEEFF___" + printerFw);
		Umn_device_detail d = Robolectric.buildActivity(Umn_device_detail.class, i).setup().get();
		AppHost.run(1500);
		return d.findViewById(R.id.devicedetail_ll_fminfo).getVisibility();
	}

	@Test
	public void updateRowShownOnlyWhenServerFirmwareIsNewer() {
		// The server's version text is R20_V1.10.
		assertEquals(View.VISIBLE, fmInfoVisibility("R20 V1.09"));
		assertEquals(View.GONE, fmInfoVisibility("R20 V1.10"));
	}

	@Test
	public void unreachableServerHidesUpdateRow() {
		StandInWebServer.stop();
		assertEquals(View.GONE, fmInfoVisibility("R20 V1.09"));
	}

	private Umn_main startMain(String appVersion) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.ixmebex.minimi").versionName = appVersion;
		AppHost.grantAndMount();
		Umn_main m = Robolectric.buildActivity(Umn_main.class).setup().get();
		AppHost.run(2000);
		while ( shadowOf(m).getNextStartedActivity() != null ) {
		}
		return m;
	}

	@Test
	public void storeVersionOtherThanAppsShowsMarker() {
		// The store page says 1.1.
		assertEquals(View.GONE, startMain("1.1").findViewById(R.id.submenu_iv_appupdtchk).getVisibility());
		assertEquals(View.VISIBLE, startMain("1.0").findViewById(R.id.submenu_iv_appupdtchk).getVisibility());
	}

	@Test
	public void helpRowShowsManualAndCloses() {
		Umn_main m = startMain("1.0");
		m.findViewById(R.id.submenu_tv_userhelp).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Umn_userhelp.class.getName(), i.getComponent().getClassName());

		Umn_userhelp h = Robolectric.buildActivity(Umn_userhelp.class, i).setup().get();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView)h.findViewById(R.id.userhelp_wv_disp)).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_res/drawable/", page.baseUrl);
		assertTrue(page.data.contains("src=\"" + h.getResources().getResourceEntryName(R.drawable.usermenual) + ".png\""));
		h.findViewById(R.id.userhelp_ib_close).performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void paperAndUpdateRowsOpenTheirPages() {
		Umn_main m = startMain("1.0");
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
