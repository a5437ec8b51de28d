/*
 * Tests the smart-access and picture-upload screens, which work against a third-party server
 * played by ThirdPartyServer. Each test first logs in with the same account, and grants made to
 * that account decide which devices and doors the access list shows. A door can be opened through
 * a confirm dialog, and the opening then appears among that door's records. For pictures, a camera
 * or gallery result is fed back into the upload screen, and the image must show either at once or
 * when the screen opens again. Screens started by others are picked up with Host.startedOf and
 * then started with Host.start.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.R;
import com.host.Host;
import com.host.Rows;
import com.seldeto.shadows.ThirdPartyServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Smart access and terminal pictures, which the app keeps on the third-party server the login names. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyScreensTest {
	/**
	 * The one account every test logs in with; grants made to it are kept by the server, so a
	 * later test's list may include devices granted earlier.
	 */
	private static final String ACCOUNT = "88001234";

	@After
	public void tearDown() {
		Host.closeAll();
	}

	private static String text(View row, int id) {
		// Reads a TextView of a row as a plain string.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aGrantedDoorIsListedOpenedAndShownInTheRecords() throws Exception {
		// Logging in must give a non-null result before any screen that talks to the server is
		// opened.
		assertNotNull(Host.logIn(ACCOUNT));
		// One device with one enabled door, D7 "Gate", and an empty endDt. bName and uName start
		// with a space, so joining the parts gives "Park B2 U3" for the device row.
		ThirdPartyServer.grant(ACCOUNT, new JSONObject("{devId:'A100',cName:'Park',bName:' B2',uName:' U3',status:'1',unitId:'U3',"
				+ "doorInfo:[{dId:'D7',dName:'Gate',enable:'1',beginDt:'2024-01-01 00:00:00',endDt:''}]}"));
		MaSmartAccessActivity access = Host.start(MaSmartAccessActivity.class);
		ListView doors = access.findViewById(R.id.lv_access);
		// Two rows: the device's heading row and then the row of its single door.
		assertTrue(Host.waitFor(() -> doors.getAdapter().getCount() == 2));
		assertEquals("Park B2 U3", text(doors.getAdapter().getView(0, null, doors), R.id.tv_name));
		View gate = doors.getAdapter().getView(1, null, doors);
		assertEquals("Gate", text(gate, R.id.tv_name));

		gate.findViewById(R.id.tv_open_door).performClick();
		// Opening the door asks for confirmation first, and the success toast only follows the
		// positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));

		gate.findViewById(R.id.tv_more).performClick();
		MaSmartAccessDoorMoreActivity more = Host.start(Host.startedOf(MaSmartAccessDoorMoreActivity.class));
		GridView items = more.findViewById(R.id.gv_dev);
		// Item 1 of the grid, with position 1 and id 1, opens the door's records.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // visitor photos: the records
		MaSmartAccessRecordActivity records = Host.start(Host.startedOf(MaSmartAccessRecordActivity.class));
		ListView rows = records.findViewById(R.id.lv_list);
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2)); // the record and the list's footer
		View opened = rows.getAdapter().getView(0, null, rows);
		// The record names the door and shows that it was opened from the app.
		assertEquals("来自:Gate App远程开门", text(opened, R.id.tv_type));
		assertEquals("开门成功", text(opened, R.id.tv_result));
	}

	@Test
	public void aDoorFarDownAGrantedDevicesListIsShownWhenScrolledTo() throws Exception {
		assertNotNull(Host.logIn(ACCOUNT));
		JSONArray gates = new JSONArray();
		// Twelve enabled doors, D1 to D12, enough to push the last of them below the visible part
		// of the list.
		for (int i = 1; i <= 12; i++) {
			gates.put(new JSONObject().put("dId", "D" + i).put("dName", "Gate " + i).put("enable", "1").put("beginDt", "2024-01-01 00:00:00").put("endDt", ""));
		}
		ThirdPartyServer.grant(ACCOUNT, new JSONObject("{devId:'A200',cName:'Park',bName:' B5',uName:' U1',status:'1',unitId:'U1'}").put("doorInfo", gates));
		MaSmartAccessActivity access = Host.start(MaSmartAccessActivity.class);
		ListView doors = access.findViewById(R.id.lv_access);
		assertTrue(Host.waitFor(() -> doors.getAdapter().getCount() >= 13)); // below any device granted before
		// The last adapter position holds the newest device's last door, "Gate 12".
		int last = doors.getAdapter().getCount() - 1;
		assertEquals("Gate 12", text(Rows.shown(doors, last), R.id.tv_name)); // the rows scrolled off are kept for reuse by their kind
	}

	@Test
	public void aTakenPictureIsUploadedAndShownWhenTheScreenOpensAgain() throws Exception {
		assertNotNull(Host.logIn(ACCOUNT));
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.camera";
		app.activityInfo.name = "Camera";
		// Without an activity that answers the capture intent, the camera button would have
		// nothing to start; this ResolveInfo provides one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, app); // the phone's camera app
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaUploadPicturesActivity.class).putExtra("IT_DEV_ID", "10000001");
		MaUploadPicturesActivity upload = Host.start(intent);
		upload.findViewById(R.id.imagebut_take_pictures).performClick();
		// An 8 by 8 red bitmap; pixel (4, 4) lies inside it, so reading it back proves the same
		// image came through.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The capture intent the screen started is answered with the bitmap in the "data" extra,
		// where ACTION_IMAGE_CAPTURE returns a small picture.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// btn_right uploads the picture to the server and shows a success toast.
		upload.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.dialog_pictures_upload_success));

		// The same intent, and so the same device id, opens a new screen whose image must come
		// from the upload, since this screen was never given the picture.
		MaUploadPicturesActivity again = Host.start(intent);
		ImageView shown = again.findViewById(R.id.image_upload_picture);
		assertTrue(Host.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable));
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
	}

	@Test
	public void aPictureChosenFromTheGalleryIsShownAndUploaded() throws Exception {
		assertNotNull(Host.logIn(ACCOUNT));
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		File file = File.createTempFile("gallery", ".png"); // a path of a few folders, as a phone's pictures have
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://com.example.gallery/pictures/7");
		// The fake cursor answers only the DATA column with index 0 and returns the file's path
		// for any column, so the screen can turn the picked Uri into a file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, new BaseCursor() { // the gallery's row for it
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String name) {
				return MediaStore.Images.Media.DATA.equals(name) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return file.getPath();
			}

			@Override
			public void close() {
			}
		});
		MaUploadPicturesActivity upload = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaUploadPicturesActivity.class).putExtra("IT_DEV_ID", "10000002"));
		upload.findViewById(R.id.imagebut_pictures_upload).performClick();
		// The gallery request is answered with the picked Uri as the result data.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		ImageView shown = upload.findViewById(R.id.image_upload_picture);
		// The picture is shown as soon as the result arrives, without a wait and before any
		// upload.
		assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
		upload.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.dialog_pictures_upload_success));
	}
}
