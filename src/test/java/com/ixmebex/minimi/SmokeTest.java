package com.ixmebex.minimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void boots() {
		AppHost.grantAndMount();
		Umn_main m = Robolectric.buildActivity(Umn_main.class).setup().get();
		AppHost.run(1000);
		assertNotNull(m);
		assertEquals("All Photos ▼", ((android.widget.TextView)m.findViewById(R.id.main_tv_Title)).getText().toString());
	}
}
