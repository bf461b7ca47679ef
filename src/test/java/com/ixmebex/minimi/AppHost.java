package com.ixmebex.minimi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: the permissions the chain asks, mounted storage, and a clock that
 * lets the app's timers and workers run for real.
 */
public class AppHost {
	public static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION };

	public static void grantAndMount() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileProvider keeps its roots for the process; each test has another external storage.
		((Map<?, ?>)ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	private static ActivityController<Umn_main> main = null;

	/** Starts Umn_main as the launcher does, ending the one this test started before. */
	public static Umn_main startMain() {
		endMain();
		main = Robolectric.buildActivity(Umn_main.class).setup();
		return main.get();
	}

	/**
	 * Call from each test's @After: Umn_main's timer task is static, so a running one would keep
	 * the next test's Umn_main from starting its own.
	 */
	public static void endMain() {
		if ( main != null ) {
			main.pause().stop().destroy();
		}
		main = null;
	}

	/** The next activity of class c that a started, skipping the others; null when none. */
	public static Intent started(Activity a, Class<?> c) {
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while ( i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(c.getName())) );
		return i;
	}

	/** Runs the app until done holds, for ms at most, and asserts that it holds. */
	public static void until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while ( !done.getAsBoolean() && System.currentTimeMillis() < end ) {
			run(200);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs the main looper and the app's threads side by side for about ms of real time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while ( System.currentTimeMillis() < end ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
