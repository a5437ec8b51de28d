/*
 * Tests TimeBarScaleView inside a Robolectric activity. setUp lays the bar out at full width and
 * works out the middle x and the pixel width of an hour, so positions from getPositionByTime can
 * be checked against them to within 0.01 px. Each test loads a day with one recording and then
 * zooms, drags or plays.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravilia.R;
import com.host.Host;
import com.tech.struct.StructReplayTimeLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The replay screens' time bar: a day's ruler under a middle line at the replay time, 60 dp an hour. */
@RunWith(RobolectricTestRunner.class)
public class TimeBarScaleViewTest {
	/**
	 * Seconds in an hour; the bar takes times as seconds of the day.
	 */
	private static final int HOUR = 3600;
	private TimeBarScaleView m_bar;
	private float m_hourWidth;
	private float m_middle;

	private ActivityController<Activity> m_screen;

	@Before
	public void setUp() {
		m_screen = Robolectric.buildActivity(Activity.class).setup();
		m_bar = new TimeBarScaleView(m_screen.get());
		m_screen.get().setContentView(m_bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
		// Idling the main looper runs the layout pass, so getWidth is no longer zero when the
		// middle is taken.
		shadowOf(Looper.getMainLooper()).idle();
		m_middle = m_bar.getWidth() / 2f;
		// 60 dp in pixels; at density 1 an hour is 60 px wide.
		m_hourWidth = 60 * m_bar.getResources().getDisplayMetrics().density;
	}

	@After
	public void tearDown() {
		m_screen.pause().stop().destroy();
	}

	/** A day with one recording from 11:00 to 12:00, the replay time at 10:00. */
	private void dayWithOneRecording() {
		StructReplayTimeLine day = new StructReplayTimeLine();
		day.setYear(2024);
		day.setMon(3);
		day.setDay(5);
		day.setHour(10);
		// The recording runs from 39600 to 43200 seconds of the day.
		day.addReplayTimeLine(11 * HOUR, 12 * HOUR);
		m_bar.setVideoTime(day);
	}

	private void drag(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {fromX, toX, toX};
		for (int i = 0; i < 3; i++) {
			// All three events share one timestamp and y 60, half the 120 px height, so only x
			// changes.
			MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], 60, 0);
			m_bar.onTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void replayTimeIsUnderTheMiddleAndZoomDoublesTheHourWidth() {
		dayWithOneRecording();
		// 10:00, the replay time, sits at the middle, and 11:00 sits one hour width to its right.
		assertEquals(m_middle, m_bar.getPositionByTime(10 * HOUR), 0.01f);
		assertEquals(m_middle + m_hourWidth, m_bar.getPositionByTime(11 * HOUR), 0.01f);
		View zoom = new View(RuntimeEnvironment.getApplication());
		// The first call doubles the hour width and selects the view; the second call undoes both.
		m_bar.setScaleUnit(zoom);
		assertEquals(m_middle + 2 * m_hourWidth, m_bar.getPositionByTime(11 * HOUR), 0.01f);
		assertTrue(zoom.isSelected());
		m_bar.setScaleUnit(zoom);
		assertEquals(m_middle + m_hourWidth, m_bar.getPositionByTime(11 * HOUR), 0.01f);
		assertFalse(zoom.isSelected());
	}

	@Test
	public void draggingLeftGoesLaterAndLetsGoInsideTheNextRecording() {
		dayWithOneRecording();
		// Dragging 1.5 hour widths to the left moves the time from 10:00 to 11:30, inside the
		// recording.
		drag(300, 300 - 1.5f * m_hourWidth);
		assertEquals(m_middle, m_bar.getPositionByTime(11 * HOUR + HOUR / 2), 0.01f);
		// Dragging 4 hours to the right would reach 7:30, which is before the recording. On
		// release the time goes to 11:00, where the next recording starts, and no toast is shown.
		drag(200, 200 + 4 * m_hourWidth);
		assertEquals(m_middle, m_bar.getPositionByTime(11 * HOUR), 0.01f);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playingAdvancesOneSecondASecondAndNeedsARecordingAhead() {
		dayWithOneRecording();
		m_bar.play();
		// Play starts from 10:00, which is outside the recording, and begins at 11:00; three
		// seconds later the time reads 11:00:03.
		Host.later(3);
		assertEquals(m_middle, m_bar.getPositionByTime(11 * HOUR + 3), 0.01f);
		m_bar.stop();
		// Three hours to the left of 11:00:03 is past the recording's end at 12:00, so play has
		// nothing ahead and toasts all_no_replay.
		drag(300, 300 - 3 * m_hourWidth);
		m_bar.play();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_no_replay), ShadowToast.getTextOfLatestToast());
		Host.later(3);
		assertEquals(m_middle, m_bar.getPositionByTime(14 * HOUR + 3), 0.01f);
	}
}
