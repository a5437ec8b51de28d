/*
 * Reads a device's mobile network (GPRS) settings with a JSON command, shows them as an editable
 * list, and sends them back when saved. onCreate chooses the option and label arrays by panel
 * type, builds the list, registers m_handler with NetManage and sends the read request. m_handler
 * parses the reply into m_mobileNetInfo and rebuilds m_listXmlParam. Edits made through the edit
 * screen or a row's switch update both the list row and m_mobileNetInfo, and saveSetData sends
 * m_mobileNetInfo. Row index i must map to the same field in the handler, onActivityResult and
 * saveSetData, and that mapping depends on the panel type.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingGprsJsonActivity extends MaBaseActivity
{

	private String list;
	private ArrayList<String> list1;
	/**
	 * Back label at the top left, filled from the caller's IT_NEXT_BACK extra.
	 */
	private TextView textView;
	/**
	 * Its text is copied into tv_title_text so the edit screen can show this title as its back
	 * label.
	 */
	private TextView tv_title;
	/**
	 * 标题
	 */
	private String tv_title_text;
	/**
	 * 菜单选项
	 */
	private String[] m_arrayOption;
	/**
	 * 菜单文本
	 */
	private String[] m_arrayLabel;
	/**
	 * 列表适配器
	 */
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * 系统参数链表
	 */
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * 保存设置按钮
	 */
	private Button m_btnSave;
	/**
	 * 获取参数成功
	 */
	private boolean m_bIsEdit;
	/**
	 * 加载图标
	 */
	private ImageView m_ivLoading;
	/**
	 * 加载动画
	 */
	private AnimationDrawable m_loadAnim;
	/**
	 * 设备id
	 */
	private String m_strDevId;

	/**
	 * 设备参数
	 */
	private MobileNetInfo m_mobileNetInfo;

	/**
	 * Sets up the views, the list, the panel-type arrays and the handler, then sends the first
	 * read request; nothing is editable until the reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton(); //初始化返回按钮
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_gprs); //设置标题栏文字
		tv_title_text = tv_title.getText().toString();
		// Replies to reqDeviceJson come back as messages to m_handler; onResume registers it
		// again.
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so only the background animation shows; the cast below needs
		// loading_anim to be an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");


		// The GSM 6D check also runs in the handler, saveSetData and onActivityResult, and all
		// four must agree. A 6D panel uses 8 string rows starting at UserName (with Sub fields at
		// 4–7); any other panel puts Enable at row 0 and four strings at rows 1–4.
		if(DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType()))
		{
			m_arrayOption = getResources().getStringArray(R.array.MobileNetNewJson);
			m_arrayLabel = getResources().getStringArray(R.array.GetMobileNetNewLabel);
		}
		else
		{
			m_arrayOption = getResources().getStringArray(R.array.MobileNetJson);
			m_arrayLabel = getResources().getStringArray(R.array.GetMobileNetLabel);
		}
		// The adapter keeps this list, so later changes mutate it in place and call
		// notifyDataSetChanged.
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView listSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		listSettingSystem.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));
		listSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opens the editor only after a successful read and only for text rows; the
				// position is passed as the request code and comes back as the row index in
				// onActivityResult.
				if (m_bIsEdit && m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)
				{
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.setClass(SettingGprsJsonActivity.this, SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{

			@Override
			public void onVideoCallBack(int nWhat, int id, String bEnable)
			{
				// id is the row index; the switch value updates both the Enable field and that
				// row's display value.
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON)
				{
					m_mobileNetInfo.Enable = XmlDevice.getBolValue(bEnable);
					m_listXmlParam.get(id).setXmlVal(bEnable);
					m_adapterXmlParam.notifyDataSetChanged();
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Save does nothing until a read reply has created m_mobileNetInfo.
				if (m_mobileNetInfo != null)
				{
					saveSetData();
				}

			}
		});
		// The device id is set on NetManage before the first request goes out.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume()
	{
		// Registered again on resume so replies keep reaching this screen after returning from the
		// edit screen.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 请求获取系统参数
	 */
	private void reqGetData()
	{
		// Hides the save button and shows the spinner until the reply handler calls
		// changeState(ConstantDefined.LOADING_ANIM_DISMISS).
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		JSONObject obj;
		try
		{
			obj = new JSONObject();
			// The reply is matched on Cmd in m_handler; User is always 0 and Def carries the
			// command's name as text.
			obj.put("Cmd", MsgDefined.JSON_CMD_GET_MOBILE_NET);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_GET_MOBILE_NET");
			// getBytes uses the platform default charset.
			byte[] msg = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存系统参数
	 */
	private void saveSetData()
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		JSONObject obj;
		try
		{
			obj = new JSONObject();
			obj.put("Cmd", MsgDefined.JSON_CMD_SET_MOBILE_NET);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_SET_MOBILE_NET");
			// A 6D payload sends the primary and Sub fields but no Enable; any other panel sends
			// Enable and the four primary fields.
			if(DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType()))
			{
				obj.put("UserName", m_mobileNetInfo.UserName);
				obj.put("Pwd", m_mobileNetInfo.Pwd);
				obj.put("Apn", m_mobileNetInfo.Apn);
				obj.put("DialCode", m_mobileNetInfo.DialCode);
				obj.put("SubUserName", m_mobileNetInfo.SubUserName);
				obj.put("SubPwd", m_mobileNetInfo.SubPwd);
				obj.put("SubApn", m_mobileNetInfo.SubApn);
				obj.put("SubDialCode", m_mobileNetInfo.SubDialCode);
			}
			else
			{
				obj.put("Enable", m_mobileNetInfo.Enable);
				obj.put("UserName", m_mobileNetInfo.UserName);
				obj.put("Pwd", m_mobileNetInfo.Pwd);
				obj.put("Apn", m_mobileNetInfo.Apn);
				obj.put("DialCode", m_mobileNetInfo.DialCode);
			}
			byte[] msg = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 消息处理函数
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{

		// Handles both message types the same way; the spinner is dismissed for every such
		// message, even one with an unrelated Cmd, and parse errors are only printed. Returning
		// false leaves the message marked as not handled.
		@Override
		public boolean handleMessage(Message msg)
		{
			// JSON命令应答消息
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW)
			{
				LogUtil.d("CMD_JSON=" + msg.obj);
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try
				{
					JSONObject obj = new JSONObject((String) msg.obj);
					int nCmd = obj.getInt("Cmd");
					int nAck = obj.getInt("Ack");
					switch (nCmd)
					{
						case MsgDefined.JSON_CMD_GET_MOBILE_NET: // 获取移动网络参数
							if(nAck == 0)
							{
								// The whole reply string is converted into a new MobileNetInfo,
								// replacing any earlier one and any edits not yet saved.
								m_mobileNetInfo = JsonUtil.stringToClass((String) msg.obj, MobileNetInfo.class);
								m_listXmlParam.clear();
								// Builds one row per label; m_arrayOption is indexed with the same
								// i, so it needs at least as many entries. An index with no
								// matching case keeps strVal as "". Example: on a non-6D panel i=0
								// gives the Enable flag via setBolValue, and i=3 gives Apn.
								for (int i = 0; i < m_arrayLabel.length; i++)
								{
									String strVal = "";
									if(DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType()))
									{
										switch(i)
										{
											case 0:
												// Each string field goes through setStrValue with
												// the same length argument, producing the display
												// form that getStrValue reads back in
												// onActivityResult.
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.UserName, 32);
												break;
											case 1:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.Pwd, 32);
												break;
											case 2:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.Apn, 32);
												break;
											case 3:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.DialCode, 32);
												break;
											case 4:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.SubUserName, 32);
												break;
											case 5:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.SubPwd, 32);
												break;
											case 6:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.SubApn, 32);
												break;
											case 7:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.SubDialCode, 32);
												break;
										}
									}
									else
									{
										switch(i)
										{
											case 0:
												strVal = XmlDevice.setBolValue(m_mobileNetInfo.Enable);
												break;
											case 1:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.UserName, 32);
												break;
											case 2:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.Pwd, 32);
												break;
											case 3:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.Apn, 32);
												break;
											case 4:
												strVal = XmlDevice.setStrValue(m_mobileNetInfo.DialCode, 32);
												break;
										}
									}
									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam.setXmlVal(strVal);
									structXmlParam.setOptionName(m_arrayOption[i]);
									structXmlParam.setLabel(m_arrayLabel[i]);
									m_listXmlParam.add(structXmlParam);
								}
								m_adapterXmlParam.notifyDataSetChanged();
								// Set only after the list is filled, so taps before a successful
								// read are ignored.
								m_bIsEdit = true;
							}
							else
							{
								// A nonzero Ack is turned into a message text by getCmdResultJson;
								// the list and m_bIsEdit stay unchanged.
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
							}
							break;
						case MsgDefined.JSON_CMD_SET_MOBILE_NET: // 设置移动网络参数
							if(nAck == 0)
							{
								// Ack 0 confirms the device accepted the values; the list is not
								// read again.
								ToastUtil.showTips(R.string.all_ctrl_success);
							}
							else
							{
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
							}
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	/**
	 * 参数显示返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is the tapped row's position. The returned text is stored as that row's
		// display value, then decoded into the matching field using the same index mapping as the
		// handler. Example: on a non-6D panel, requestCode 3 with RESULT_OK updates row 3 and Apn.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			String val = data.getStringExtra("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(val);
			m_adapterXmlParam.notifyDataSetChanged();

			if(DeviceUtil.checkIsGsm6DPanel(MaApplication.getCtrlDevType()))
			{
				switch(requestCode)
				{
					case 0:
						m_mobileNetInfo.UserName = XmlDevice.getStrValue(val);
						break;
					case 1:
						m_mobileNetInfo.Pwd = XmlDevice.getStrValue(val);
						break;
					case 2:
						m_mobileNetInfo.Apn = XmlDevice.getStrValue(val);
						break;
					case 3:
						m_mobileNetInfo.DialCode = XmlDevice.getStrValue(val);
						break;
					case 4:
						m_mobileNetInfo.SubUserName = XmlDevice.getStrValue(val);
						break;
					case 5:
						m_mobileNetInfo.SubPwd = XmlDevice.getStrValue(val);
						break;
					case 6:
						m_mobileNetInfo.SubApn = XmlDevice.getStrValue(val);
						break;
					case 7:
						m_mobileNetInfo.SubDialCode = XmlDevice.getStrValue(val);
						break;
				}
			}
			else
			{
				switch(requestCode)
				{
					case 0:
						m_mobileNetInfo.Enable = XmlDevice.getBolValue(val);
						break;
					case 1:
						m_mobileNetInfo.UserName = XmlDevice.getStrValue(val);
						break;
					case 2:
						m_mobileNetInfo.Pwd = XmlDevice.getStrValue(val);
						break;
					case 3:
						m_mobileNetInfo.Apn = XmlDevice.getStrValue(val);
						break;
					case 4:
						m_mobileNetInfo.DialCode = XmlDevice.getStrValue(val);
						break;
				}
			}
		}
	}

	/**
	 * 状态改变表现形式
	 * @param nState  0:默认 1：配置中 2:配置完成
	 */
	private void changeState(int nState)
	{
		// Value 0 and any other value not listed leave the views unchanged.
		switch (nState)
		{
			case 0:
				break;
			// Hides the save button while a request is pending and starts the spinner.
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			// Stops the spinner and shows the save button again; called for every JSON reply.
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Holds the fields for both panel layouts; the field names match the JSON keys that
	 * saveSetData writes. It is a non-static inner class.
	 */
	class MobileNetInfo
	{
		/**
		 * 起用
		 */
		boolean Enable;
		/**
		 * 用户名
		 */
		String UserName;
		/**
		 * 密码
		 */
		String Pwd;
		/**
		 * APN
		 */
		String Apn;
		/**
		 * 拨号号码
		 */
		String DialCode;
		/**
		 * 备用用户名
		 */
		String SubUserName;
		/**
		 * 备用密码
		 */
		String SubPwd;
		/**
		 * 备用apn
		 */
		String SubApn;
		/**
		 * 备用拨号号码
		 */
		String SubDialCode;
	}

}
