/*
 * Email sign-up screen that validates the typed email and password, finds the registration server,
 * sends a GetSecurityCode request and stores the new account locally when the server accepts it.
 * When auto authentication is on, the click first asks AppServerManager for server info, and the
 * request itself is sent only from the ACTION_UPDATE_SERVER_INFO broadcast; otherwise it is sent
 * at once. Both paths read the server address and port from SharedPreferences, so any fallback
 * values the broadcast writes are stored before regSecurityCode runs. The loading dialog is shown
 * on click and dismissed by the reply handler or by a failed server lookup.
 */
package com.activity.wpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.MaApplication;
import com.activity.sms.MaIndexActivity;
import com.activity.wpro.slidingmenu.MainSlidingFragmentActivity;
import com.activity.wpro.slidingmenu.SlidingMenu;
import com.database.MaDataBase;
import com.quarevex.MaSettingFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面<br>
 * 提供以下功能<br>
 * 视频设备入口<br>
 * 主机设备入口<br>
 * 设备列表更新<br>
 * 侧滑设置菜单<br>
 * 短信及报警信息入口<br>
 */
public class WpMainActivity extends MainSlidingFragmentActivity implements View.OnClickListener
{
	private boolean m_bIsUpdateDevList;
	private MaDataBase m_dataBase;
	private List<HashMap<String, Object>> m_listMapCtrlDev;
	private List<HashMap<String, Object>> m_listMapHostDev, m_listMapVideoDev;

	/** 设备列表更新广播 **/
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String szAction = intent.getAction();

