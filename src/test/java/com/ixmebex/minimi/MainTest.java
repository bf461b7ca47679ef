/*
 * Tests Umn_main's start, its chain of runtime permission requests, the options and side menus,
 * and the back key. Permission prompts are answered by hand through the shadow activity, one
 * request at a time. Most tests advance only the main looper with idle, so timers run in emulated
 * time. Tests that skip grantAndMount see the prompts. end stops Umn_main after each test so its
 * static timer task does not carry over.
 */
package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, permission chain, side menu and back presses of Umn_main.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Advances only the main looper's clock; unlike AppHost.run, no real time passes for
	 * background threads.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@After
	public void end() {
		AppHost.endMain();
	}

	/** Answers the pending permission request the way the system's prompt does. */
	private static void answerPermission(Activity activity, String permission, int result) {
		// The permission prompt is a started-for-result activity; its Intent is taken so the
		// result can be matched to it.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		if ( result == PackageManager.PERMISSION_GRANTED ) {
			// Granting in the application shadow as well keeps later permission checks in line
			// with the answer.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		}
		// Sends the result extras under the names the platform's prompt uses, so the activity's
		// permission result handling runs.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { permission })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result }));
	}

	@Test
	public void splashOpensAndClosesItself() {
		AppHost.grantAndMount();
		Umn_main main = AppHost.startMain();
		Intent splashIntent = AppHost.started(main, Umn_r20splash.class);
		assertNotNull(splashIntent);

		Activity splash = Robolectric.buildActivity(Umn_r20splash.class, splashIntent).setup().get();
		idle(2000);
		// The splash is still up after 2 s of looper time and has finished by 3.5 s.
		assertFalse(splash.isFinishing());
		idle(1500);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void refusedPermissionEndsWithNotice() {
		// Without grantAndMount, the chain starts by asking for the first permission.
		Umn_main main = AppHost.startMain();
		idle(100);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		answerPermission(main, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
		assertTrue(main.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("권한허용"));
		// ended before its services were made, it is destroyed without them
		AppHost.endMain();
	}

	@Test
	public void grantedChainAsksEachStepAndReachesPhotosAndTimer() {
		Umn_main main = AppHost.startMain();
		idle(100);
		String[] chain = AppHost.PERMISSIONS;
		// Each granted answer triggers the next request, in the order of AppHost.PERMISSIONS.
		for ( int i = 0; i < chain.length; i++ ) {
			assertEquals(chain[i], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
			answerPermission(main, chain[i], PackageManager.PERMISSION_GRANTED);
		}
		assertFalse(main.isFinishing());
		assertNotNull(((android.widget.GridView)main.findViewById(R.id.main_gv_photolist)).getAdapter());
		// The static timer task is set once the whole chain has been granted.
		assertNotNull(Umn_main.minimiTimerTask);
	}

	@Test
	public void optionsMenuInflatesAndSideMenuOpensAndClosesAndBackClosesIt() {
		AppHost.grantAndMount();
		Umn_main main = AppHost.startMain();
		idle(100);
		// The main layout slides aside by its left margin when the side menu opens.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)main.findViewById(R.id.main_ll_layout).getLayoutParams();
		int menuWidth = main.findViewById(R.id.menu_ll_layout).getLayoutParams().width;
		assertTrue(menuWidth > 0);

		RoboMenu options = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(options));
		assertEquals(1, options.size());

		main.findViewById(R.id.main_ib_submenu).performClick();
		idle(500);
		// When the menu is open, the margin equals the menu's width.
		assertEquals(menuWidth, lp.leftMargin);

		// With the side menu open, back closes the menu instead of leaving.
		main.onBackPressed();
		idle(500);
		assertEquals(0, lp.leftMargin);
		assertFalse(main.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		AppHost.grantAndMount();
		Umn_main main = AppHost.startMain();
		idle(100);
		main.onBackPressed();
		// The first press only warns; no looper time passes before the second press.
		assertEquals("Double click to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
