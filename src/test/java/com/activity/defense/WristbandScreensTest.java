/*
 * Drives the wristband screens end to end against a fake band. Each test first binds and connects
 * the band through the main screen's health tab, then starts one screen, clicks its controls and
 * checks both the bytes the band received and the text the screen shows. The shared m_band field
 * links the connection step to the later checks, so wearBand must run before any received call or
 * band reply. Band.freshApp runs before and after every test, and Host.closeAll runs after, so no
 * connection, saved MAC or open screen carries into the next test. The statistics test also logs
 * in first, so its readings reach the per-day charts.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.activity.newapp.MaNewMainActivity;
import com.dravilia.R;
import com.host.Band;
import com.host.Host;
import com.quarevex.MaHealthFragment;
import com.util.SharedPreferencesUtil;
import com.util.WristbandUtil;
import com.view.CustomCurveChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The wristband screens the health tab opens, over a band the app has bound and connected. */
@RunWith(RobolectricTestRunner.class)
public class WristbandScreensTest {
	/**
	 * The fake band of the current test; only wearBand sets it, and it stays null in tests that
	 * skip that step.
	 */
	private Band m_band;

	@Before
	public void setUp() throws Exception {
		Band.freshApp();
	}

	@After
	public void tearDown() throws Exception {
		// Screens are closed before the app state is reset, so nothing still open reacts to the
		// reset.
		Host.closeAll();
		Band.freshApp();
	}

