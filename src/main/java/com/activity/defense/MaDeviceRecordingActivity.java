/*
 * Runs a fixed three-second recording through the UploadRecordUtil singleton. A button press sets
 * the countdown and starts a background thread that posts one tick per second and then a stop.
 * m_handlerUi starts the recorder, shows the remaining seconds and closes the recorder on stop.
 * The button can stop the recording early, and after that it returns RESULT_OK and closes the
 * screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.UploadRecordUtil;

public class MaDeviceRecordingActivity extends MaBaseActivity {
	private final int CMD_RECORD_START = 3;
	private final int CMD_RECORD_STOP = 2;
	private final int CMD_UPDATE_TIME = 7;
	private final int CMD_UPDATE_RECORD = 8;

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;

	private boolean m_bIsRecording;
	private boolean m_bIsRecordFinish;

	/**
	 * Remaining seconds. The countdown thread writes it, and m_handlerUi reads it when it shows
	 * the time.
	 */
	private int m_s32Second;
	private TextView textView;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_ctrl) {
				if (m_bIsRecording) {
					m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);
				} else {
					if (m_bIsRecordFinish) {
						setResult(RESULT_OK);
						finish();
					} else {
						startRecording();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_ma_device_recording);

		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_recording);

		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvAction = (TextView) findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);

	};
	
	/**
	 * The count is set before START is posted, so the START handler shows 3.
	 */
	private void startRecording() {
		m_s32Second = 3;
		m_handlerUi.sendEmptyMessage(CMD_RECORD_START);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The post-decrement gives exactly three ticks for a count of 3, because the
				// checks see 3, 2 and 1. Each tick shows the value at the moment it is handled,
				// usually 2, 1 and 0.
				while (m_s32Second-- > 0) {
					m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
					SystemClock.sleep(1000);
				}
				// If the user already stopped early, this second STOP finds m_bIsRecording false
				// and changes nothing.
				m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);
				
			}
		}).start();
	}

	private Handler m_handlerUi = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_UPDATE_TIME:
				m_tvTime.setText(String.valueOf(m_s32Second));
				break;
			case CMD_RECORD_START:
				m_bIsRecording = true;
				m_tvTime.setText(String.valueOf(m_s32Second));
				m_tvAction.setText(R.string.setting_recording_action_recording);

				UploadRecordUtil.getSingleton().startRecord();
				break;
			case CMD_RECORD_STOP:
				if (m_bIsRecording) {
					m_bIsRecording = false;
					// Zeroing the count also makes a countdown thread that is still running leave
					// its loop at its next check.
					m_s32Second = 0;
					UploadRecordUtil.getSingleton().close();
					m_tvAction.setText(R.string.setting_recording_action_finish);
					m_bIsRecordFinish = true;
				}
				break;
				
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Posts a STOP, which closes the recorder if a recording is still marked as running.
		m_handlerUi.sendEmptyMessage(CMD_RECORD_STOP);
		super.onDestroy();
	}

}
