/*
 * Opens MaAlarmIpcVideoGlnkActivity with an alarm intent that Rows.alarmScreen builds from
 * field/value pairs in XmlDevice value form, with a Glnk camera stored first. The test checks the
 * replay text on the screen and the remote file and seek point recorded by ShadowGlnkDataSource.
 * It then drags the time bar to check that the seek point follows.
 */
package com.zenratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravilia.R;
import com.host.Devices;
import com.host.Host;
import com.host.Rows;

import glnk.shadows.ShadowGlnkDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** The video of an alarm on a Glnk camera, opened as PushUtil opens it for a pushed alarm. */
@RunWith(RobolectricTestRunner.class)
public class MaAlarmIpcVideoGlnkActivityTest {

	@After
	public void tearDown() {
		Host.closeAll();
		Devices.forget();
	}

	private static String state(MaAlarmIpcVideoGlnkActivity screen) {
		return ((TextView) screen.findViewById(R.id.tv_video_state)).getText().toString();
	}

	private static ShadowGlnkDataSource source(MaAlarmIpcVideoGlnkActivity screen) {
		// The shadow of the player's data source records the remoteFile and seekMs the screen gave
		// it.
		return Shadow.extract(screen.getGlnkPlayer().getDataSource());
	}

	@Test
	public void alarmVideoReplaysTheRecordingFromTheAlarmTimeAndTheTimeBarMovesIt() throws Exception {
		Devices.storeGlnkCamera();
		// Each value uses XmlDevice's prefix form; AlarmTime's STR,19 is the length of its
		// date-and-time text.
		Intent intent = Rows.alarmScreen(MaAlarmIpcVideoGlnkActivity.class, "InfoType", "S32,0,9|1", "DevId", "STR,6|PANEL1",
				"Alias", "STR,6|Garage", "AlarmEvent", "STR,4|1131", "RelateIpc", "STR,4|GID2", "RelateChannel", "S32,0,32|0",
				"AlarmTime", "STR,19|2024-05-06 12:34:56").putExtra("IT_ALARM_INFO", "<Root/>");

		MaAlarmIpcVideoGlnkActivity screen = Host.start(intent);
		assertTrue(Host.waitFor(() -> state(screen).equals(screen.getString(R.string.video_replay) + " 12:34:56")));
		// The file is named after the alarm's day at midnight, and the seek point is the alarm's
		// time of day: (12*3600 + 34*60 + 56) s = 45296 s, or 45296000 ms.
		assertEquals("20240506000000.mp4", source(screen).remoteFile);
		assertEquals((12 * 3600 + 34 * 60 + 56) * 1000, source(screen).seekMs);
		assertEquals(screen.findViewById(R.id.btn_top).getHeight(), screen.findViewById(R.id.btn_right).getHeight()); // the pan/tilt pad shows whole above the bar

		// Dragging the bar one hour to the left (the bar reads its time when drawn) plays the recording an hour later.
		View bar = screen.findViewById(R.id.tbv_time);
		float hour = 60 * screen.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_MOVE, 300 - hour, 50, 0));
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 6000, MotionEvent.ACTION_UP, 300 - hour, 50, 0));
		// One hour later gives 13:34:56, a seek of 48896000 ms.
		assertTrue(Host.waitFor(() -> state(screen).equals(screen.getString(R.string.video_replay) + " 13:34:56")));
		assertEquals((13 * 3600 + 34 * 60 + 56) * 1000, source(screen).seekMs);
	}
}
