/*
 * Uploads the local voiceTemp.pcm file to a device as the recording with the IT_DATA_KEY index.
 * onCreate points the NetManage singleton at the current account and the IT_DEV_ID device and
 * registers m_handler, which only shows a toast for each reply. A button press runs
 * reqDeviceBinToUpload. It sends a start packet, then the file in chunks of up to 4096 bytes, then
 * an end packet. Along the way it posts messages so that m_handlerUi moves the screen from idle to
 * uploading to finished.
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

import java.io.IOException;

public class MaDeviceRecordUploadActivity extends MaBaseActivity {
	/**
	 * Message codes for m_handlerUi only; they need to be distinct from each other.
	 */
	private final int CMD_UPLOAD_START = 3;
	private final int CMD_UPLOAD_STOP = 2;
	private final int CMD_UPDATE_TIME = 7;

	private TextView m_tvTime;
	private TextView m_tvAction;
	private Button m_btnCtrl;

	/**
	 * The button reads these flags as running, finished or idle. Only m_handlerUi changes them.
	 */
	private boolean m_bIsUploading;
	private boolean m_bIsUploadFinish;

	private int m_s32SelectIndex;
	/**
	 * The next chunk number. After the loop it equals the count of data packets sent.
	 */
	private int m_s32pkgCnt;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_ctrl) { 
				if (m_bIsUploading) {
					m_handlerUi.sendEmptyMessage(CMD_UPLOAD_STOP);
				} else {
					if (m_bIsUploadFinish) {
						setResult(RESULT_OK);
						finish();
					} else {
						reqDeviceBinToUpload();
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
		
		setBackButton();
		setTitle(R.string.setting_recording_upload);
		
		m_tvTime = (TextView) findViewById(R.id.tv_time);
		m_tvAction = (TextView) findViewById(R.id.tv_action);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		
		Intent it = getIntent();
		m_s32SelectIndex = it.getIntExtra("IT_DATA_KEY", -1);
		
		StructCmsUserInfo info = new StructCmsUserInfo();
		info.setUserId(MaApplication.getAccount());
		NetManage.getSingleton().setCmsUserInfo(info);
		NetManage.getSingleton().setDeviceId(it.getStringExtra("IT_DEV_ID"));
		NetManage.getSingleton().registerHandler(m_handler);
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * Reads the whole file at once, then sends every packet in one pass without waiting for any
	 * reply. If the read fails, it shows a toast and sends nothing.
	 */
	private void reqDeviceBinToUpload() {
		byte[] data ;
		try {
			data = FileUtil.file2ByteArray("voiceTemp.pcm");
		} catch (IOException e1) {
			e1.printStackTrace();
			ToastUtil.showTips(R.string.all_ctrl_fail);
			return;
		}
		long s64VoiceLen = data.length;
		// 4296 bytes leave 200 bytes in front of a full 4096-byte chunk for the 16-byte prefix and
		// the header.
		byte[] pkgData = new byte[4296];
		VoiceInfo realInfo = new VoiceInfo();
		realInfo.fileSize = s64VoiceLen;
		realInfo.offset = 0;
		realInfo.num = m_s32SelectIndex;
		// request
		realInfo.type = 0;
		realInfo.pkgCnt = 0;
		realInfo.temp = 0;
		realInfo.size = 0;
		
		// fixed 16-byte prefix.
		for (int i = 0; i < 12; i++) {
			pkgData[i] = 48;
		}
		pkgData[12] = (byte)'a';
		pkgData[13] = 49;
		pkgData[14] = 48;
		pkgData[15] = (byte)'e';
		
		//write file header.
		realInfo.setData(pkgData);
		
		NetManage.getSingleton().reqReqDeviceBin(pkgData, VoiceInfo.length() + 16);
		// START is queued before the final STOP, so m_bIsUploading is already true when STOP is
		// handled and the screen ends in the finished state.
		m_handlerUi.sendEmptyMessage(CMD_UPLOAD_START);
		
		m_s32pkgCnt = 0;
		long s64Offset = 0;
		while (true) {
			byte[] dataTemp = new byte[4096];
			long s64Rest = s64VoiceLen-s64Offset;
			// The chunk size is the smaller of 4096 and the bytes left. For example, a 10000-byte
			// file gives chunks of 4096, 4096 and 1808 with pkgCnt 0, 1 and 2, then a size of 0
			// ends the loop.
			int s32Temp = s64Rest < 4096 ? (int)(s64Rest) : 4096; 
			System.arraycopy(data, (int)(s64Offset), dataTemp, 0, s32Temp);
			
			// An empty file reaches this point on the first pass, so only the start and end
			// packets go out.
			if (s32Temp <= 0) {
				break;
			}
			
			realInfo.fileSize = s64VoiceLen;
			realInfo.offset = 0;
			realInfo.num = m_s32SelectIndex;
			// data
			realInfo.type = 1;
			// This is a post-increment, so the packet carries the value from before the increment.
			realInfo.pkgCnt = m_s32pkgCnt++;
			realInfo.temp = 0;
			realInfo.size = (long)s32Temp;
			
			//write file header.
			realInfo.setData(pkgData);
			
			// payload after the header.
			System.arraycopy(dataTemp, 0, pkgData, VoiceInfo.length() + 16, s32Temp);
			
			NetManage.getSingleton().reqReqDeviceBin(pkgData, VoiceInfo.length() + 16 + s32Temp);
			
			m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
			s64Offset += s32Temp;
		}
		
		realInfo.fileSize = s64VoiceLen;
		realInfo.offset = 0;
		realInfo.num = m_s32SelectIndex;
		// end
		realInfo.type = 2;
		// The end packet carries the number of data packets, for example 3 for the 10000-byte
		// file.
		realInfo.pkgCnt = m_s32pkgCnt;
		realInfo.temp = 0;
		realInfo.size = 0;
		
		realInfo.setData(pkgData);
		
		NetManage.getSingleton().reqReqDeviceBin(pkgData, VoiceInfo.length() + 16);
		
		m_handlerUi.sendEmptyMessage(CMD_UPLOAD_STOP);
		
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_DEVICE_BIN:
				// Every reply, including those to data packets, gets its own toast.
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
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
			case CMD_UPLOAD_START:
				m_bIsUploading = true;
				m_tvTime.setText("0%");
				m_tvAction.setText(R.string.setting_recording_action_uploading);
				break;
			case CMD_UPLOAD_STOP:
				// Acts only while uploading. When the STOP comes from onDestroy after the upload
				// has ended, it changes nothing.
				if (m_bIsUploading) {
					m_bIsUploading = false;
					m_tvTime.setText("100%");
					m_tvAction.setText(R.string.setting_recording_upload_finish);
					m_bIsUploadFinish = true;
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
		m_handlerUi.sendEmptyMessage(CMD_UPLOAD_STOP);
		super.onDestroy();
	}

}
