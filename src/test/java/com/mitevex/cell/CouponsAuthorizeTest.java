/*
 * Checks that flushTime takes its clock from the server and that auth signs with that clock. The
 * server's time endpoint is read just before and just after the flush, so the stored server time
 * has to fall between the two readings.
 */
package com.mitevex.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitevex.coupons.ui.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponsAuthorizeTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private long serverTime() throws Exception {
		try (InputStream in = new URL(app.getString(R.string.v1host) + "time").openStream()) {
			return Long.parseLong(new String(in.readAllBytes()).trim());
		}
	}

	@Test
	public void flushTimeSignsWithTheServerClock() throws Exception {
		// Clears the stored offset first, so a value left by another test cannot hide whether
		// flushTime sets it.
		AppConstant.DIFFERENCETIME = 0;
		long before = serverTime();
		CouponsAuthorize.flushTime(app);
		long after = serverTime();
		assertTrue(AppConstant.SERVICETIME >= before && AppConstant.SERVICETIME <= after);
		assertEquals(AppConstant.CURTIME - AppConstant.SERVICETIME, AppConstant.DIFFERENCETIME);
		// Takes the digits after timestamp= from the signed string; they must equal the server
		// time plus 10, within 1.
		long signed = Long.parseLong(CouponsAuthorize.auth(app).replaceAll(".*timestamp=(\\d+).*", "$1"));
		assertEquals(AppConstant.SERVICETIME + 10, signed, 1);
	}
}
