package com.rentalor.vallnord.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.TestBackOffice;
import com.rentalor.vallnord.utils.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeteoTest {
	private Root root;

	@Before
	public void setUp() throws Exception {
		TestBackOffice.up();
		root = Robolectric.buildActivity(Root.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// backOfficeDownShowsTheError stops the shared server, and restarting it here keeps the
		// server state from leaking into the next test.
		TestBackOffice.up();
	}

	// taps Meteo on the home screen and waits up to 20 s for the progress dialog to go and for the
	// Meteo intent or an alert other than the progress dialog
	private Intent tapMeteo() throws InterruptedException {
		root.findViewById(R.id.btn2id).performClick();
		// The loop keeps waiting while the dialog shows, or while no activity has started and the
		// latest dialog is still the progress dialog; it gives up after 200 rounds of 100 ms,
		// about 20 s.
		for (int i = 0; i < 200 && (root.pd.isShowing() || shadowOf(root).peekNextStartedActivity() == null
				&& ShadowAlertDialog.getLatestAlertDialog() == root.pd); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity removes the intent it returns and gives null when only an alert
		// appeared.
		return shadowOf(root).getNextStartedActivity();
	}

	private String text(Meteo m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	@Test
	public void homeThenMeteoShowsTheForecast() throws Exception {
		Intent intent = tapMeteo();
		assertEquals(Meteo.class.getName(), intent.getComponent().getClassName());
		assertFalse(root.pd.isShowing());

		Meteo m = Robolectric.buildActivity(Meteo.class, intent).setup().get();
		// The expected date goes through the same two DateFormatUtil calls the parser uses, so the
		// check doesn't depend on the output format.
		assertEquals(DateFormatUtil.getDateToStringFormat(DateFormatUtil.getStringFormat1ToDate("16/12/2026")), text(m, R.id.meteodatetvid));
		// Morning and afternoon sky keys map to drawables m1 and m3.
		assertEquals(R.drawable.m1, shadowOf(((ImageView) m.findViewById(R.id.meteoetat1id)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.m3, shadowOf(((ImageView) m.findViewById(R.id.meteoetat2id)).getDrawable()).getCreatedFromResId());
		// The screen adds units to the stub's values ("°C", " cm", " km/h" plus direction), and
		// slopes and lifts show as open/total.
		assertEquals("-6°C", text(m, R.id.meteoattop1id));
		assertEquals("3°C", text(m, R.id.meteoatbase2id));
		assertEquals("120 cm", text(m, R.id.meteohneigetop11id));
		assertEquals("15 cm", text(m, R.id.meteohneigetop21id));
		assertEquals("20 km/h NW", text(m, R.id.meteovents11id));
		assertEquals("48/65", text(m, R.id.meteolefttvid));
		assertEquals("21/26", text(m, R.id.meteorighttvid));
	}

	@Test
	public void secondTapOpensMeteoAgain() throws Exception {
		assertNotNull(tapMeteo());
		// The first intent was already taken off the queue, so a non-null result here shows that
		// the second tap started Meteo again.
		Intent intent = tapMeteo();
		assertEquals(Meteo.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void backOfficeDownShowsTheError() throws Exception {
		TestBackOffice.down();
		// With no back office the fetch fails, so no activity starts and tapMeteo returns null.
		assertNull(tapMeteo());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals(root.getString(R.string.ErrorKey), shadowOf(alert).getTitle());
		assertFalse(root.pd.isShowing());
		// lets the Alerter's thread lay its dialog out, then ends its loop, so that it does not go on
		// drawing while Robolectric resets
		Handler h = null;
		// Polls up to 20 s for the alert's decor view to get a handler, which happens once the
		// Alerter's thread attaches its window.
		for (int i = 0; i < 200 && (h = alert.getWindow().getDecorView().getHandler()) == null; i++) {
			Thread.sleep(100);
		}
		shadowOf(h.getLooper()).idle();
		h.getLooper().quit();
	}
}