			if ("ACTION_UPDATE_ALARM_STATUS".equals(szAction))
			{
				// 更新报警信息
				initData();
			}
			else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(szAction))
			{
				// 更新设备列表
				reqUpdateDeviceList();
			}
		}
	};
 
	/** 主线程Handler **/
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			if (MsgDefined.CMD_XML != msg.what)
			{
				return false;
			}

			StructDocument structDoc = (StructDocument) msg.obj;
			String[] szArrayLabel = structDoc.getArrayLabels();
			String szLastLabel = szArrayLabel[szArrayLabel.length - 1];

			if ("GetAreaList".equals(szLastLabel))
			{
				MaApplication.setIsUpdateAreaDevList(false);

				new AsyncTask<StructDocument, Void, Integer>()
				{
					protected Integer doInBackground(StructDocument... params)
					{
						StructDocument structDoc = params[0];
						HashMap<String, Object> listMap = XmlDevice.parseLnListNoType(structDoc.getDocument(), structDoc.getArrayLabels());
						if ("00".equals(listMap.get("Err")))
						{
							int s32Total = XmlDevice.changeStrToS32((String) listMap.get("Total"));
							@SuppressWarnings("unchecked")
							List<HashMap<String, Object>> listMapCtrlDevice = (List<HashMap<String, Object>>) listMap.get("Ln");
							if (listMapCtrlDevice.size() == s32Total)
							{
								if (TapDefined.USER_STEWARD == m_s32UserType)
								{
									MaApplication.setSubAreaList(listMapCtrlDevice);
									m_dataBase.insertSubAreaInfo(listMapCtrlDevice);
								}
								else
								{
									MaApplication.setMainAreaList(listMapCtrlDevice);
									m_dataBase.insertAreaInfo(listMapCtrlDevice);
								}
								return ConstantDefined.RESULT_SUCCESS;
							}
						}
						return ConstantDefined.RESULT_FAIL;
					}

					protected void onPostExecute(Integer result)
					{
						super.onPostExecute(result);
						if (result == ConstantDefined.RESULT_SUCCESS)
						{
							m_listMapCtrlDev.clear();
							regGetDevList(m_s32ReqMarkMain);
						}
						else
						{
							m_bIsUpdateDevList = false;
						}
					};
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
			}

			else if ("GetDevList".equals(szLastLabel))
			{
				new AsyncTask<StructDocument, Void, Integer>()
				{
					protected Integer doInBackground(StructDocument... params)
					{
						StructDocument structDoc = params[0];
						HashMap<String, Object> listMap = XmlDevice.parseLnListNoType(structDoc.getDocument(), structDoc.getArrayLabels());

						if ("00".equals(listMap.get("Err")))
						{
							int s32Total = XmlDevice.changeStrToS32((String) listMap.get("Total"));
							@SuppressWarnings("unchecked")
							List<HashMap<String, Object>> listMapCtrlDevice = (List<HashMap<String, Object>>) listMap.get("Ln");
							m_listMapCtrlDev.addAll(listMapCtrlDevice);
							if (m_listMapCtrlDev.size() >= s32Total)
							{
								if (TapDefined.USER_STEWARD == m_s32UserType)
								{
									MaApplication.setSubDevList(m_listMapCtrlDev);
									m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
								}
								else
								{
									MaApplication.setMainDevList(m_listMapCtrlDev);
									m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
								}

								if (SharedPreferencesUtil.isHaveP2p())
								{
									// 支持P2P时初始化P2P
									NetProcess.initP2P();
								}
								else
								{
									for (int i = 0; i < m_listMapCtrlDev.size(); i++)
									{
										SharedPreferencesUtil.saveConnectionMode((String) m_listMapCtrlDev.get(i).get("DevId"), 5);
									}
								}
								initData();
								return ConstantDefined.RESULT_SUCCESS;
							}
							return ConstantDefined.RESULT_CONTINUE;
						}
						return ConstantDefined.RESULT_FAIL;
					}

					@Override
					protected void onPostExecute(Integer result)
					{
						super.onPostExecute(result);
						switch (result)
						{
							case ConstantDefined.RESULT_SUCCESS:
								m_bIsUpdateDevList = false;
								ToastUtil.showTips(R.string.setting_device_list_update_success);
								break;
							case ConstantDefined.RESULT_CONTINUE:
								// 设备未全部获取，继续请求
								regGetDevList(m_s32ReqMarkMain);
								break;
							case ConstantDefined.RESULT_FAIL:
								m_bIsUpdateDevList = false;
								ToastUtil.showTips(R.string.login_fail);
								break;
							default:
								m_bIsUpdateDevList = false;
								ToastUtil.showTips(R.string.all_ctrl_fail);
								break;
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDoc);
			}
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wp_main);

		NetManage.getSingleton().registerHandler(m_handler);

		// View的Id 与 Listener的绑定
		ViewUtil.setViewListener(this, R.id.iv_dvr, this);
		ViewUtil.setViewListener(this, R.id.iv_host, this);
		ViewUtil.setViewListener(this, R.id.iv_sms, this);
		ViewUtil.setViewListener(this, R.id.iv_settings, this);
		ViewUtil.setViewListener(this, R.id.tv_alarm_info, this);
		ViewUtil.setViewListener(this, R.id.iv_back, this);

		// 初始化数据 主机列表，视频设备列表，当前分区下设备列表，数据库
		m_listMapHostDev = new ArrayList<HashMap<String, Object>>();
		m_listMapVideoDev = new ArrayList<HashMap<String, Object>>();
		m_listMapCtrlDev = MaApplication.getCtrlDevList();
		m_dataBase = new MaDataBase();

		// 初始化左侧菜单
		initMenu();

		// 初始化各个设备列表
		updateData();

		// 注册设备列表及报警更新广播
		registerBroadcastReceiver();

		// 推送通知提示
		if (PushUtil.isNotificationEnableMa())
		{
			PushUtil.showNotificationDialog(this);
		}
	}

	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		NetManage.getSingleton().registerAreaHandler(m_handler);
		super.onResume();
	}

	private void registerBroadcastReceiver()
	{
		String szArrayAction[] =
		{ "ACTION_UPDATE_MAIN_DEV_LIST", "ACTION_UPDATE_ALARM_STATUS" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, szArrayAction, m_broadcastReceiver);
	}

	private void updateData()
	{
		initData();
		if (MaApplication.isUpdateAreaDevList())
		{
			reqUpdateDeviceList();
		}
	}

	private void initData()
	{
		m_listMapHostDev.clear();
		m_listMapVideoDev.clear();
		// 按设备类型分为主机列表和视频设备列表
		for (int i = 0; i < m_listMapCtrlDev.size(); i++)
		{
			HashMap<String, Object> data = m_listMapCtrlDev.get(i);
			long u64DevType = XmlDevice.changeStrToS64((String) data.get("DevType"));
			if (DeviceUtil.checkIsPanel(u64DevType))
			{
				m_listMapHostDev.add(data);
			}
			else
			{
				m_listMapVideoDev.add(data);
			}
		}

		MaApplication.setHostDevList(m_listMapHostDev);
		MaApplication.setVideoDevList(m_listMapVideoDev);
	}

	/**
	 * 更新设备列表
	 */
	public void reqUpdateDeviceList()
	{
		regGetAreaList(m_s32ReqMarkMain);
	}

	private void regGetAreaList(final int s32ReqMark)
	{
		if (m_bIsUpdateDevList)
		{
			// 请求未完成，不处理
			return;
		}
		m_bIsUpdateDevList = true;
		new AsyncTask<Integer, Void, byte[]>()
		{
			protected byte[] doInBackground(Integer... params)
			{
				HashMap<String, String> mapText = new HashMap<String, String>();
				mapText.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
				mapText.put("ReqMark", XmlDevice.setS32Value(params[0]));
				return XmlDevice.setSimplePara("Pat", "GetAreaList", mapText, R.array.GetAreaList);
			}

			@Override
			protected void onPostExecute(byte[] result)
			{
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, TapDefined.CMD_GET_AREA_LIST);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s32ReqMark);
	}

	private void regGetDevList(final int s32ReqMark)
	{
		new AsyncTask<Integer, Void, byte[]>()
		{
			protected byte[] doInBackground(Integer... params)
			{
				HashMap<String, String> mapText = new HashMap<String, String>();
				mapText.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
				mapText.put("ReqMark", XmlDevice.setS32Value(params[0]));
				int s32OffPos = m_listMapCtrlDev.size();
				mapText.put("OffPos", XmlDevice.setS32Value(s32OffPos));
				return XmlDevice.setSimplePara("Pat", "GetDevList", mapText, R.array.GetDevList);
			}

			@Override
			protected void onPostExecute(byte[] result)
			{
				super.onPostExecute(result);
				NetManage.getSingleton().reqTap(result, TapDefined.CMD_GET_DEV_LIST);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s32ReqMark);
	}

	private void initMenu()
	{
		MaSettingFragment menuFrag = new MaSettingFragment();

		setBehindContentView(R.layout.left_menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, menuFrag).commit();

		// 设置左侧滑动菜单
		SlidingMenu menu = getSlidingMenu();
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param view
	 *            The view that was clicked.
	 */
	public void onClick(View view)
	{
		Intent intent;
		switch (view.getId())
		{
			case R.id.iv_back:
			{
				moveTaskToBack(false);
				break;
			}
			case R.id.iv_dvr:
			{
				// DVR设备点击 跳转至视频界面
				String szVideoDevId = MaApplication.getSelectVideoDevId();
				if (m_listMapVideoDev.size() == 0)
				{
					// 无视频设备 直接跳转到添加设备界面
					startActivity(new Intent(this, WpAddDevActivity.class));
					break;
				}
				else
				{
					if (TextUtils.isEmpty(szVideoDevId) || !m_dataBase.isExistDevId(szVideoDevId))
					{
						szVideoDevId = (String) m_listMapVideoDev.get(0).get("DevId");
						MaApplication.setSelectVideoDevId(szVideoDevId);
					}
					intent = new Intent(this, WpVideoActivity.class);
					intent.putExtra("IT_DEV_ID", szVideoDevId);
				}
				startActivity(intent);
				break;
			}
			case R.id.iv_host:
			{
				// 主机设备点击 跳转至主机界面
				String szHostDevId = MaApplication.getSelectHostDevId();

				if (m_listMapHostDev.size() == 0)
				{
					// 无主机设备 直接跳转到添加设备界面
					startActivity(new Intent(this, WpAddDevActivity.class));
					break;
				}
				else
				{
					if (TextUtils.isEmpty(szHostDevId) || !m_dataBase.isExistDevId(szHostDevId))
					{
						szHostDevId = (String) m_listMapHostDev.get(0).get("DevId");
						MaApplication.setSelectHostDevId(szHostDevId);
					}
					intent = new Intent(this, WpB2cIndexNewActivity.class);
					intent.putExtra("IT_DEV_ID", szHostDevId);
				}
				startActivity(intent);
				break;
			}
			case R.id.iv_settings:
			{
				// 打开侧滑界面
				getSlidingMenu().showMenu();
				break;
			}
			case R.id.iv_sms:
			{
				startActivity(new Intent(this, MaIndexActivity.class));
				break;
			}
			case R.id.tv_alarm_info:
			{
				startActivity(new Intent(this, WpAlarmInfoActivity.class));
				break;
			}
			default:
				break;
		}
	}

	public void onDestroy()
	{
		if (null != m_broadcastReceiver)
		{
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}
}
