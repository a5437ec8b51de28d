/*
 * Downloads one device recording, chosen by the IT_DATA_KEY index, into a local PCM file. onCreate
 * points the NetManage singleton at the current account and the IT_DEV_ID device, and registers
 * m_handler for its replies. A button press sends a single start request. The replies then clear
 * the local file, hand it payload bytes and end the transfer, each step posting a message to
 * m_handlerUi. Only m_handlerUi changes the screen and the two flags the button reads.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MaApplication;
import com.bean.VoiceInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.FileUtil;

public class MaDeviceRecordDownloadActivity extends MaBaseActivity {

	/**
	 * Message codes for m_handlerUi only, so they need to differ from each other but not from
	 * MsgDefined codes, which arrive on m_handler instead.
	 */
	private final int CMD_DOWNLOAD_START = 3;
	private final int CMD_DOWNLOAD_STOP = 2;
	private final int CMD_UPDATE_TIME = 7;

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;

	/**
	 * Together these flags give the button three states: in progress, finished and idle. Only
	 * m_handlerUi sets them.
	 */
	private boolean m_bIsUploading;
	private boolean m_bIsUploadFinish;

	private int m_s32SelectIndex;
	private int m_s32pkgCnt;
	private TextView  textView;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// While a download runs, a press stops it. After it finishes, a press returns
			// RESULT_OK and closes the screen. Otherwise a press sends a new request.
			if (v.getId() == R.id.btn_ctrl) { 
				if (m_bIsUploading) {
					m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
				} else {
					if (m_bIsUploadFinish) {
						setResult(RESULT_OK);
						finish();
					} else {
						reqDeviceBinToDownload();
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
		setTitle(R.string.setting_recording_download);
		
		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvAction = (TextView) findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		
		// This is -1 when the extra is missing. The index is sent as the record number and also
		// names the local file.
		m_s32SelectIndex = it.getIntExtra("IT_DATA_KEY", -1);
		
		StructCmsUserInfo info = new StructCmsUserInfo();
		info.setUserId(MaApplication.getAccount());
		NetManage.getSingleton().setCmsUserInfo(info);
		NetManage.getSingleton().setDeviceId(it.getStringExtra("IT_DEV_ID"));
		// Also done in onResume, so the registration is renewed each time the screen comes back to
		// the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		
	};

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	
	/**
	 * Sends a type 0 request for record m_s32SelectIndex with every size and counter set to zero;
	 * the device's answers arrive in m_handler. Only the first VoiceInfo.length() + 16 bytes of
	 * the 4196-byte buffer are sent, which is the 16-byte prefix plus the header.
	 */
	private void reqDeviceBinToDownload() {
		byte[] data = new byte[4196];
		VoiceInfo realInfo = new VoiceInfo();
		realInfo.fileSize = 0;
		realInfo.offset = 0;
		realInfo.num = m_s32SelectIndex;
		// request
		realInfo.type = 0;
		realInfo.pkgCnt = 0;
		realInfo.temp = 0;
		realInfo.size = 0;
		
		// fixed 16-byte prefix.
		for (int i = 0; i < 12; i++) {
			data[i] = 48;
		}
		data[12] = (byte)'a';
		data[13] = 49;
		data[14] = 48;
		data[15] = (byte)'e';
		
		realInfo.setData(data);
		
		NetManage.getSingleton().reqReqDeviceBin(data, VoiceInfo.length() + 16);
		
	}
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_DEVICE_BIN:
				if (msg.arg1 == 0) {
					byte[] data = (byte[]) msg.obj;
					// The reply type picks the step: 0 starts, 1 carries data and 2 ends. Any
					// other type is ignored.
					VoiceInfo realInfo = VoiceInfo.getData(data);
					switch (realInfo.type) {
					case 0: // start
						// Deleting the file named after the index first keeps bytes from an
						// earlier download out of the new one.
						FileUtil.deleteDataLocal(m_s32SelectIndex+"voiceTemp.pcm");
						m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_START);
						break;
					case 1: // data
						// The payload begins after the 16-byte prefix and the header and runs to
						// the end of the array. For example, if the header were 48 bytes and the
						// reply 4160 bytes, 4096 bytes would be copied from offset 64.
						int s32Offset = VoiceInfo.length() + 16;
						int s32DataLen = data.length-s32Offset;
						byte[] dataTemp = new byte[s32DataLen];
						System.arraycopy(data, s32Offset, dataTemp, 0, s32DataLen);
						FileUtil.saveDataLocal(dataTemp, m_s32SelectIndex+"voiceTemp.pcm");
						m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
						break;
					case 2: // end
						m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
						break;
					default :
						break;
					}
				} else {
					// A nonzero arg1 marks a failed reply. The STOP that follows either completes
					// or resets the screen, depending on m_bIsUploading.
					ToastUtil.showTips(R.string.all_ctrl_fail);
					m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	private Handler m_handlerUi = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_UPDATE_TIME:
				m_tvTime.setText(String.valueOf(m_s32pkgCnt));
				break;
			case CMD_DOWNLOAD_START:
				m_bIsUploading = true;
				m_tvTime.setText("0%");
				m_tvAction.setText(R.string.setting_recording_action_downloading);
				break;
			// STOP means finished when a download is running, and a reset to idle otherwise. This
			// one case serves the end reply, a press during the download and a failure before any
			// start reply.
			case CMD_DOWNLOAD_STOP:
				if (m_bIsUploading) {
					m_bIsUploading = false;
					m_tvTime.setText("100%");
					m_tvAction.setText(R.string.setting_recording_download_finish);
					m_bIsUploadFinish = true;
				} else {
					m_tvTime.setText("0%");
					m_bIsUploading = false;
					m_bIsUploadFinish = false;
					m_tvAction.setText(R.string.all_start);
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
		// Posts a STOP so that the flags leave the in-progress state as the screen closes.
		m_handlerUi.sendEmptyMessage(CMD_DOWNLOAD_STOP);
		super.onDestroy();
	}

}
