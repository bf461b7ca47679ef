/*
 * Tests of Umn_main's Bluetooth link against StandInPrinter and its Link and Pairing shadows;
 * setUp makes a fresh printer whose on, paperType, received and pages fields the tests set or
 * read. Commands reach the link through the "minimicmd" key of the "minimi" preferences and print
 * jobs through the same queue lists the preview fills. Each test waits on an observable result
 * with AppHost.until and a millisecond limit.
 */
package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StandInPrinter.Link.class, StandInPrinter.Pairing.class })
public class PrinterLinkTest {
	private StandInPrinter printer;

	@Before
	public void setUp() {
		AppHost.grantAndMount();
		printer = StandInPrinter.setup();
	}

	@After
	public void tearDown() {
		AppHost.endMain();
	}


	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("minimi", Activity.MODE_PRIVATE);
	}

	private static BluetoothService link(Umn_main m) {
		// The field is read by name, so renaming btService in main breaks these tests only at run
		// time.
		return ReflectionHelpers.getField(m, "btService");
	}

	@Test
	public void timerConnectsReadsInfoAndSendsSettings() {
		Umn_main m = AppHost.startMain();
		// Waits until connection info is non-empty, the sign that the connect has finished.
		AppHost.until(() -> link(m).get_connectedDeviceInfo().length() > 0, 15000);
		assertEquals("minimi R20 3F7A^3F^7A^00:1B:DC:0F:3F:7A", ReflectionHelpers.getField(m, "btListStr"));
		assertEquals("00:1B:DC:0F:3F:7A", link(m).get_connectedDeviceMacAddress());
		assertEquals("PF___1800___00___R20___04___0___001BDC0F3F7A___R20 V1.00", link(m).get_connectedDeviceInfo());

		// "prtcmdif" makes the printer report paper type 1; "prtcmdtm" with minimitmr 600 makes
		// the next info line start with IF___600___.
		prefs().edit().putString("minimicmd", "prtcmdif").commit();
		AppHost.until(() -> printer.paperType == 1, 8000);
		prefs().edit().putString("minimicmd", "prtcmdtm").putString("minimitmr", "600").commit();
		AppHost.until(() -> link(m).get_connectedDeviceInfo().startsWith("IF___600___"), 8000);

		// destroy closes the link without waiting for a timer tick
		long t0 = System.currentTimeMillis();
		AppHost.endMain();
		assertTrue(System.currentTimeMillis() - t0 < 2000);
		assertFalse(m.Check_minimiDeviceConnect());
	}

	/** A queued JPEG under external storage, as the preview leaves it. */
	private static File queue(String count) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "minimiprn/job.jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		prefs().edit().putString("minimiprndt", "2024/05/01").putString("minimiprnfn", f.getPath())
				.putString("minimiprncnt", count).commit();
		return f;
	}

	@Test
	public void queuedJobIsPrintedEachCopyThenDropped() throws Exception {
		File job = queue("2");
		byte[] jpeg = Files.readAllBytes(job.toPath());
		Umn_main m = AppHost.startMain();
		AppHost.until(m::Check_minimiDeviceConnect, 15000);
		m.findViewById(R.id.submenu_tv_printqueue).performClick();
		Robolectric.buildActivity(Umn_printqueue.class).setup();

		// An empty count list means the job is done: two copies arrive as two transfers, the
		// second byte for byte the queued JPEG, and the file and its path entry are removed.
		AppHost.until(() -> prefs().getString("minimiprncnt", "x").equals(""), 40000);
		assertEquals(2, printer.received.size());
		assertArrayEquals(jpeg, Files.readAllBytes(printer.received.get(1).toPath()));
		assertEquals(2, printer.pages);
		assertFalse(job.exists());
		assertEquals("", prefs().getString("minimiprnfn", "x"));
	}

	@Test
	public void firmwarePushLeavesQueueAlone() throws Exception {
		File job = queue("1");
		// 3000 zero bytes are enough: the test checks only that the file arrives whole and that
		// the queue is left as it was.
		File fw = new File(job.getParentFile(), "R20_V1.01.rbn");
		Files.write(fw.toPath(), new byte[3000]);
		Umn_main m = AppHost.startMain();
		AppHost.until(m::Check_minimiDeviceConnect, 15000);

		m.start_FmWareFile(fw.getPath());
		AppHost.until(() -> printer.received.size() == 1, 8000);
		// Runs 2 s more after the transfer before checking that the queued count and file are
		// unchanged.
		AppHost.run(2000);
		assertEquals(3000, printer.received.get(0).length());
		assertEquals("1", prefs().getString("minimiprncnt", ""));
		assertTrue(job.exists());
	}

	@Test
	public void bluetoothOffAsksToEnableAndRefusalEnds() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Umn_main m = AppHost.startMain();
		AppHost.run(500);
		ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, r.intent.getAction());
		// With the adapter off, main asks to enable Bluetooth with request code 7; refusing
		// finishes main and kills the process.
		assertEquals(7, r.requestCode);

		shadowOf(m).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertTrue(m.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedConnectKeepsTimerRunning() {
		printer.on = false;
		Umn_main m = AppHost.startMain();
		// 7.5 s with the printer off leaves main unconnected; once it is on, main connects within
		// 8 s without a restart, so its retry timer kept running.
		AppHost.run(7500);
		assertFalse(m.Check_minimiDeviceConnect());

		printer.on = true;
		AppHost.until(m::Check_minimiDeviceConnect, 8000);
	}
}
