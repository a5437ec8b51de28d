/*
 * Drives a camera's face screens under Robolectric. Most tests enter through the face settings
 * list: fromFaceSettings starts that list for device IPC0001 on channel 1, taps one row, and
 * starts whatever screen the tap launched. Results between screens are handed back by hand through
 * receiveResult, sometimes after a parcel round trip. The camera's side is played by faceDatabase,
 * which packs a face_db protobuf into a frame and pushes it into NetManage's callback, and by a
 * hand-built AI buffer fed straight to a VideoSurface.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvadex.FaceDb;
import com.dravilia.R;
import com.host.Host;
import com.seldeto.manage.NetManage;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.view.VideoSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** A face camera's AI: adding faces from its live video or from a photo, and its AI alarm settings. */
@RunWith(RobolectricTestRunner.class)
public class FaceScreensTest {

	@After
	public void tearDown() {
		// Runs after every test, including the alarm limit test, which also calls it midway.
		Host.closeAll();
	}

	/** Opens row `row` of the camera's face settings, as a tap there does. */
	private static <T extends Activity> T fromFaceSettings(int row, Class<T> screen) throws Exception {
		// The extras name the device, its type and channel 1. The tests use this list's rows as 0
		// face data, 1 live-video collect, 2 photo add and 3 AI alarm settings.
		MaSettingFaceActivity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSettingFaceActivity.class)
				.putExtra("IT_DEV_ID", "IPC0001").putExtra("IT_DEV_TYPE", 0x91000001L).putExtra("IT_DEV_CH", 1));
		ListView rows = settings.findViewById(R.id.lv_setting);
		// The row view comes from the adapter, and the position doubles as the id, so the listener
		// sees the row as a real tap would give it.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		// The null check fails the test when the tap opened no screen of the expected class,
		// before Host.start is handed a null.
		Intent opened = Host.startedOf(screen);
		assertNotNull(opened);
		return Host.start(opened);
	}

	@Test
	public void collectingAFaceFromTheLiveVideoWaitsForItToPlay() throws Exception {
		MaAiAddFaceActivity add = fromFaceSettings(1, MaAiAddFaceActivity.class);
		add.findViewById(R.id.btn_collect).performClick();
		assertTrue(Host.toasted(R.string.face_tip_click_play));
		add.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.toasted(R.string.face_tip_collect));

		add.findViewById(R.id.btn_play).performClick();
		// The condition holds already; the call stands here so Host gets its turn before the play
		// button's label is read.
		Host.waitFor(() -> true);
		assertEquals(add.getString(R.string.face_play_stop), Host.text(add, R.id.btn_play));
	}

	@Test
	public void theAiAlarmLimitIsEditedAndKeptByTheCamera() throws Exception {
		ShadowNetCore.reset();
		MaAiSettingAiActivity ai = fromFaceSettings(3, MaAiSettingAiActivity.class);
		ListView rows = ai.findViewById(R.id.lv_setting_system);
		// The screen fills its list from the camera, so the tap waits until both rows are in.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2));
		// Row 0 is the alarm limit; tapping it opens the generic edit screen.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent editing = Host.startedOf(MaEditParaActivity.class);
		MaEditParaActivity edit = Host.start(editing);
		((EditText) edit.findViewById(R.id.edt_content)).setText("5");
		edit.findViewById(R.id.btn_right).performClick();
		// Robolectric does not deliver the edit screen's result to ai by itself, so the test hands
		// it over with the intent that started the edit screen.
		shadowOf(ai).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		ai.findViewById(R.id.btn_right).performClick();
		assertTrue(Host.toasted(R.string.all_ctrl_success));
		// Closing everything before reopening means the "5" checked below cannot come from the
		// first screen's fields, only from the camera's reply.
		Host.closeAll();

		MaAiSettingAiActivity again = fromFaceSettings(3, MaAiSettingAiActivity.class);
		ListView kept = again.findViewById(R.id.lv_setting_system);
		assertTrue(Host.waitFor(() -> kept.getAdapter().getCount() == 2));
		TextView limit = kept.getAdapter().getView(0, null, kept).findViewById(R.id.tv_content);
		assertEquals("5", limit.getText().toString());
	}

	@Test
	public void aFaceFromAnAlbumPhotoIsCroppedAndItsFeaturesFound() throws Exception {
		// Granting these up front keeps the add path from stopping at a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// A blank 360 by 640 JPEG in the cache dir serves as the album photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MaAiAddFaceSeniorActivity senior = fromFaceSettings(2, MaAiAddFaceSeniorActivity.class);
		senior.findViewById(R.id.btn_add).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the album
		// The pick intent is taken from what senior started for a result, so receiveResult below
		// can match it.
		Intent pick = shadowOf(senior).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(senior).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Once the photo arrives, the crop frame shows and the chooser area is hidden, not gone.
		assertEquals(View.VISIBLE, senior.findViewById(R.id.fl_clip).getVisibility());
		assertEquals(View.INVISIBLE, senior.findViewById(R.id.ll_select).getVisibility());
		assertNotNull(((ImageView) senior.findViewById(R.id.iv_original)).getDrawable());

		View clip = senior.findViewById(R.id.civ_clip); // the frame to crop in, as the screen shows it
		// The crop view has no size until layout, so drawing waits for a width.
		assertTrue(Host.waitFor(() -> clip.getWidth() > 0));
		clip.draw(new Canvas(Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888)));
		senior.findViewById(R.id.btn_clip_finish).performClick();
		senior.findViewById(R.id.btn_next).performClick();
		Intent basic = Host.startedOf(MaAiAddFaceBasicActivity.class); // to be saved with the features the camera found
		// The features travel as the float array extra IT_RESULT_DATA_KEY.
		assertNotNull(basic.getFloatArrayExtra("IT_RESULT_DATA_KEY"));
	}

	/** The camera sends its face database (extended frame 0xCC80, slice 0xF0030000, the protobuf from byte 80). */
	private static void faceDatabase(int... ids) {
		// Each id becomes a white-list face named after it, so faceDatabase(7, 8) yields "Face 7"
		// then "Face 8".
		FaceDb.face_db.Builder db = FaceDb.face_db.newBuilder();
		for (int id : ids) {
			db.addWhiteListFace(FaceDb.face_info.newBuilder().setId(id).setName("Face " + id));
		}
		faceDatabase(db);
	}

	private static void faceDatabase(FaceDb.face_db.Builder db) {
		byte[] body = db.build().toByteArray();
		// The frame is the body plus an 80-byte header, with every multi-byte field little-endian.
		ByteBuffer frame = ByteBuffer.allocate(80 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		// Header fields start at byte 32, so 0xCC80 lands at bytes 38 to 39 and the slice int at
		// 40 to 43; bytes 0 to 31 and 44 to 79 stay zero.
		frame.position(32);
		frame.putShort((short) 0xAA44).putShort((short) 0).putShort((short) 0).putShort((short) 0xCC80).putInt(0xF0030000);
		frame.position(80);
		// The finished frame goes into NMCallBack on the test thread, as if received from the
		// camera.
		NetManage.getSingleton().NMCallBack(frame.put(body).array());
	}

	@Test
	public void aWomansFaceSavedWithoutTouchingItsGenderStaysAWoman() throws Exception {
		MaAiFaceDataActivity faces = fromFaceSettings(0, MaAiFaceDataActivity.class);
		// Accepting the dialog the face list shows on opening lets it take the database sent next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A single face, id 7, with its sex set to female.
		faceDatabase(FaceDb.face_db.newBuilder().addWhiteListFace(FaceDb.face_info.newBuilder().setId(7).setName("Ann")
				.setSex(FaceDb.face_info.enum_sex.enum_sex_female)));
		GridView grid = faces.findViewById(R.id.gv_face);
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 1));
		grid.performItemClick(null, 0, 0);
		Intent opened = Host.startedOf(MaAiAddFaceBasicActivity.class);
		MaAiAddFaceBasicActivity face = Host.start(opened);
		face.findViewById(R.id.btn_right).performClick(); // saved as shown
		assertTrue(Host.waitFor(face::isFinishing));
		Parcel parcel = Parcel.obtain(); // the result comes back as a copy, as between processes
		shadowOf(face).getResultIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		shadowOf(faces).receiveResult(opened, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));

		// Tapping the same face again opens a fresh detail screen from the grid's data as the
		// returned result left it.
		grid.performItemClick(null, 0, 0);
		MaAiAddFaceBasicActivity again = Host.start(Host.startedOf(MaAiAddFaceBasicActivity.class));
		ListView rows = again.findViewById(R.id.lv_setting);
		// Row 2 of the detail list is the gender.
		TextView gender = rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_content);
		assertEquals(again.getString(R.string.face_basic_gender_woman), gender.getText().toString());
	}

	@Test
	public void aDeletedFaceLeavesTheGrid() throws Exception {
		MaAiFaceDataActivity faces = fromFaceSettings(0, MaAiFaceDataActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		faceDatabase(7, 8);
		GridView grid = faces.findViewById(R.id.gv_face);
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 2));
		// Position 1 is face 8, the one deleted; face 7 stays at position 0.
		grid.performItemClick(null, 1, 1);
		Intent opened = Host.startedOf(MaAiAddFaceBasicActivity.class);
		MaAiAddFaceBasicActivity face = Host.start(opened);
		face.findViewById(R.id.btn_delete).performClick();
		assertTrue(Host.waitFor(face::isFinishing));
		Parcel parcel = Parcel.obtain(); // the result comes back as a copy, as between processes
		shadowOf(face).getResultIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		shadowOf(faces).receiveResult(opened, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("7", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_id)).getText().toString());
	}

	@Test
	public void aFaceSeenInTheLiveVideoIsHandedOnOnceThoughMoreRecordsFollowItInTheSameAiBuffer() {
		// The player's AI buffer: the best face (track 7) with its feature and snapshot, then a weaker face (track 8);
		// the records' infos sit before the tail, the first one nearest to it.
		ByteBuffer buffer = ByteBuffer.allocate(32 + 20 + 19 + 32 + 4 * 12 + 12).order(ByteOrder.LITTLE_ENDIAN);
		// The first face record takes 32 bytes (4+4+4+2+2+4×4): track 7 with 0.9, against track
		// 8's 0.4 below.
		buffer.putInt(7).putFloat(0.9f).putInt(0).putShort((short) 320).putShort((short) 180).putInt(10).putInt(10).putInt(50).putInt(50);
		// A 20-byte feature record at offset 32 for track 7, sharing its leading value with the
		// snapshot record.
		buffer.putInt(-87117615).putInt(7).putInt(8).putFloat(0.25f).putFloat(0.5f);
		// A 19-byte snapshot record at offset 52 for track 7, ending in three payload bytes.
		buffer.putInt(-87117615).putInt(7).putInt(3).putInt(0).put(new byte[]{1, 2, 3});
		// The weaker face, track 8, sits at offset 71, since 32 + 20 + 19 = 71.
		buffer.putInt(8).putFloat(0.4f).putInt(0).putShort((short) 320).putShort((short) 180).putInt(60).putInt(60).putInt(90).putInt(90);
		// Each info is three ints whose last two are a record's offset and length. Here (71, 32)
		// is track 8's face, (52, 19) the snapshot and (32, 20) the feature. The last info, (0,
		// 32), sits nearest the tail and is track 7's face. Both face infos start with 100.
		buffer.putInt(100).putInt(71).putInt(32);
		buffer.putInt(101).putInt(52).putInt(19);
		buffer.putInt(102).putInt(32).putInt(20);
		buffer.putInt(100).putInt(0).putInt(32);
		// The 12-byte tail ends the buffer at 163 bytes, the size allocated. Its first value, 4,
		// matches the count of infos above it.
		buffer.putInt(4).putInt(0).putInt(0);
		VideoSurface surface = new VideoSurface(RuntimeEnvironment.getApplication());
		List<StructFaceBodySnapshotPic> faces = new ArrayList<>();
		surface.setCallBackPic(faces::add);
		surface.VPCallBack(21, 0, buffer.array());
		// Track 8's record and the extra records add no second callback, so exactly one pic
		// arrives, and it is track 7's.
		assertEquals(1, faces.size());
		assertEquals(7, faces.get(0).getId());
	}
}
