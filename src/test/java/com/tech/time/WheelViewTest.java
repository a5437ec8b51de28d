/*
 * Exercises WheelUtil and WheelView under Robolectric. WheelUtil is built on the inflated replay
 * dialog, and the year, month and day wheels the test finds by id in that same view are the ones
 * WheelUtil reads, because turning them changes what getTime returns. Separate plain WheelViews
 * with a NumericWheelAdapter check what happens at the item bounds and how touch drags turn the
 * wheel.
 */
package com.tech.time;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dravilia.R;
import com.util.WheelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date and time wheels of the replay dialogs (dialog_replay), driven by WheelUtil. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private static View dialog() {
		// Inflating with a null parent gives a detached view; the tests only need its children
		// found by id.
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_replay, null);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The event has x 10, the given y and no meta state; the tests vary only y. It is recycled
		// after dispatch because obtain draws from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dayWheelFollowsTheLengthOfTheChosenMonth() {
		View view = dialog();
		WheelUtil wheels = new WheelUtil(view);
		// The month is passed zero-based and the day one-based: month 0 reads as 1 in getTime, and
		// day 31 reads as 31.
		wheels.initDateTimePicker(2023, 0, 31);
		assertEquals("2023-1-31", wheels.getTime());
		WheelView month = (WheelView) view.findViewById(R.id.month);
		WheelView year = (WheelView) view.findViewById(R.id.year);
		WheelView day = (WheelView) view.findViewById(R.id.day);
		// Item 1 is February, and 2023 is not a leap year, so the day wheel shrinks to 28 items
		// and the chosen 31 is clamped to its last day, 28.
		month.setCurrentItem(1);
		assertEquals("2023-2-28", wheels.getTime());
		assertEquals("28", day.getAdapter().getItem(day.getCurrentItem()));
		// Year items count from getStartYear, so 2024 is item 2024 - start. In a leap year the day
		// wheel holds 29 items.
		year.setCurrentItem(2024 - WheelUtil.getStartYear());
		assertEquals(29, day.getAdapter().getItemsCount());
		// Day items are zero-based, so item 28 reads 29.
		day.setCurrentItem(28);
		assertEquals("2024-2-29", wheels.getTime());
		// Moving to April, item 3, keeps day 29 because April has 30 days.
		month.setCurrentItem(3);
		assertEquals("2024-4-29", wheels.getTime());
	}

	@Test
	public void timeWheelsWrapAroundAndPlainWheelsIgnoreItemsTheyDoNotHave() {
		View view = dialog();
		WheelUtil wheels = new WheelUtil(view);
		wheels.setCurrentHour(5);
		// Minute 60 is past the last minute and wraps round to 0, while hour 5 is kept as given.
		wheels.setCurrentMinute(60);
		wheels.initHourMinute();
		assertEquals(5, wheels.gethours());
		assertEquals(0, wheels.getmins());
		((WheelView) view.findViewById(R.id.hour)).setCurrentItem(-1);
		// Hour item -1 wraps to the last hour, 23, so the hour wheel is cyclic.
		assertEquals(23, wheels.gethours());
		WheelView plain = new WheelView(RuntimeEnvironment.getApplication());
		plain.setAdapter(new NumericWheelAdapter(1, 12));
		// Values 1 to 12 give items 0 to 11. A wheel without wrapping ignores item 12, one past
		// the end, and stays at 0, and the adapter returns null for that index.
		plain.setCurrentItem(12);
		assertEquals(0, plain.getCurrentItem());
		assertEquals(null, plain.getAdapter().getItem(12));
	}

	@Test
	public void draggingTurnsTheWheelByWholeItemsAndStopsAtItsEnd() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(0, 59));
		// The width is fixed at 200 px and the height is left unspecified so the wheel picks its
		// own. A fifth of that height is then used as the drag distance of one item.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		int item = wheel.getMeasuredHeight() / 5;
		wheel.setCurrentItem(10);
		touch(wheel, MotionEvent.ACTION_DOWN, 300);
		// Dragging up by two item heights turns the wheel from 10 to 12 while the MOVE is handled,
		// before any UP arrives.
		touch(wheel, MotionEvent.ACTION_MOVE, 300 - 2 * item);
		assertEquals(12, wheel.getCurrentItem());
		// The offset is measured from the DOWN point: y 300 + item is one item below it, so 10
		// goes back to 9.
		touch(wheel, MotionEvent.ACTION_MOVE, 300 + item);
		assertEquals(9, wheel.getCurrentItem());
		touch(wheel, MotionEvent.ACTION_UP, 300 + item);
		wheel.setCurrentItem(58);
		touch(wheel, MotionEvent.ACTION_DOWN, 300);
		touch(wheel, MotionEvent.ACTION_MOVE, 300 - 5 * item);
		// From 58, five items on would be 63, but the adapter ends at 59 and the wheel stops
		// there.
		assertEquals(59, wheel.getCurrentItem());
	}
}