	/** A bound band: opening the health tab reconnects it silently. */
	private void wearBand() throws Exception {
		m_band = new Band();
		// The MAC is saved before the main screen starts, so the health tab finds a bound band and
		// connects to it without asking.
		SharedPreferencesUtil.saveWristbandMac(Band.MAC);
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_health)).performClick();
		Host.waitFor(() -> true);
		// The band accepts only after the tab has been clicked and given a turn, so the connection
		// it answers is the one the tab starts.
		m_band.accept();
		// Later steps read WristbandUtil.getBleConnection, so a failed connection stops the test
		// here rather than at a less clear point.
		assertTrue(Host.waitFor(() -> WristbandUtil.getBleConnection() != null));
	}

	/**
	 * Takes the packet as ints so bytes above 0x7f can be written as in a protocol dump; the cast
	 * wraps them (0xff becomes -1) before the array is compared with the band's last received
	 * packet.
	 */
	private boolean received(int... packet) {
		byte[] bytes = new byte[packet.length];
		for (int i = 0; i < packet.length; i++) {
			bytes[i] = (byte) packet[i];
		}
		return Host.waitFor(() -> Arrays.equals(bytes, m_band.received()));
	}

	@Test
	public void heartRateIsMeasuredOnDemand() throws Exception {
		wearBand();
		MaHeartRateTestActivity screen = Host.start(MaHeartRateTestActivity.class);
		screen.findViewById(R.id.btn_Start_measure_heart_rate).performClick();
		// In every packet these tests expect, the fourth byte is the packet's total length: 6
		// here, then 8, 5 and 9 below. A final 0 starts a measurement, and the stop packet sends
		// 0xff in its place.
		assertTrue(received(0xfe, 0xea, 0x10, 6, 0x6d, 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_being_measured).getVisibility());
		m_band.heartRate(72);
		assertTrue(Host.waitFor(() -> "72".equals(Host.text(screen, R.id.tv_heart_rate))));
		// The arriving reading hides the in-progress label again.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_being_measured).getVisibility());
		screen.findViewById(R.id.btn_stop_measure_heart_rate).performClick(); // stopping tells the band to stop
		Host.later(1); // the band's queue sends the next packet 50 ms after the last
		assertTrue(received(0xfe, 0xea, 0x10, 6, 0x6d, 0xff));
	}

	@Test
	public void bloodPressureIsMeasuredOnDemandAndInvalidSamplesAreSkipped() throws Exception {
		wearBand();
		MaBloodPressureTestActivity screen = Host.start(MaBloodPressureTestActivity.class);
		screen.findViewById(R.id.btn_start_measurement).performClick();
		assertTrue(received(0xfe, 0xea, 0x10, 8, 0x69, 0, 0, 0));
		// 0xff 0xff is an invalid sample, so the systolic field stays at 0 until the valid 120/80
		// reply below.
		m_band.reply(0x69, 0, 0xff, 0xff);
		Host.waitFor(() -> true);
		assertEquals("0", Host.text(screen, R.id.tv_systolic_blood_pressure));
		m_band.reply(0x69, 0, 120, 80);
		assertTrue(Host.waitFor(() -> "120".equals(Host.text(screen, R.id.tv_systolic_blood_pressure))));
		assertEquals("80", Host.text(screen, R.id.tv_diastolic_blood_pressure));
	}

	@Test
	public void runningShowsTodaysStepsAgainstTheGoalAndSendsANewGoal() throws Exception {
		wearBand();
		MaRunningActivity screen = Host.start(MaRunningActivity.class);
		assertTrue(received(0xfe, 0xea, 0x10, 5, 0x26));
		// The goal comes back low byte first: 0x40 + 0x1f × 256 = 64 + 7936 = 8000.
		m_band.reply(0x26, 0x40, 0x1f, 0, 0);
		String aims = RuntimeEnvironment.getApplication().getString(R.string.live_health_aims);
		assertTrue(Host.waitFor(() -> String.format(aims, 8000).equals(Host.text(screen, R.id.tv_target_they_count))));
		// The step read follows the goal query 50 ms later; the screen divides the steps by the goal.
		Host.later(1);
		assertTrue(Host.waitFor(() -> String.format(screen.getString(R.string.live_health_step_s), 2000).equals(Host.text(screen, R.id.tv_step_number))));
		// The 2000 steps are expected to show as a distance of 1500 and 50 calories.
		assertEquals("1500", Host.text(screen, R.id.tv_distance));
		assertEquals("50", Host.text(screen, R.id.tv_calorie));

		// A new goal: the picker (2000 .. 20000) is dragged up one row to 3000 and confirmed.
		screen.findViewById(R.id.tv_set_target).performClick();
		Host.waitFor(() -> true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		View picker = dialog.findViewById(R.id.second_pv);
		// Five rows fill the picker's height, so dragging from y = 2 × row to y = row moves the
		// list up by exactly one row.
		float row = picker.getHeight() / 5f;
		long now = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, row, 0));
		dialog.findViewById(R.id.btn_confirm).performClick();
		// The new goal goes out high byte first: 0x0b × 256 + 0xb8 = 2816 + 184 = 3000.
		assertTrue(received(0xfe, 0xea, 0x10, 9, 0x16, 0, 0, 0x0b, 0xb8));
		// The screen already shows the new goal once the packet is sent, with no band reply
		// needed.
		assertEquals(String.format(aims, 3000), Host.text(screen, R.id.tv_target_they_count));
	}

	@Test
	public void deviceScreenShowsTheBatteryAndUnbindingDropsTheBand() throws Exception {
		wearBand();
		MaBleDeviceActivity screen = Host.start(MaBleDeviceActivity.class);
		// Only the 80% ending is checked, which leaves any label before it free.
		assertTrue(Host.waitFor(() -> Host.text(screen, R.id.tv_battery).endsWith("80%")));
		assertEquals(Band.MAC, Host.text(screen, R.id.tv_mac));

		screen.findViewById(R.id.btn_unbind_bracelet).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
		// The band reports the link as dropped; only after that is the connection expected to
		// clear, the toast to show and the saved MAC to be empty.
		m_band.link(BluetoothProfile.STATE_DISCONNECTED);
		assertTrue(Host.waitFor(() -> WristbandUtil.getBleConnection() == null));
		assertTrue(Host.waitFor(() -> screen.getString(R.string.live_health_unconnect).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", SharedPreferencesUtil.getWristbandMac());
		Intent next = null;
		// Drains every intent started so far and keeps the last one, which must reopen the main
		// screen.
		for (Intent intent; (intent = Host.nextStarted()) != null; ) {
			next = intent;
		}
		assertEquals(MaNewMainActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The series a statistics chart (0 steps, 1 heart rate, 2 blood pressure) draws. */
	@SuppressWarnings("unchecked")
	private static List<int[]> drawn(MaWristbandDataStatisticsActivity screen, int chart) {
		// The charts are children of ll_content in the order 0 steps, 1 heart rate, 2 blood
		// pressure.
		View view = ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildAt(chart);
		try {
			// Reads the chart's private series list by reflection; any lookup failure becomes an
			// AssertionError, so the test fails instead of erroring.
			Field data = CustomCurveChart.class.getDeclaredField("m_listData");
			data.setAccessible(true);
			return (List<int[]>) data.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void readingsAreUploadedAndTheStatisticsShowThemPerDay() throws Exception {
		assertNotNull(Host.logIn("88001234")); // the servers' answers name the third-party server
		wearBand(); // today's 2000 steps are uploaded as the band connects
		// The access token must be present before the readings are taken, so that they can be
		// uploaded.
		assertTrue(Host.waitFor(() -> !SharedPreferencesUtil.getAccessToken().isEmpty()));
		MaHeartRateTestActivity heart = Host.start(MaHeartRateTestActivity.class);
		heart.findViewById(R.id.btn_Start_measure_heart_rate).performClick();
		m_band.heartRate(70);
		assertTrue(Host.waitFor(() -> "70".equals(Host.text(heart, R.id.tv_heart_rate))));
		// A second measurement gives the day two heart readings, 70 and 80.
		heart.findViewById(R.id.btn_Start_measure_heart_rate).performClick();
		m_band.heartRate(80);
		assertTrue(Host.waitFor(() -> "80".equals(Host.text(heart, R.id.tv_heart_rate))));
		MaBloodPressureTestActivity pressure = Host.start(MaBloodPressureTestActivity.class);
		pressure.findViewById(R.id.btn_start_measurement).performClick();
		m_band.reply(0x69, 0, 120, 80);
		assertTrue(Host.waitFor(() -> "120".equals(Host.text(pressure, R.id.tv_systolic_blood_pressure))));

		// The statistics screen is opened through the health tab's button and then started from
		// the intent that button sent.
		MaHealthFragment.newInstance().getView().findViewById(R.id.tv_statistics).performClick();
		MaWristbandDataStatisticsActivity statistics = Host.start(Host.startedOf(MaWristbandDataStatisticsActivity.class));
		// Today is the last of the seven days; the heart rate is the day's mean.
		assertTrue(Host.waitFor(() -> drawn(statistics, 0).get(0)[6] == 2000));
		statistics.findViewById(R.id.btn_heart_rate).performClick();
		// Index 6 is today, and (70 + 80) / 2 = 75.
		assertTrue(Host.waitFor(() -> drawn(statistics, 1).get(0)[6] == 75));
		statistics.findViewById(R.id.btn_blood_pressure).performClick();
		// The blood pressure chart holds two series: series 0 is systolic (120) and series 1 is
		// diastolic (80).
		assertTrue(Host.waitFor(() -> drawn(statistics, 2).get(0)[6] == 120 && drawn(statistics, 2).get(1)[6] == 80));
		// Clicking the blood pressure button also makes its chart visible.
		assertEquals(View.VISIBLE, ((ViewGroup) statistics.findViewById(R.id.ll_content)).getChildAt(2).getVisibility());
	}

	@Test
	public void screensCloseWhenNoBandIsConnected() throws Exception {
		// There is no wearBand here, so no connection exists; each screen must finish itself as it
		// starts, and the assertion message names any screen that did not.
		for (Class<? extends Activity> type : Arrays.asList(MaBleDeviceActivity.class, MaHeartRateTestActivity.class,
				MaBloodPressureTestActivity.class, MaRunningActivity.class)) {
			assertTrue(type.getSimpleName(), Host.start(type).isFinishing());
		}
	}
}
