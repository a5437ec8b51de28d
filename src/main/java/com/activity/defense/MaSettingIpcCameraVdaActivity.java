/*
 * Shows a camera's motion-detection setting as a single on/off row and writes changes back through
 * the NetManage singleton. onCreate requests the current parameters and shows the spinner. A
 * CMD_R_DEV_PART_PARA reply stores the parameter struct and builds the row from channel 0's
 * switch. Toggling the row only updates m_s8Switch. Save copies m_s8Switch into that same stored
 * struct, marks it changed and sends it back, and a CMD_S_DEV_PART_PARA reply shows a success or
 * failure toast.
 */
package com.activity.defense;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像机移动侦测
 *
 */
public class MaSettingIpcCameraVdaActivity extends MaBaseActivity {
	/** 选项适配器 */
	private AdapterXmlParam m_adapterXmlParam;

	/** 模块列表 */
	private List<StructXmlParam> m_listStructXmlParam;

	/** 显示选项名的控件 */
	private ListView m_lvSetting;

	/** 转圈动画 */
	private ImageView m_ivLoading;
	/**
	 * Background of m_ivLoading, set in onCreate; changeState starts and stops it.
	 */
	private AnimationDrawable m_loadAnim;

	/**
	 * Display name of the single row, taken from the same string resource as the title.
	 */
	private String m_strLabelName;

	/** 获取移动侦测*/
	private StructCameraVdaPara m_stCameraVdaPara;

	/** 设置界面 */
	private byte m_s8Switch; // 开关


	/** 保存按钮 */
	private Button m_btnSave;

	/**
	 * Only the Save button (btn_right) does anything; other ids are ignored.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				savePara();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_motion_detection);
		setBackButton();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// The right-hand title button serves as Save; changeState makes it invisible while a
		// request is pending.
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setText(R.string.all_save);

		m_lvSetting = (ListView)findViewById(R.id.lv_setting_system);

		m_strLabelName = getString(R.string.setting_motion_detection);

		/** 选项适配器 */
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_lvSetting.setAdapter(m_adapterXmlParam);

		// Any value other than "BOL|T" counts as off, e.g. "BOL|F" gives m_s8Switch = 0.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32What, int s32Position, String bEnable) {
				/** 开关 */
				if(s32What == AdapterXmlParam.CMD_SLBUTTON){
					/** 开*/
					if(bEnable.equals("BOL|T")){
						m_s8Switch = 1;
					}
					/** 关闭 */
					else{
						m_s8Switch = 0;
					}
				}
			}
		});
		
		// The reply arrives on m_handler, which dismisses the spinner shown on the next line.
		NetManage.getSingleton().reqGetCameraVdaPara(m_handler);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume() {
		// Registering again on every resume lets replies reach this screen after it returns to the
		// foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * LOADING_ANIM_SHOW shows the spinner and hides Save, LOADING_ANIM_DISMISS does the reverse,
	 * and any other value does nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW: {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
		case ConstantDefined.LOADING_ANIM_DISMISS: {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The spinner is dismissed for every message, including ones the switch below ignores.
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			switch (msg.what) {	
			case MsgDefined.CMD_R_DEV_PART_PARA: {
				
				/** 反序列化接收函数 */
				m_listStructXmlParam.clear();
				// Kept so that savePara can modify this same struct and resend it.
				m_stCameraVdaPara = (StructCameraVdaPara) msg.obj;
				
				/** 开关 */
				byte u8MDSwitch = m_stCameraVdaPara.getMdChn()[0].getMDSwitch();
				m_s8Switch = u8MDSwitch;
				boolean bMDSwitch = u8MDSwitch == 1 ? true : false;
				
				StructXmlParam stXmlUdiskSize = new StructXmlParam();
				stXmlUdiskSize.setOptionName(m_strLabelName);
				if (bMDSwitch) {
					stXmlUdiskSize.setXmlVal("BOL|T");
				} else {
					stXmlUdiskSize.setXmlVal("BOL|F");
				}

				// The list was cleared above, so a repeated reply still leaves exactly one row.
				m_listStructXmlParam.add(stXmlUdiskSize);

				m_adapterXmlParam.notifyDataSetChanged();
				
				break;
			}
			case MsgDefined.CMD_S_DEV_PART_PARA: {
				int s32Result = msg.arg1;
				// arg1 of 0 means success; any nonzero value is shown as failure.
				if (s32Result == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
				break;
			}
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private void savePara() {
		// This needs the parameters from an earlier 37121 reply; if Save is pressed before one
		// arrives, nothing is sent. Only channel 0 is changed, and m_s8Switch
		// holds the loaded value until the checkbox is touched.
		if (m_stCameraVdaPara == null) {
			return;
		}
		StructCameraVdaPara.MdSetup[] stCameraVdaSetup = m_stCameraVdaPara.getMdChn();
		
		stCameraVdaSetup[0].setMDSwitch(m_s8Switch);
		LogUtil.d("m_s8Switch="+m_s8Switch);
		
		m_stCameraVdaPara.setMdChn(stCameraVdaSetup);
		int s32ModChange = m_stCameraVdaPara.getChangeinfo1();
		// OR keeps the change bits already set and adds bit 0, e.g. 0x04 becomes 0x05.
		m_stCameraVdaPara.setChangeinfo1(s32ModChange | 0x01);
		
		// The whole stored struct is sent, including every other channel exactly as it was
		// received.
		NetManage.getSingleton().reqSetCameraVdaPara(m_handler, m_stCameraVdaPara);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

}
