package com.rentalor.vallnord.activity;

import static com.rentalor.vallnord.activity.MySKITest.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentalor.vallnord.MySKIService;
import com.rentalor.vallnord.R;
import com.rentalor.vallnord.thread.Alerter;

import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private Params p;
	private View start;
	private View stop;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		localTime(12, 0);
	}

	@After
	public void tearDown() throws InterruptedException {
		TimeZone.setDefault(zone);
		// an Alerter loops for good: quit its looper from its own thread (async, so that no pending
		// frame blocks it) and wait for it to end before Robolectric drops the display
		for (Looper l : ShadowLooper.getAllLoopers()) {
			if (l.getThread() instanceof Alerter) {
				Handler.createAsync(l).post(l::quit);
				l.getThread().join();
			}
		}
	}

	// Calendar reads the JVM's real clock, which Robolectric's clock does not reach: a default
	// time zone whose offset turns the current instant into the wanted local time stands in.
	private static void localTime(int h, int m) {
		long offset = Math.floorMod((h * 60 + m) * 60000L - System.currentTimeMillis(), 24 * 3600000L);
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
	}

	private void setRunning(boolean running) {
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(app, MySKIService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(running ? Collections.singletonList(info) : Collections.<RunningServiceInfo>emptyList());
	}

	private void open(boolean running) {
		setRunning(running);
		p = Robolectric.buildActivity(Params.class).setup().get();
		start = p.findViewById(R.id.startmyskibuttonid);
		stop = p.findViewById(R.id.stopmyskibuttonid);
		assertEquals(running ? View.INVISIBLE : View.VISIBLE, start.getVisibility());
		assertEquals(running ? View.VISIBLE : View.INVISIBLE, stop.getVisibility());
	}

	// the Alerter threads show their dialogs on their own loopers: waits up to 10 s until n of
	// them are up (the shadow lists a dialog before its show() ends)
	private static String alertMessage(int n) throws InterruptedException {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = 0; i < 100 && (shown.size() < n || !shown.stream().allMatch(Dialog::isShowing)); i++) {
			Thread.sleep(100);
		}
		assertEquals(n, shown.size());
		assertTrue(shown.stream().allMatch(Dialog::isShowing));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void startStartsTheServiceByDay() {
		open(false);
		press(start);
		assertEquals(MySKIService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, stop.getVisibility());
		assertEquals(View.INVISIBLE, start.getVisibility());
	}

	@Test
	public void showsStopWhileTheServiceRunsAndStopStopsIt() {
		open(true);
		press(stop);
		assertEquals(MySKIService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, start.getVisibility());
	}

	@Test
	public void atNightStartSaysWhy() throws Exception {
		open(false);
		// both ends of the window, either side of midnight
		localTime(22, 0);
		press(start);
		localTime(7, 59);
		press(start);
		assertEquals(p.getString(R.string.nostartservice), alertMessage(2));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(View.VISIBLE, start.getVisibility());
	}

	@Test
	public void startWhileTheServiceRunsSaysWhy() throws Exception {
		open(false);
		setRunning(true);
		press(start);
		assertEquals(p.getString(R.string.servicealreadyrunning), alertMessage(1));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(View.VISIBLE, stop.getVisibility());
	}
}
