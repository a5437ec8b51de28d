/*
 * Opens live video screens with device rows built by Devices.row and switches the tabs below the
 * picture to reach each fragment. tab clicks the radio button at a given position in
 * rg_fragmentCtrl and returns whichever fragment then fills layout_fragmentCtrl. Positions differ
 * per screen: the talk tab is 2 on MaVideoActivity and 1 on the fish-eye alarm. background and
 * image read the resource id a drawable was built from, so a selected state is checked by its
 * drawable resource. count walks the whole view tree to tell how many picture panes a view mode
 * makes.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activity.defense.MaAlarmFishEyeActivity;
import com.activity.defense.MaVideoActivity;
import com.activity.defense.MaVideoHomeActivity;
import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.quarevex.MaChFragment;
import com.quarevex.MaPeripheralDevJsonFragment;
import com.quarevex.MaScreenModeFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.shadows.ShadowNetCore;
import com.view.ScreenShow;
import com.view.VideoBaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The fragments the live video screens host below the picture (channels, talkback, view modes), and the XML recorder's screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentsTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * Positions count from 0; the returned fragment is null if nothing fills the container after
	 * the click.
	 */
	private static Fragment tab(FragmentActivity screen, int position) {
		((RadioButton) ((RadioGroup) screen.findViewById(R.id.rg_fragmentCtrl)).getChildAt(position)).performClick();
		Host.waitFor(() -> true);
		return screen.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentCtrl);
	}

	private static int background(View view) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which the tests
		// compare with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aPickedChannelIsShownAndTheTalkTabOpensTalkback() throws Exception {
		// A 4-channel recorder of another make, as the home list (MaAreaDevFragment) opens it.
		MaVideoActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaVideoActivity.class).putExtra("IT_HMDATA",
				Devices.row("DevId", "10000001", "DevAlias", "Shop", "DevType", "0", "Channels", "4", "DevState", "1",
						"AlarmState", "0", "Privacy", "0", "SourceType", "0")));
		// The picture's view before any channel is picked; a different view after the pick shows
		// that the channel changed.
		VideoBaseView first = live.getVideoView();

		Fragment channels = tab(live, 3);
		assertTrue(channels instanceof MaChFragment);
		GridView grid = channels.getView().findViewById(R.id.gv_ch);
		// Channels "4" in the row gives four cells in the channel grid.
		assertEquals(4, grid.getAdapter().getCount());
		// Position 2 is the third cell, channel 3; the same position is then rebuilt to check that
		// it carries the selected background.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertTrue(Host.waitFor(() -> live.getVideoView() != first)); // channel 3 is the one shown now
		assertEquals(R.drawable.video_page_sel, background(grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_icon)));

		Fragment talk = tab(live, 2);
		assertTrue(talk instanceof MaTalkbackFragment);
		talk.getView().findViewById(R.id.btn_ctrl_audio).performClick(); // the picture plays: its sound comes on
		// The sound comes on asynchronously, so the test waits for isOpenAudio before checking the
		// button's drawable.
		assertTrue(Host.waitFor(live::isOpenAudio));
		assertEquals(R.drawable.replay_open_audio, background(talk.getView().findViewById(R.id.btn_ctrl_audio)));
		talk.getView().findViewById(R.id.btn_talkback).performClick();
		// Talkback is shown by making the panel's parent visible.
		assertEquals(View.VISIBLE, ((View) live.findViewById(R.id.layout_talkback).getParent()).getVisibility());
		View word = ((ViewGroup) live.findViewById(R.id.layout_talkback)).getChildAt(0); // the panel's word, over its background
		assertTrue(Host.waitFor(() -> word instanceof TextView && word.getHeight() > 0 && live.findViewById(R.id.fl_talkback).getBackground() != null));
	}

	private static Map<String, String> area(String number, String name, String status) {
		Map<String, String> area = new HashMap<>();
		// Each field is a type prefix, a bar, then the value, so area("1", "Hall", "2") gives
		// AreaNo 1, Name Hall and AlarmStatus 2.
		area.put("AreaNo", "S32,0,64|" + number);
		area.put("Name", "STR,32|" + name);
		area.put("Type", "S32,0,9|1");
		area.put("AlarmStatus", "S32,0,9|" + status);
		return area;
	}

	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theXmlRecorderShowsItsAreaAsThePanelHoldsItAndArmsIt() throws Exception {
		ShadowNetCore.reset();
		// Three areas are served: 0 "System" with status 0, 1 "Hall" with status 2, and 2 "Garage"
		// with status 0. Hall is the first one the screen may show.
		ShadowNetCore.serve("AreaList", Arrays.asList(area("0", "System", "0"), area("1", "Hall", "2"), area("2", "Garage", "0")));
		// An SIA recorder (DevType bit 23), which the home list (StNewAreaDevFragment) opens on the XML screen.
		MaNewIpcNvrXMLVideoActivity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaNewIpcNvrXMLVideoActivity.class)
				.putExtra("IT_HMDATA", Devices.row("DevId", "N000002", "DevAlias", "Depot", "DevType", String.valueOf(0x00800000L),
						"Channels", "4", "DevState", "1", "AlarmState", "1", "Privacy", "0", "SourceType", "0")));
		TextView area = screen.findViewById(R.id.tv_area);
		assertTrue(Host.waitFor(() -> "Hall".equals(area.getText().toString()))); // the panel's "System" area is not offered
		assertEquals(R.drawable.st_home_green, image(screen.findViewById(R.id.iv_home))); // the area is armed at home

		// The arm icon turns green at once on the tap, while the success toast comes later, after
		// the reply.
		screen.findViewById(R.id.iv_arm).performClick();
		assertEquals(R.drawable.st_arm_green, image(screen.findViewById(R.id.iv_arm)));
		assertTrue(Host.waitFor(() -> screen.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast())));
	}

	private static int count(View view, Class<?> type) {
		// Counts the view itself when it is an instance of type, then adds the counts of every
		// child subtree; a leaf view gives 0 or 1.
		int n = type.isInstance(view) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += count(((ViewGroup) view).getChildAt(i), type);
			}
		}
		return n;
	}

	/** The alarm of a fish-eye camera (no linked camera), as PushUtil opens it for the push's XML fields. */
	private static MaAlarmFishEyeActivity fishEyeAlarm() throws Exception {
		// RelateIpc is empty and Channel is 0, so the alarm has no linked camera to show.
		HashMap<String, Object> labels = Devices.row("DevId", "STR,16|F000001", "Alias", "STR,16|Porch", "AlarmId", "STR,16|1",
				"ZoneName", "STR,16|Door", "AlarmEvent", "S32,0,9999|1130", "AlarmTime", "STR,32|2024-01-01 10:00:00",
				"RelateIpc", "STR,16|", "Channel", "S32,0,64|0");
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MaAlarmFishEyeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("IT_ACTION", "ACTION_ALARM_XML").putExtra("IT_HMDATA", labels));
	}

	@Test
	public void aFishEyeAlarmSplitsThePictureInTheChosenViewMode() throws Exception {
		MaAlarmFishEyeActivity alarm = fishEyeAlarm();
		Fragment modes = tab(alarm, 3);
		assertTrue(modes instanceof MaScreenModeFragment);
		View decor = alarm.getWindow().getDecorView();
		// Before a mode is chosen, the window holds a single ScreenShow.
		assertEquals(1, count(decor, ScreenShow.class));

		modes.getView().findViewById(R.id.btn_mode3).performClick();
		assertEquals(4, count(decor, ScreenShow.class)); // four views of the one lens
		// The chosen mode's button turns base_gray while the first mode's button is transparent,
		// so only the selected mode is highlighted.
		assertEquals(alarm.getColor(R.color.base_gray), ((ColorDrawable) modes.getView().findViewById(R.id.btn_mode3).getBackground()).getColor());
		assertEquals(alarm.getColor(R.color.transparent), ((ColorDrawable) modes.getView().findViewById(R.id.btn_mode1).getBackground()).getColor());
	}

	@Test
	public void theFishEyeAlarmsTalkTabSwitchesOnTheSoundOfItsVideo() throws Exception {
		MaAlarmFishEyeActivity alarm = fishEyeAlarm();
		Fragment talk = tab(alarm, 1);
		talk.getView().findViewById(R.id.btn_ctrl_audio).performClick(); // the picture plays: its sound comes on
		assertTrue(Host.waitFor(alarm::isOpenAudio));
	}

	@Test
	public void anAreaWithoutATypeIsNotAddedAndATipSaysWhy() throws Exception {
		ShadowNetCore.reset();
		MaVideoHomeActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaVideoHomeActivity.class).putExtra("IT_HMDATA",
				Devices.row("DevId", "DEV0001", "DevAlias", "Cam", "DevType", "2432696321", "P2pId", "P1", "P2pUserPwd", "123",
						"Channels", "1", "SourceType", "0", "Privacy", "0")));
		Fragment sensors = tab(home, 1);
		assertTrue(sensors instanceof MaPeripheralDevJsonFragment);
		AdapterView<?> areas = sensors.getView().findViewById(R.id.hls_area);
		assertTrue(Host.waitFor(() -> areas.getAdapter().getCount() == 1)); // no area yet: only the add cell
		// Position 0, the add cell, opens the add dialog; the click passes no view.
		areas.performItemClick(null, 0, 0);
		AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.et_area_name)).setText("Hall");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the type left empty
		// The empty type is refused with the format error toast, so no area is added.
		assertTrue(Host.toasted(R.string.all_set_format_err));
	}
}
