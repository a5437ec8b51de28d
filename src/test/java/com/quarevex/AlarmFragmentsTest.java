/*
 * Checks the alarm tabs of the four main screens and the alarm log and alarm video screens, with
 * ShadowNetCore serving "QueryAlarmInfo" rows. Helpers build each record as a map of "type
 * spec|value" strings and serve them. For the paging tests they serve 25 records, so that a page
 * of 10 can be checked against extra rows. These tests ask for the next page, reload before that
 * reply lands, and expect one first page of 10 rather than 20. Host.settle between steps lets
 * earlier queries finish, so their replies do not reach a screen that started listening later.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;

import com.activity.defense.MaAlarmVideoActivity;
import com.activity.defense.MaMainActivity;
import com.activity.defense.MaSingleAlarmInfoActivity;
import com.activity.newapp.MaNewMainActivity;
import com.activity.newapp.StNewAlarmInfoActivity;
import com.activity.newapp.StNewMainActivity;
import com.activity.smart.StAlarmInfoFragment;
import com.activity.smart.StMainActivity;
import com.dravilia.R;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentsTest {
	/**
	 * Closes every started screen after each test. Later tests read views straight from
	 * newInstance's result, which relies on it returning the fragment already shown, so screens
	 * left open would carry those fragments into the next test.
	 */
	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** A record the server's alarm log holds for device "alias" (AlarmType 1 an alarm, 2 an arming). */
	private static Map<String, String> record(String alias, int type, String time) {
		// Each value pairs a type spec with the value after "|": alias "Hall" gives "STR,4|Hall",
		// the length being the text's length, and type 1 gives "S32,0,255|1".
		return Rows.fields("DevId", "STR,8|10000001", "DevAlias", "STR," + alias.length() + "|" + alias, "AlarmCodeId", "STR,4|1130",
				"AlarmType", "S32,0,255|" + type, "AlarmTime", "STR,19|" + time);
	}

	/**
	 * The records become the rows of the QueryAlarmInfo reply, in the order given.
	 */
	private static void serveAlarms(Map<String, String>... records) throws Exception {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> record : records) {
			rows.add(record);
		}
		// Served under the command name alone, unlike the JSON replies, which are keyed by an
		// account or device id as well.
		ShadowNetCore.serve("QueryAlarmInfo", rows);
	}

	/** 25 alarms of the day, two and a half pages of an alarm list. */
	@SuppressWarnings("unchecked")
	private static void servePagesOf(String day) throws Exception {
		// 25 records at one-minute steps; %02d pads the index, so record 5 is timed " 10:05:00"
		// after the day.
		Map<String, String>[] records = new Map[25];
		for (int i = 0; i < records.length; i++) {
			records[i] = record("Hall", 1, day + String.format(java.util.Locale.US, " 10:%02d:00", i));
		}
		serveAlarms(records);
	}

	/** The alarm tab of a main screen: its list shows the server's alarm and a tap opens it. */
	private static void alarmTabListsAndOpens(FragmentActivity main) throws Exception {
		Host.settle(); // as a user, tap the tab once the screen's first alarm query (its reply unheard) is over
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		// One pass of the main looper lets the tab switch commit before the fragments are
		// searched.
		Host.waitFor(() -> true);
		// Each main screen hosts its alarm list in a different fragment, so the list is found by
		// view id among the fragments that are shown; if several match, the last one wins.
		ListView list = null;
		for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden() && fragment.getView() != null && fragment.getView().findViewById(R.id.lv_list) != null) {
				list = fragment.getView().findViewById(R.id.lv_list);
			}
		}
		// Copied into an effectively final local so that the lambdas below can use it.
		ListView alarms = list;
		// Rows.rows can be null until the list has an adapter, so the null check comes before the
		// count.
		assertTrue(Host.waitFor(() -> Rows.rows(alarms) != null && Rows.rows(alarms).getCount() == 1));
		TextView name = Rows.rows(alarms).getView(0, null, alarms).findViewById(R.id.tv_dev_name);
		assertTrue(name.getText().toString().startsWith("Hall")); // the older St list adds the alarm's name
		// The first data row comes after any header views, so its position is the header count, 1
		// with one header.
		int row = alarms.getHeaderViewsCount();
		alarms.performItemClick(null, row, row);
		Intent single = Host.startedOf(MaSingleAlarmInfoActivity.class);
		assertNotNull(single);
		// The DevId in the extra keeps its type prefix; replaceAll removes everything up to the
		// last "|", so "STR,8|10000001" becomes "10000001".
		assertEquals("10000001", String.valueOf(((HashMap<?, ?>) single.getSerializableExtra("IT_HMDATA")).get("DevId")).replaceAll(".*\\|", ""));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void eachMainScreenListsTodaysAlarmsAndOpensOne() throws Exception {
		ShadowNetCore.reset();
		// The record is dated today, the day whose alarms these tabs list.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
		serveAlarms(record("Hall", 1, today + " 10:20:30"));
		// The first screen runs before the user type is set; the served record is not reset, so
		// each of the three screens gets the same reply.
		alarmTabListsAndOpens(Host.start(MaNewMainActivity.class));
		SharedPreferencesUtil.saveUserType(9); // the St screens show alarms to this user type
		alarmTabListsAndOpens(Host.start(StMainActivity.class));
		alarmTabListsAndOpens(Host.start(StNewMainActivity.class));
	}

	@Test
	public void theStAlarmTabsFilterAsksForTheChosenTypeAndDevice() throws Exception {
		ShadowNetCore.reset();
		SharedPreferencesUtil.saveUserType(9); // the St screens show alarms to this user type
		StMainActivity main = Host.start(StMainActivity.class);
		Host.settle();
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		Host.settle();
		// newInstance gives the fragment the tab is showing, and showDailog opens its filter
		// dialog on it.
		StAlarmInfoFragment.newInstance().showDailog();
		// Captured now because the type picker opens a second dialog, which then becomes the
		// latest one.
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.tv_alarm_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_arm).performClick(); // arming records only
		((EditText) filter.findViewById(R.id.edt_dev_id)).setText("10000001");
		// The pick function accepts only StructDocument messages whose last array label is
		// QueryAlarmInfo and parses those into a field map; every other message gives null and is
		// skipped.
		Map<String, String> sent = Host.answer(() -> filter.findViewById(R.id.tv_search).performClick(), msg -> {
			String[] labels = msg.obj instanceof StructDocument ? ((StructDocument) msg.obj).getArrayLabels() : null;
			return labels != null && "QueryAlarmInfo".equals(labels[labels.length - 1])
					? XmlDevice.parseThird(((StructDocument) msg.obj).getDocument()) : null;
		});
		assertNotNull(sent);
		// 2 is the arming type, as the record helper's comment states, so the picked type reached
		// the query.
		assertEquals(2, XmlDevice.getS32Value(sent.get("AlarmType")));
		assertEquals("10000001", XmlDevice.getStrValue(sent.get("DevId")));
	}

	@Test
	public void aDayPickedOnTheStAlarmTabWhileTheNextPageIsAskedForListsOnlyItsFirstPage() throws Exception {
		ShadowNetCore.reset();
		// Today's 25 records, so the tab's first page holds 10 of them.
		servePagesOf(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
		SharedPreferencesUtil.saveUserType(9); // the St screens show alarms to this user type
		StMainActivity main = Host.start(StMainActivity.class);
		Host.settle();
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		StAlarmInfoFragment fragment = StAlarmInfoFragment.newInstance();
		PullAbleLoadMoreListView alarms = fragment.getView().findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> Rows.rows(alarms) != null && Rows.rows(alarms).getCount() == 10));
		fragment.onLoad(alarms); // the list's end asks for the next page,
		fragment.getView().findViewById(R.id.tv_date).performClick(); // and the user picks the day again, as a pull reloads it, before it comes
		// Confirming the date dialog reloads the list from its first page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_time).performClick();
		assertTrue(Host.waitFor(() -> Rows.rows(alarms).getCount() == 10 && alarms.getVisibility() == View.VISIBLE));
		// Settling lets the late next-page reply arrive; a count still at 10 shows it was not
		// added to the reloaded page.
		Host.settle();
		assertEquals(10, Rows.rows(alarms).getCount());
	}

	@Test
	public void aRefreshWhileTheNextPageIsAskedForListsOnlyTheFirstPageAgain() throws Exception {
		ShadowNetCore.reset();
		servePagesOf(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		Host.settle();
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		MaAlarmInfoFragment fragment = MaAlarmInfoFragment.newInstance();
		PullAbleLoadMoreListView alarms = fragment.getView().findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> Rows.rows(alarms) != null && Rows.rows(alarms).getCount() == 10));
		fragment.onLoad(alarms); // the list's end asks for the next page,
		fragment.updateAlarmData(); // and the user asks for today's alarms again before it comes
		assertTrue(Host.waitFor(() -> Rows.rows(alarms).getCount() == 10 && alarms.getVisibility() == View.VISIBLE));
		Host.settle();
		assertEquals(10, Rows.rows(alarms).getCount());
	}

	@Test
	public void anotherStatusTabWhileTheNextPageIsOnItsWayListsTheStAlarmTabsFirstPageOnce() throws Exception {
		ShadowNetCore.reset();
		servePagesOf("2026-12-14");
		SharedPreferencesUtil.saveUserType(9); // the St screens show alarms to this user type
		StNewMainActivity main = Host.start(StNewMainActivity.class);
		Host.settle();
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		com.activity.newapp.StNewAlarmInfoFragment fragment = com.activity.newapp.StNewAlarmInfoFragment.newInstance();
		PullAbleLoadMoreListView alarms = fragment.getView().findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> Rows.rows(alarms) != null && Rows.rows(alarms).getCount() == 10));
		fragment.onLoad(alarms); // the list's end asks for the next page
		// The short sleep lets the next-page request go out before drain, so its reply is already
		// in flight against the status tab's own query.
		Thread.sleep(50);
		ShadowNetCore.drain(); // whose reply is on its way when the user picks the unhandled alarms
		fragment.getView().findViewById(R.id.rb_log_no_deal).performClick();
		assertTrue(Host.waitFor(() -> Rows.rows(alarms).getCount() == 10 && alarms.getVisibility() == View.VISIBLE));
		Host.settle();
		assertEquals(10, Rows.rows(alarms).getCount());
	}

	@Test
	public void bothCensusTabsCountTheServersAreasUsersAndDevices() throws Exception {
		ShadowNetCore.reset();
		String account = MaApplication.getAccount();
		ShadowNetCore.serve(account, "JSON_SERVER_COUNT_AREA", new JSONObject().put("Count", 2));
		ShadowNetCore.serve(account, "JSON_SERVER_COUNT_ACCOUNT", new JSONObject().put("Count", 5));
		ShadowNetCore.serve(account, "JSON_SERVER_COUNT_DEV", new JSONObject().put("Count", 7));
		// Version 1010 is saved so that MaNewMainActivity builds the census tab.
		SharedPreferencesUtil.saveServerVersion(1010); // a server with the census tab
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		Host.later(1); // the next frame lays the tab out
		// findViewHolderForAdapterPosition gives null for a tile not yet laid out, so the matching
		// count stays null until it is.
		RecyclerView tiles = main.findViewById(R.id.gv_top);
		String[] counts = new String[3];
		assertTrue(Host.waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(i);
				counts[i] = tile == null ? null : ((TextView) tile.itemView.findViewById(R.id.textView_table)).getText().toString();
			}
			// Only the last tile is waited on; the first two are read in the same pass and checked
			// afterwards.
			return "7".equals(counts[2]);
		}));
		assertEquals("2", counts[0]);
		assertEquals("5", counts[1]);

		MaApplication.setServerVersion(1010); // as the login keeps it for the older main screen
		// The replies are not reset, so the older screen's grid reads the same three counts.
		MaMainActivity older = Host.start(MaMainActivity.class);
		((RadioButton) older.findViewById(R.id.rb_alarm_info)).performClick();
		GridView grid = older.findViewById(R.id.gv_top);
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 3
				&& "7".equals(((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.textView_number)).getText().toString())));
		assertEquals("2", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView_number)).getText().toString());
	}

	@Test
	public void aPushedAlarmShowsItsDeviceZoneAndTimeOnTheAlarmVideoScreen() throws Exception {
		MaAlarmVideoActivity video = Host.start(Rows.alarmScreen(MaAlarmVideoActivity.class, "DevId", "STR,8|10000001",
				"Alias", "STR,4|Hall", "ZoneName", "STR,6|Window", "AlarmEvent", "STR,4|1130", "AlarmTime", "STR,19|2026-12-14 10:20:30",
				"Zone", "S32,0,255|3", "RelateIpc", "STR,8|10000002", "RelateChannel", "S32,0,255|0"));
		ListView info = video.findViewById(R.id.lv_alarm_video_info);
		assertTrue(Host.waitFor(() -> info.getAdapter() != null && info.getAdapter().getCount() == 1));
		View row = info.getAdapter().getView(0, null, info);
		assertEquals("Hall", ((TextView) row.findViewById(R.id.tv_alarm_dev_alias)).getText().toString());
		assertEquals("Window", ((TextView) row.findViewById(R.id.tv_alarm_sub_dev_alias)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.tv_alarm_zone_num)).getText().toString());
		assertEquals("2026-12-14 10:20:30", ((TextView) row.findViewById(R.id.tv_alarm_time)).getText().toString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theCensusTabsAlarmTileListsOnlyTheAlarmsOfTheLog() throws Exception {
		ShadowNetCore.reset();
		serveAlarms(record("Hall", 1, "2026-12-14 10:20:30"), record("Porch", 2, "2026-12-14 10:25:00"));
		// Version 1010 is saved so that the census tab and its tiles appear.
		SharedPreferencesUtil.saveServerVersion(1010); // a server with the census tab
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_alarm_info)).performClick();
		Host.later(1); // the next frame lays the tab out
		RecyclerView types = main.findViewById(R.id.gv_middle);
		types.findViewHolderForAdapterPosition(0).itemView.performClick(); // all alarms
		Intent started = Host.startedOf(StNewAlarmInfoActivity.class);
		assertNotNull(started);
		StNewAlarmInfoActivity alarms = Host.start(started);
		// The opened log carries the alarm_info_title string as its title.
		assertEquals(alarms.getString(R.string.alarm_info_title), alarms.getTitle().toString());
		ListView list = alarms.findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> Rows.rows(list) != null && Rows.rows(list).getCount() == 1));
		assertEquals("Hall", ((TextView) Rows.rows(list).getView(0, null, list).findViewById(R.id.tv_dev_name)).getText().toString());
	}

	@Test
	public void anotherStatusTabWhileTheNextPageIsOnItsWayListsTheAlarmLogsFirstPageOnce() throws Exception {
		ShadowNetCore.reset();
		servePagesOf("2026-12-14");
		StNewAlarmInfoActivity alarms = Host.start(new Intent(MaApplication.getContext(), StNewAlarmInfoActivity.class)
				.putExtra("IT_TYPE", 0)); // as the census tab's alarm tile opens it
		PullAbleLoadMoreListView list = alarms.findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> Rows.rows(list) != null && Rows.rows(list).getCount() == 10));
		// The activity handles the list's load-more call itself, so onLoad is called on it
		// directly.
		alarms.onLoad(list); // the list's end asks for the next page
		Thread.sleep(50);
		ShadowNetCore.drain(); // whose reply is on its way when the user picks the unhandled alarms
		alarms.findViewById(R.id.rb_log_no_deal).performClick();
		assertTrue(Host.waitFor(() -> Rows.rows(list).getCount() == 10 && list.getVisibility() == View.VISIBLE));
		// After settling, the late next-page reply must not have grown the list past its first
		// page of 10.
		Host.settle();
		assertEquals(10, Rows.rows(list).getCount());
	}
}
