/*
 * Test helpers that speak the server's and the push's XML field form and drive the screens' lists.
 * fields, alarmScreen and push build the data that an alarm or a served row carries, as name/value
 * pairs whose values keep the "TYPE,...|value" form. rows, rowsOf, shown, tap, slideOn and
 * roomGrid read and touch lists the way a user would, waiting through Host until the adapters have
 * filled. The private constructor leaves only static use.
 */
package com.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.seldeto.shadows.ShadowNetCore;
import com.seldeto.shadows.ShadowPushCore;
import com.view.SlipButton;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Rows and fields as the server and the push send them (XML fields), and as the screens' lists show them. */
public final class Rows {
	private Rows() {
	}

	/** XML fields in the replies' form ("STR,4|Door"), from name/value pairs: a served list row, a push's alarm labels. */
	public static HashMap<String, String> fields(String... namesAndValues) {
		HashMap<String, String> row = new HashMap<>();
		// Names and values alternate; a repeated name keeps its last value, and an odd count
		// throws on the missing value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return row;
	}

	/** The intent PushUtil.showAlarmActivity starts for an XML alarm: the push's fields (name/value pairs) as IT_HMDATA. */
	public static Intent alarmScreen(Class<?> screen, String... labels) {
		// NEW_TASK is set, as a start from the application context needs; the HashMap goes in as a
		// Serializable extra.
		return new Intent(RuntimeEnvironment.getApplication(), screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_HMDATA", fields(labels));
	}

	/** The push server sends an alarm (InfoPush) with these XML fields, in this order. */
	public static void push(String... namesAndValues) {
		StringBuilder xml = new StringBuilder("<Root><Pat><InfoPush>");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// Each pair becomes one element; for example, ("Alias", "STR,6|Garage") gives
			// <Alias>STR,6|Garage</Alias>. Names and values are written as given, with no
			// escaping.
			xml.append('<').append(namesAndValues[i]).append('>').append(namesAndValues[i + 1]).append("</").append(namesAndValues[i]).append('>');
		}
		ShadowPushCore.push(xml.append("</InfoPush></Pat></Root>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The rows a list shows (without its header or footer), once the reply has filled it with count rows. */
	public static Adapter rowsOf(Activity activity, int listId, int count) {
		ListView list = activity.findViewById(listId);
		// Fails the test when the list never reaches exactly count rows.
		assertTrue(Host.waitFor(() -> rows(list) != null && rows(list).getCount() == count));
		return rows(list);
	}

	/** The rows a list shows, without its header or footer. */
	public static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Unwrapping the header adapter makes counts and positions start at the first data row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Slides a row's switch (buttonId) to on as a finger does; whether the row, redrawn after the panel's answer, shows it on. */
	public static boolean slideOn(ListView list, int position, int buttonId) throws Exception {
		SlipButton button = shown(list, position).findViewById(buttonId);
		long now = SystemClock.uptimeMillis();
		// A press at x 0 and a release at x 10000 with the same time stamp make a full slide to
		// the far side.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 0, 0));
		// The panel's reply is delivered before the row is read back.
		ShadowNetCore.drain();
		Host.waitFor(() -> true);
		// The row is rebuilt with no convertView, so the result comes from the adapter's data
		// after the answer, not from the view that was touched.
		View redrawn = list.getAdapter().getView(position, null, list);
		return ((SlipButton) redrawn.findViewById(buttonId)).isSelect();
	}

	/** Scrolls the row into view as a user would and waits for it to be drawn (the adapters set a row's kind then). */
	public static View shown(AdapterView<?> list, int position) {
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
		list.setSelection(position);
		// Children exist only for visible rows, so the index is the position less the first
		// visible one; for example, position 5 with row 3 first visible is child 2.
		assertTrue(Host.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The device grid of a room tab's page (in its pager) whose first device has the name, or null before its devices are in. */
	public static GridView roomGrid(ViewPager pager, String device) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pages the pager has already created are searched; each page's first tile is
			// rendered to read its name.
			GridView grid = pager.getChildAt(i).findViewById(R.id.gv_dev);
			if (grid.getAdapter() != null && grid.getAdapter().getCount() > 0
					&& device.equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_socket_name)).getText().toString())) {
				return grid;
			}
		}
		return null;
	}

	/** Taps a list's row as a user would. */
	public static void tap(AdapterView<?> list, int position) {
		// The shown row is passed as the view, and the position doubles as the id.
		list.performItemClick(shown(list, position), position, position);
	}
}
