/*
 * Lets the user pick one of eight recording slots and then record, play or download for that slot.
 * Each slot view opens a settings dialog that stores the slot index. The dialog's entries start
 * the matching device activity with the index, device id and back text. When recording returns
 * RESULT_OK, an upload prompt follows, and declining it offers to play the new recording instead.
 * The UploadRecordUtil singleton is initialised in onCreate and closed in onDestroy, so it spans
 * all these child screens.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.ViewUtil;
import com.util.UploadRecordUtil;

public class SettingUploadRecordingActivity extends MaBaseActivity {

	private String m_strDevId;
	/**
	 * Slot chosen in the last settings dialog, from 0 to 7; it is read when the child activities
	 * and the upload prompt are started.
	 */
	private int m_s32SelectIndex;
	/**
	 * Replaced by each showSettingsDialog call; the dialog's entries dismiss it before starting a
	 * child screen.
	 */
	private AlertDialog m_dialogSettings;

	/**
	 * Only REQUEST_CODE_RECORDING is acted on in onActivityResult; the download screen also uses
	 * REQUEST_CODE_UPLOAD.
	 */
	private final int REQUEST_CODE_RECORDING = 100;
	private final int REQUEST_CODE_PLAY = 101;
	private final int REQUEST_CODE_UPLOAD = 102;

	private TextView tv_title,textView;
	private String tv_title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_upload_record);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_recording_upload);
		// The resolved title text is passed to child screens as their back button text.
		tv_title_text=tv_title.getText().toString();

		Intent intent=getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		// The eight slot views share m_onClickListener with the dialog entries, and the listener
		// tells them apart by view id.
		ViewUtil.setViewListener(this, R.id.iv_recording_0, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_1, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_2, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_3, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_4, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_5, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_6, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_recording_7, m_onClickListener);

		UploadRecordUtil.getSingleton().init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished recording (RESULT_OK) leads to the upload prompt; results from play, download
		// or upload start nothing here.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_RECORDING) {
				showUploadDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		UploadRecordUtil.getSingleton().close();

		super.onDestroy();
	}

	/**
	 * The tv_* cases can only fire from the dialog view built in showSettingsDialog, so
	 * m_dialogSettings is already set when they dismiss it.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
				case R.id.iv_recording_0:
					showSettingsDialog(0);
					break;
				case R.id.iv_recording_1:
					showSettingsDialog(1);
					break;
				case R.id.iv_recording_2:
					showSettingsDialog(2);
					break;
				case R.id.iv_recording_3:
					showSettingsDialog(3);
					break;
				case R.id.iv_recording_4:
					showSettingsDialog(4);
					break;
				case R.id.iv_recording_5:
					showSettingsDialog(5);
					break;
				case R.id.iv_recording_6:
					showSettingsDialog(6);
					break;
				case R.id.iv_recording_7:
					showSettingsDialog(7);
					break;
				case R.id.tv_recording: {
					m_dialogSettings.dismiss();
					Intent intent = new Intent(SettingUploadRecordingActivity.this, MaDeviceRecordingActivity.class);
					intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					startActivityForResult(intent, REQUEST_CODE_RECORDING);
				}
				break;
				case R.id.tv_play: {
					m_dialogSettings.dismiss();
					Intent intent = new Intent(SettingUploadRecordingActivity.this, MaDeviceRecordPlayActivity.class);
					intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					startActivityForResult(intent, REQUEST_CODE_PLAY);
				}
				break;
				case R.id.tv_download_from_device: {
					m_dialogSettings.dismiss();
					Intent intent = new Intent(SettingUploadRecordingActivity.this, MaDeviceRecordDownloadActivity.class);
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					startActivityForResult(intent, REQUEST_CODE_UPLOAD);
					m_dialogSettings.dismiss();
				}
				break;
				case R.id.tv_settings_cancel:
					m_dialogSettings.dismiss();
					break;
			}
		}
	};

	/**
	 * The index is stored before the dialog is shown, so whichever entry is tapped reads this
	 * slot. setView with zero spacing lets the inflated layout fill the dialog.
	 */
	private void showSettingsDialog(int s32Index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_upload_recording_settings, null);
		ViewUtil.setViewListener(view, R.id.tv_recording, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_play, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_download_from_device, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_settings_cancel, m_onClickListener);

		m_s32SelectIndex = s32Index;

		m_dialogSettings = builder.create();
		m_dialogSettings.setView(view, 0, 0, 0, 0);
		m_dialogSettings.show();
	}

	/**
	 * Confirm starts the upload screen for the selected slot, while cancel moves on to
	 * showPlayDialog, so the user is asked about uploading first and playing second.
	 */
	private void showUploadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_upload_recording);
		builder.setTitle(R.string.all_tips);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SettingUploadRecordingActivity.this, MaDeviceRecordUploadActivity.class);
				intent.putExtra("IT_DATA_KEY", m_s32SelectIndex);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				startActivityForResult(intent, REQUEST_CODE_UPLOAD);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showPlayDialog();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showPlayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_play_recording);
		builder.setTitle(R.string.all_tips);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SettingUploadRecordingActivity.this, MaDeviceRecordPlayActivity.class);
				// Index 8, past the slots 0 to 7, plays the recording just made; no device id or
				// back text is added, unlike the dialog's play button.
				intent.putExtra("IT_DATA_KEY", 8);
				startActivityForResult(intent, REQUEST_CODE_PLAY);
				dialog.dismiss();
			}
		});
		// A null listener lets cancel just close the dialog.
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
}
