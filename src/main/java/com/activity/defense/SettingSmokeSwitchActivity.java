/*
 * Shows up to eight switch slots for one device, lets the user turn one on after a confirmation,
 * and, on the XML path, rename it. onCreate picks the protocol from the IT_DEV_SOURCE extra: an
 * XML list request sent through reqTap, or a struct request through reqGetSmokeDevGroup. Every
 * reply comes back to m_handler, which fills m_listData and calls showName to reveal the slots. A
 * long press maps a slot to its list entry and opens the control/edit dialog. Control and rename
 * requests also report back through m_handler, and a rename triggers a fresh list request. All
 * dialogs share m_dialog and m_onClickListener, so only the newest dialog is dismissed by a
 * button.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructSmokeSwitch;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSmokeSwitchActivity extends MaBaseActivity
{
	/**
	 * Title text read back from tv_title right after the string resource is set in onCreate.
	 */
	private String tv_title_text;
	
	/** 设备ID */
	private String m_strDevId;
	
	/** 数据保存 */
	private List<HashMap<String, Object>> m_listData;
	
	/** 动画加载控件 */
	private ImageView m_ivLoading;
	
	/** 动画 */
	private AnimationDrawable m_loadAnim;
	
	/** 标题 */
	private TextView textView, tv_title;
	
	/** 所有控件 */
	private LinearLayout m_llSwitch0, m_llSwitch1, m_llSwitch2, m_llSwitch3,
			m_llSwitch4, m_llSwitch5, m_llSwitch6, m_llSwitch7;
	
	// 开关名称
	private TextView m_tvSwitch0, m_tvSwitch1, m_tvSwitch2, m_tvSwitch3,
			m_tvSwitch4, m_tvSwitch5, m_tvSwitch6, m_tvSwitch7;
	
	/** 修改名称输入框 */
	private EditText m_etEditName;
	
	/** 弹出窗 */
	private AlertDialog m_dialog;
	
	/** true: 结构体协议(GSM) false: XML协议 */
	private boolean m_bIsGSM;
	
	/**
	 * Wires the views, reads the IT_NEXT_BACK, IT_DEV_ID and IT_DEV_SOURCE extras, and only then
	 * sends the first list request, because the request methods call changeState, which needs
	 * m_ivLoading and m_loadAnim already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_setting_smoke_swich);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_smoke_switch);
		tv_title_text = tv_title.getText().toString();// 获得标题内容
		
		Intent intent = getIntent();
		
		textView = (TextView)findViewById(R.id.ib_left);
		// 获得键并显示
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		// Registered before any request is sent, so the first reply already has a handler to
		// reach.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		// Clears the foreground image so the background animation is the only thing drawn in the
		// loading view.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		
		// The cast works only because loading_anim is set as the background just above;
		// changeState starts and stops this object.
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// A missing extra gives 0, which selects the XML path below.
		int iSourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		
		m_listData = new ArrayList<HashMap<String, Object>>();
		
		// All eight slot containers share one long-click listener, which tells them apart by view
		// id and maps them to slots 0 to 7.
		m_llSwitch0 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_0, m_onLongClickListener);
		m_llSwitch1 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_1, m_onLongClickListener);
		m_llSwitch2 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_2, m_onLongClickListener);
		m_llSwitch3 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_3, m_onLongClickListener);
		m_llSwitch4 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_4, m_onLongClickListener);
		m_llSwitch5 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_5, m_onLongClickListener);
		m_llSwitch6 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_6, m_onLongClickListener);
		m_llSwitch7 = (LinearLayout)ViewUtil.setViewLongListener(this,
				R.id.ll_swich_7, m_onLongClickListener);
		
		// Name labels for the same eight slots; showName fills them in list order.
		m_tvSwitch0 = (TextView)findViewById(R.id.tv_swich_0);
		m_tvSwitch1 = (TextView)findViewById(R.id.tv_swich_1);
		m_tvSwitch2 = (TextView)findViewById(R.id.tv_swich_2);
		m_tvSwitch3 = (TextView)findViewById(R.id.tv_swich_3);
		m_tvSwitch4 = (TextView)findViewById(R.id.tv_swich_4);
		m_tvSwitch5 = (TextView)findViewById(R.id.tv_swich_5);
		m_tvSwitch6 = (TextView)findViewById(R.id.tv_swich_6);
		m_tvSwitch7 = (TextView)findViewById(R.id.tv_swich_7);
		
		// 请求开关设备信息
		if(iSourceType == 0 || iSourceType == 1)
		{
			// Sources 0 and 1 use the XML AreaDevList request; any other value uses the struct
			// request, which also switches the activity into GSM mode.
			reqAreaDevListXml();
		}
		else
		{
			reqAreaDevListStruct();
		}
	}
	
	@Override
	protected void onResume()
	{
		// 注册接受Handler
		NetManage.getSingleton().registerHandler(m_handler);
		// Registering again on each resume re-attaches the handler when the user comes back from
		// another screen.
		super.onResume();
	}
	
	/**
	 * 获取苹果或网络对接小苹果 防区数据
	 */
	private void reqAreaDevListXml()
	{
		// The loading animation runs until a reply handler calls changeState(ConstantDefined.LOADING_ANIM_DISMISS). If no reply
		// arrives, it keeps running.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		// The request always asks for AreaNo 1; the handler's DevList/AreaDevList branch parses
		// the reply.
		HashMap<String, String> hmLabels = new HashMap<String, String>();
		hmLabels.put("AreaNo", XmlDevice.setS32Value(1));
		byte[] bySend = XmlDevice.setSimplePara(m_strDevId, "Home",
				"AreaDevList", hmLabels, new String[] { "AreaNo", "Total",
						"Offset", "Ln" });
		NetManage.getSingleton().reqTap(bySend, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * 支持获取任意连接类型的 面板 或 设备列表
	 */
	private void reqDeviceList(int offset)
	{
		// Pages the DevList from the given offset; the reply goes through the same handler branch
		// as AreaDevList and replaces m_listData.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hmLabels = new HashMap<String, String>();
		hmLabels.put("Offset", XmlDevice.setS32Value(offset));
		byte[] bySend = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList",
				hmLabels, new String[] { "Total", "Ln", "Offset" });
		NetManage.getSingleton().reqTap(bySend, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * GSM 或 GA969继电器 防区数据
	 */
	private void reqAreaDevListStruct()
	{
		// Set before the request and never cleared, so every later control command goes through
		// reqCtrlSmoke and the edit dialog hides its rename button.
		m_bIsGSM = true;
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		// NetManage keeps the target device id, so it must be set before reqGetSmokeDevGroup; the
		// reply is handled in the CMD_R_SMOKE_SWITH case.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().reqGetSmokeDevGroup(m_handler);
	}
	
	/**
	 * 开启的确认取消对话框
	 * 
	 * @param iIndex
	 *            设备号
	 */
	private void ctrlDialog(final int iIndex)
	{
		// Puts a confirmation step between the long-press dialog and the control command; the
		// negative button has no listener and only closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.setting_smoke_switch_open_sure);
		alertDialog.setTitle(R.string.all_tips);
		alertDialog.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 点确定
						reqCtrlSmokeSwitch(iIndex);
						dialog.cancel();
					}
				});
		alertDialog.setNegativeButton(R.string.all_cancel, null);
		alertDialog.create().show();
	}
	
	/**
	 * 修改名称 弹出窗
	 * 
	 * @param hmData
	 */
	protected void editNameDialog(HashMap<String, String> hmData)
	{
		// The confirm button carries the device map as its tag so the shared click listener can
		// read DevNo. m_etEditName and m_dialog are overwritten here, so the listener always sees
		// the newest dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View layout = View.inflate(this, R.layout.dialog_device_edit_name, null);
		TextView tvSure = (TextView)ViewUtil.setViewListener(layout,
				R.id.tv_sure, m_onClickListener);
		m_etEditName = (EditText)layout.findViewById(R.id.et_edit_name);
		
		tvSure.setTag(hmData);
		ViewUtil.setViewListener(layout, R.id.tv_cancel_edit_name,
				m_onClickListener);
		m_dialog = alertDialog.create();
		m_dialog.setView(layout, 0, 0, 0, 0);
		m_dialog.show();
	}
	
	/**
	 * 长按开关弹出控制与编辑
	 * 
	 * @param hmData
	 */
	protected void editDeviceDialog(HashMap<String, Object> hmData)
	{
		// Both action buttons carry the same device map as their tag; the click listener tells
		// them apart by view id.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View layout = View.inflate(this, R.layout.dialog_sw_device_edit, null);
		
		TextView tvCtrl = (TextView)ViewUtil.setViewListener(layout,
				R.id.tv_ctrl_dev, m_onClickListener);
		TextView tvEdit = (TextView)ViewUtil.setViewListener(layout,
				R.id.tv_edit_dev, m_onClickListener);
		
		// GSM 隐藏修改按钮
		if(m_bIsGSM)
		{
			// In struct mode only control is offered, because reqEditDevName sends only the XML
			// EditDev command.
			tvEdit.setVisibility(View.GONE);
		}
		
		tvCtrl.setTag(hmData);
		tvEdit.setTag(hmData);
		ViewUtil.setViewListener(layout, R.id.tv_cancel, m_onClickListener);
		// Replaces m_dialog so that the click listener's dismiss() closes this dialog.
		m_dialog = alertDialog.create();
		m_dialog.setView(layout, 0, 0, 0, 0);
		m_dialog.show();
	}
	
	/**
	 * 发送控制命令
	 * 
	 * @param iIndex
	 */
	private void reqCtrlSmokeSwitch(int iIndex)
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		if(m_bIsGSM)
		{
			// The struct command sends the slot's DevNo and this fixed offset; the result arrives
			// in the CMD_CTRL_SMOKE_SWITH case.
			int iOffset = 1;
			NetManage.getSingleton().reqCtrlSmoke(iIndex, iOffset);
		}
		else
		{
			HashMap<String, String> hmLabels = new HashMap<String, String>();
			hmLabels.put("DevNo", XmlDevice.setS32Value(iIndex));
			// OnOffStatus is always 1; no path in this screen sends another value.
			hmLabels.put("OnOffStatus", XmlDevice.setS32Value(1));
			byte[] bySend = XmlDevice.setSimplePara(m_strDevId, "Home",
					"CtrlDev", hmLabels);
			NetManage.getSingleton().reqTap(bySend, MsgDefined.CMD_CMS_SMART_CMD);
		}
	}
	
	/**
	 * 发送修改名称命令
	 * 
	 * @param iIndex
	 * @param strName
	 */
	private void reqEditDevName(int iIndex, String strName)
	{
		// The EditDev reply shows a result toast and then reloads the list, which brings the new
		// name into the slot labels.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hmLabels = new HashMap<String, String>();
		hmLabels.put("DevNo", XmlDevice.setS32Value(iIndex));
		hmLabels.put("Name", XmlDevice.setStrValue(strName));
		byte[] bySend = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev",
				hmLabels);
		NetManage.getSingleton().reqTap(bySend, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * 状态更改
	 * 
	 * @param iState
	 */
	private void changeState(int iState)
	{
		// Any other state value is ignored, leaving the animation as it is.
		switch(iState)
		{
		// 开始加载
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
		
		// 停止加载
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
		}
	}
	
	/**
	 * 显示名称
	 */
	protected void showName()
	{
		// iItem counts only GPIO entries, so slot n shows the nth GPIO entry in list order.
		// Example: types [GPIO, other, GPIO] put the first entry in slot 0 and the third in slot
		// 1. From a ninth GPIO entry on, the default case adds no slot.
		int iItem = 0;
		int iCtlType = 0;
		for(HashMap<String, Object> hmData : m_listData)
		{
			try
			{
				// A missing CtlType makes parseInt(null) throw NumberFormatException, so the entry
				// counts as type 0 and is skipped.
				iCtlType = Integer.parseInt((String)hmData.get("CtlType"));
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				iCtlType = 0;
			}
			if(iCtlType != SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO)
			{
				continue;
			}
			
			String strName = (String)hmData.get("Name");
			switch(iItem)
			{
				case 0:
				{
					m_llSwitch0.setVisibility(View.VISIBLE);
					m_tvSwitch0.setText(strName);
				}
					break;
				
				case 1:
				{
					m_llSwitch1.setVisibility(View.VISIBLE);
					m_tvSwitch1.setText(strName);
				}
					break;
				
				case 2:
				{
					m_llSwitch2.setVisibility(View.VISIBLE);
					m_tvSwitch2.setText(strName);
				}
					break;
				
				case 3:
				{
					m_llSwitch3.setVisibility(View.VISIBLE);
					m_tvSwitch3.setText(strName);
				}
					break;
				
				case 4:
				{
					m_llSwitch4.setVisibility(View.VISIBLE);
					m_tvSwitch4.setText(strName);
				}
					break;
				
				case 5:
				{
					m_llSwitch5.setVisibility(View.VISIBLE);
					m_tvSwitch5.setText(strName);
				}
					break;
				
				case 6:
				{
					m_llSwitch6.setVisibility(View.VISIBLE);
					m_tvSwitch6.setText(strName);
				}
					break;
				
				case 7:
				{
					m_llSwitch7.setVisibility(View.VISIBLE);
					m_tvSwitch7.setText(strName);
				}
					break;
				
				default:
					break;
			}
			iItem++;
		}
	}
	
	/** 控件监听器 */
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Every button, cancel included, first dismisses the current dialog.
			m_dialog.dismiss();
			
			int id = v.getId();
			switch(id)
			{
				case R.id.tv_sure:
				{
					String strName = m_etEditName.getText().toString();
					int length = 0;
					try
					{
						// The limit counts UTF-8 bytes, not characters. Example: 16 ASCII letters
						// are 16 bytes and pass, while 6 Chinese characters are 18 bytes and are
						// rejected.
						length = strName.getBytes("UTF-8").length;
					}
					catch(UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					if(length > 16)
					{
						ToastUtil.showTips(String.format(getString(R.string.setting_edit_input_length_tips), 16));
						// Nothing is sent, and the dialog is already dismissed, so the user has to
						// open the rename dialog again.
						return;
					}
					@SuppressWarnings("unchecked")
					HashMap<String, String> hmData = (HashMap<String, String>)v.getTag();
					// The tag is the device map passed on from the tv_edit_dev button, so DevNo
					// here names the same device whose slot was pressed.
					int iIndex = XmlDevice.changeStrToS32(hmData.get("DevNo"));
					reqEditDevName(iIndex, strName);
				}
					break;
				
				case R.id.tv_edit_dev:
				{
					@SuppressWarnings("unchecked")
					HashMap<String, String> hmData = (HashMap<String, String>)v.getTag();
					// Opens the name-input dialog with the same map; the edit dialog was dismissed
					// at the top of onClick.
					editNameDialog(hmData);
				}
					break;
				
				case R.id.tv_ctrl_dev:
				{
					@SuppressWarnings("unchecked")
					HashMap<String, String> hmData = (HashMap<String, String>)v.getTag();
					int iIndex = XmlDevice.changeStrToS32(hmData.get("DevNo"));
					// Control goes through the confirmation dialog instead of sending straight
					// away.
					ctrlDialog(iIndex);
				}
					break;
			
				case R.id.tv_cancel:
				default:
					break;
			}
		}
	};
	View.OnLongClickListener m_onLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// -1 marks a view that is none of the eight slots, so no dialog opens.
			int iId = -1;
			int id = v.getId();
			switch(id)
			{
				case R.id.ll_swich_0:
				{
					iId = 0;
				}
					break;
				
				case R.id.ll_swich_1:
				{
					iId = 1;
				}
					break;
				
				case R.id.ll_swich_2:
				{
					iId = 2;
				}
					break;
				
				case R.id.ll_swich_3:
				{
					iId = 3;
				}
					break;
				
				case R.id.ll_swich_4:
				{
					iId = 4;
				}
					break;
				
				case R.id.ll_swich_5:
				{
					iId = 5;
				}
					break;
				
				case R.id.ll_swich_6:
				{
					iId = 6;
				}
					break;
				
				case R.id.ll_swich_7:
				{
					iId = 7;
				}
					break;
				
				default:
					break;
			}
			
			if(iId != -1)
			{
				// 列表没有数据 直接返回
				if(m_listData.size() == 0)
				{
					return false;
				}
				
				// iId is a slot position, not an index into m_listData: showName skips entries
				// whose CtlType is not 10, so the entry is found by counting switches in list
				// order. A slot with no matching entry gives null.
				HashMap<String, Object> hmData = null;
				int iSlot = 0;
				for(HashMap<String, Object> hmItem : m_listData)
				{
					int iType = 0;
					try
					{
						iType = Integer.parseInt((String)hmItem.get("CtlType"));
					}
					catch(NumberFormatException e)
					{
						iType = 0;
					}
					if(iType != SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO)
					{
						continue;
					}
					if(iSlot == iId)
					{
						hmData = hmItem;
						break;
					}
					iSlot++;
				}
				if(hmData == null)
				{
					return false;
				}
				editDeviceDialog(hmData);
			}
			
			// Always returns false, so the long press is reported as not consumed.
			return false;
		}
	};
	
	/**
	 * One callback handles every reply type by message.what. Returning false lets the Handler also
	 * run its own handleMessage, as the Handler.Callback contract says.
	 */
	private android.os.Handler m_handler = new android.os.Handler(new android.os.Handler.Callback()
	{
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message message)
		{
			switch(message.what)
			{
				case MsgDefined.CMD_XML:
				{
					StructDocument stDoc = (StructDocument)message.obj;
					Document document = stDoc.getDocument();
					String[] arrayLabels = stDoc.getArrayLabels();
					// The last label names the command the reply answers, and it picks the branch
					// below.
					String strLastLabel = arrayLabels[arrayLabels.length - 1];
					// The animation stops for every XML reply before the branch is chosen,
					// including unknown labels.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					
					if("CtrlDev".equals(strLastLabel))
					{
						XmlDevice.showXmlResultToastTips(document, arrayLabels);
					}
					else if("DevList".equals(strLastLabel)
							|| "AreaDevList".equals(strLastLabel))
					{
						m_listData.clear();
						HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(
								document, arrayLabels);
						// The parsed Ln list replaces the field outright, so slot lookups in the
						// long-click listener use this new list.
						m_listData = (List<HashMap<String, Object>>)hmData.get("Ln");
						showName();
					}
					else if("EditDev".equals(strLastLabel))
					{
						XmlDevice.showXmlResultToastTips(document, arrayLabels);
						// Reloads through AreaDevList, so the reply comes back through the branch
						// above and relabels the slots.
						reqAreaDevListXml();// 刷新
					}
					else
					{
						LogUtil.d("lastLabel=" + strLastLabel);
					}
				}
					break;
				
				case MsgDefined.CMD_R_SMOKE_SWITH:
				{
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					StructSmokeSwitch stSmokeSwitch = (StructSmokeSwitch)message.obj;
					if(stSmokeSwitch == null)
					{
						// A null payload keeps the previous list and slots.
						return false;
					}
					m_listData.clear();
					StructSmokeSwitch.SmokeSwitch[] stSW =  stSmokeSwitch.getStSmokeSwitch();
					for(int iItem = 0; iItem < stSW.length; iItem++)
					{
						// Entries with AreaNo or DevNo 0 are dropped. Example: an array of 8 with
						// 3 filled entries gives 3 list items and 3 visible slots.
						if(stSW[iItem].getAreaNo() == 0 || stSW[iItem].getDevNo() == 0)
						{
							continue;
						}
						
						HashMap<String, Object> hmData = new HashMap<String, Object>();
						// Each struct entry is tagged with the GPIO type, so showName and the
						// long-press lookup count it as a slot.
						hmData.put("CtlType", Integer.toString(SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO));
						hmData.put("Name", stSW[iItem].getDevName());
						// The numbers are stored as strings, so the click listener reads DevNo the
						// same way on both protocol paths.
						hmData.put("AreaNo", stSW[iItem].getAreaNo() + "");
						hmData.put("DevNo", stSW[iItem].getDevNo() + "");
						m_listData.add(hmData);
					}
					showName();
				}
					break;
				
				case MsgDefined.CMD_CTRL_SMOKE_SWITH:
				{
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					
					// 成功
					if(message.arg1 == 0)
					{
						ToastUtil.showTips(R.string.all_ctrl_success);
					}
					// 失败
					else
					{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
					break;
					
				default:
					// Messages for other commands that reach this handler are only logged.
					LogUtil.d("message.what=" + message.what);
					break;
			}
			return false;
		}
	});
}
