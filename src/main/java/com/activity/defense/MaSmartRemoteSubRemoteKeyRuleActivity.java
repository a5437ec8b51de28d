/*
 * Lists, adds and deletes the key rules of one sub-device, with each request sent as JSON through
 * NetManage.reqJson and each reply handled later in m_handler. On start it asks for the
 * sub-device's remotes; when that reply arrives it fills m_listDev and then asks for the rule
 * list, so that rows can show remote names. Rules appear in a ListView whose last row adds a rule,
 * and long-pressing a rule opens a delete flow. The add dialog asks for a key list each time a
 * different remote is picked. After an add or delete succeeds, the rule list is fetched again.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspIrRuleAddInfo;
import com.bean.RspIrRuleDelInfo;
import com.bean.RspIrRuleLstInfo;
import com.bean.RspIrStyKeyLstInfo;
import com.bean.RspIrStyLstInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartRemoteSubRemoteKeyRuleActivity extends MaBaseFragmentActivity
{
	/**
	 * Receives every reply. It picks a branch from the type code of the first Data entry, then
	 * parses the same JSON string again as that branch's response class. The lists and selections
	 * it fills are the ones the adapter, spinners and request builders read.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			LogUtil.d("handleMessage");
			switch (message.what)
			{
				case MsgDefined.CMD_JSON:
					// Any JSON reply closes the loading dialog, even one for another device,
					// before the Id check runs.
					if (m_loadingDialog.isShowing())
					{
						m_loadingDialog.cancel();
					}
					String jsonStr = (String)message.obj;
					try
					{
						RspInfo rspInfo = JsonUtil.stringToClass(jsonStr, RspInfo.class);
						LogUtil.d("rsp=" + rspInfo.getId());
						// Replies for other devices are dropped here, so each branch below only
						// sees replies addressed to m_strDevId.
						if (!m_strDevId.equals(rspInfo.getId()))
						{
							return false;
						}
						// An empty Data array makes get(0) throw. The catch below then ends
						// handling with nothing shown.
						long s64Type = rspInfo.getData().get(0).getType();
						if (s64Type == 2147483648L)
						{
							RspDefInfo rspDefInfo = JsonUtil.stringToClass(jsonStr, RspDefInfo.class);

							// In this branch, status 0 means success. The add and delete branches
							// below read a boolean status instead.
							if (rspDefInfo.getData().get(0).getRspDef().getStatus() == 0)
							{
								ToastUtil.showTips(R.string.all_ctrl_success);
							}
							else
							{
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}

						}
						else if (s64Type == 2182086697L)
						{
							// The list is rebuilt from nothing on each reply, so rules deleted
							// elsewhere vanish too.
							m_listKeyRule.clear();
							RspIrRuleLstInfo rspIrRuleLstInfo = JsonUtil.stringToClass(jsonStr, RspIrRuleLstInfo.class);
							RspIrRuleLstInfo.DataBean DataBean = rspIrRuleLstInfo.getData().get(0);
							m_listKeyRule.addAll(DataBean.getRspIrRuleLst().
									getRules());
							// trailing null entry is shown as the "add rule" item
							m_listKeyRule.add(null);
							// The click listener in onCreate compares against this maximum. Until
							// a rule-list reply arrives, the maximum stays 0.
							m_s32MaxRule = DataBean.getIrRuleMax();
							m_ruleAdapter.notifyDataSetChanged();

						}
						else if (s64Type == 2182086672L)
						{
							// m_listDev is replaced before the rule list is requested, so
							// KeyAdapter can match each rule's Number against fresh device
							// indexes.
							m_listDev.clear();
							RspIrStyLstInfo rspIrStyLstInfo = JsonUtil.stringToClass(jsonStr, RspIrStyLstInfo.class);
							RspIrStyLstInfo.DataBean DataBean = rspIrStyLstInfo.getData().get(0);
							m_listDev.addAll(DataBean.getRspIrStyLst().
									getDevs());
							getSubDevKeyRuleList();
						}
						else if (s64Type == 2182086675L)
						{
							// The key selection is cleared on every key-list reply, so a key from
							// a previously chosen remote cannot be submitted.
							m_s32AddRuleSelectKey = -1;
							m_listSelectDevKey.clear();
							RspIrStyKeyLstInfo rspIrStyKeyLstInfo = JsonUtil.stringToClass(jsonStr, RspIrStyKeyLstInfo.class);
							RspIrStyKeyLstInfo.DataBean DataBean = rspIrStyKeyLstInfo.getData().get(0);
							m_listSelectDevKey.addAll(DataBean.getRspIrStyKeyLst().getKeys());
							// The spinner only exists once showAddKeyRuleDialog has run at least
							// once.
							if (null != m_spinnerRemoteKey)
							{
								// Index 0 is the placeholder, so spinner positions are shifted by
								// one. For example, 3 keys give 4 entries, and position 2 maps to
								// m_listSelectDevKey.get(1).
								String[] keys = new String[m_listSelectDevKey.size() + 1];
								keys[0] = "未选择";
								for (int i = 0; i < m_listSelectDevKey.size(); i++)
								{
									keys[i + 1] = m_listSelectDevKey.get(i).getName();
								}
								ArrayAdapter adapter = new ArrayAdapter(MaSmartRemoteSubRemoteKeyRuleActivity.this, android.R.layout.simple_spinner_item, keys);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								m_spinnerRemoteKey.setAdapter(adapter);
								m_spinnerRemoteKey.setSelection(0,false);
								m_spinnerRemoteKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
								{
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
									{
										if (position > 0)
										{
											m_s32AddRuleSelectKey = m_listSelectDevKey.get(position - 1).getKey();
										}
										else
										{
											m_s32AddRuleSelectKey = -1;
										}
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent)
									{

									}
								});
							}


						}
						else if (s64Type == 2182086695L)
						{
							// On success the add dialog closes and the list is reloaded. On
							// failure the dialog stays open so the input can be changed.
							RspIrRuleAddInfo rspIrRuleAddInfo = JsonUtil.stringToClass(jsonStr, RspIrRuleAddInfo.class);
							RspIrRuleAddInfo.DataBean DataBean = rspIrRuleAddInfo.getData().get(0);
							if (DataBean.getRspIrRuleAdd().isStatus())
							{
								m_addKeyRuleDialog.dismiss();
								ToastUtil.showTips(R.string.all_ctrl_success);
								getSubDevKeyRuleList();
							}
							else
							{
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						}
						else if (s64Type == 2182086699L)
						{
							// A successful delete reloads the whole list instead of removing the
							// row locally.
							RspIrRuleDelInfo rspIrRuleDelInfo = JsonUtil.stringToClass(jsonStr, RspIrRuleDelInfo.class);
							RspIrRuleDelInfo.DataBean DataBean = rspIrRuleDelInfo.getData().get(0);
							if (DataBean.getRspIrRuleDel().isStatus())
							{
								ToastUtil.showTips(R.string.all_ctrl_success);
								getSubDevKeyRuleList();
							}
							else
							{
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						}
						else
						{
							LogUtil.d("s64Type" + s64Type);
						}

					}
					catch (Exception e)
					{
						// Parse errors are only printed. The loading dialog has already been
						// closed above.
						e.printStackTrace();
					}
					break;
			}
			return false;
		}
	});
	/**
	 * Device id sent as the top-level Id of every request and used to filter replies.
	 */
	private String m_strDevId;
	/**
	 * Sub-device id sent as the inner Id of every command object.
	 */
	private String m_strSubDevId;
	/**
	 * Sent only as the Type field of the add command. It defaults to 0 when the extra is missing.
	 */
	private int m_s32DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_remote_sub_remote_key_rule);
		setBackButton();
		setTitle("规则");

		// The handler is registered before the first request is sent, so the first reply has
		// somewhere to go.
		NetManage.getSingleton().registerHandler(m_handler);
		ListView lvRule = (ListView) findViewById(R.id.lv_rules);
		m_loadingDialog = new LoadingDialog(this);
		m_listKeyRule = new ArrayList<>();
		m_listDev = new ArrayList<>();
		m_listSelectDevKey = new ArrayList<>();
		m_ruleAdapter = new KeyAdapter();
		lvRule.setAdapter(m_ruleAdapter);

		// The extras are read before getSubDevList, because that request and all later ones use
		// these ids.
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
		m_s32DevType = intent.getIntExtra("SUB_DEV_TYPE", 0);

		getSubDevList();
		lvRule.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Only the last row, the trailing add entry, reacts to a tap. Taps on rule rows do
				// nothing.
				if (m_listKeyRule.size() == i + 1)
				{
					// size - 1 is the real rule count, since the null entry is excluded. For
					// example, 3 rules plus the null give size 4, and with a maximum of 3 the
					// check 3 >= 3 blocks adding.
					if ((m_listKeyRule.size() - 1) >= m_s32MaxRule)
					{
						ToastUtil.showTips("添加的规则已到达上限,请删除后再添加");
						return;
					}
					showAddKeyRuleDialog();
				}
			}
		});
		lvRule.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A long press on the add row does nothing. Returning true consumes the press
				// either way.
				if (m_listKeyRule.size() != position + 1)
				{
					editKeyRuleDialog(m_listKeyRule.get(position));
				}

				return true;
			}
		});
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void getSubDevList()
	{
		// The loading dialog shown here is closed by m_handler when any JSON reply arrives.
		m_loadingDialog.show();
		try
		{
			// The request shape is
			// {"Id":device,"Data":[{"Type":code,"CmdIrStyLst":{"Id":subDevice,"Type":255}}]}. The
			// reply is handled in the device-list branch of m_handler.
			JSONObject obj = new JSONObject();
			obj.put("Id", m_strDevId);

			JSONArray data = new JSONArray();
			JSONObject dataItem = new JSONObject();
			dataItem.put("Type", 34603024);
			JSONObject CmdIrStyLst = new JSONObject();
			CmdIrStyLst.put("Id", m_strSubDevId);
			CmdIrStyLst.put("Type", 255);
			dataItem.put("CmdIrStyLst", CmdIrStyLst);
			data.put(dataItem);
			obj.put("Data", data);
			byte[] cmdJson = obj.toString().getBytes();
			NetManage.getSingleton().reqJson(cmdJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private LoadingDialog m_loadingDialog;
	private KeyAdapter m_ruleAdapter;
	/**
	 * Rules from the last rule-list reply, followed by one null entry for the add row.
	 */
	private List<RspIrRuleLstInfo.DataBean.RspIrRuleLstBean.Rule> m_listKeyRule;
	/**
	 * Remotes from the last device-list reply. They are used for row names and for the remote
	 * spinner.
	 */
	private List<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean> m_listDev;

	/**
	 * One row per m_listKeyRule entry. The last row, for the null entry, is drawn as the add icon.
	 */
	class KeyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return m_listKeyRule.size();
		}

		@Override
		public RspIrRuleLstInfo.DataBean.RspIrRuleLstBean.Rule getItem(int position) {
			return m_listKeyRule.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			View	convertView = View.inflate(MaSmartRemoteSubRemoteKeyRuleActivity.this,
					R.layout.item_ma_remotel_key_rule, null);
			// The last position is recognised by the list size, which relies on the trailing null
			// always being appended.
			if (m_listKeyRule.size() == position + 1)
			{
				LinearLayout llRule = (LinearLayout)convertView.findViewById(R.id.ll_rule);
				ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
				llRule.setVisibility(View.GONE);
				ivIcon.setImageResource(R.drawable.all_add_smart_remote);
				return convertView;
			}

			TextView tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			TextView tvKey = (TextView) convertView.findViewById(R.id.tv_key);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			tvIndex.setText(getItem(position).getIndex() + "");
			// Type 0 gets the first label. Every other value gets the second.
			if (getItem(position).getType() == 0)
			{
				tvType.setText("学习型");
			}
			else
			{
				tvType.setText("云码型");
			}

			// The rule's Number is matched to a device Index. If nothing matches, tvNum keeps the
			// layout's default text.
			for (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean dev : m_listDev)
			{

				if (dev.getIndex() == getItem(position).getNumber())
				{
					tvNum.setText(dev.getName());
					break;
				}
			}

			tvKey.setText(getItem(position).getName());
			tvTime.setText(getItem(position).getSec() + "");

			return convertView;
		}
	}

	private AlertDialog m_editKeyRuleDialog;
	/**
	 * Shared by both buttons of the edit dialog. Delete reads its rule from the view tag set in
	 * editKeyRuleDialog.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_cancel:
					m_editKeyRuleDialog.dismiss();
					break;
				case R.id.tv_delete_rule:
					m_editKeyRuleDialog.dismiss();
					RspIrRuleLstInfo.DataBean.RspIrRuleLstBean.Rule rule = (RspIrRuleLstInfo.DataBean.RspIrRuleLstBean.Rule) v.getTag();
					showSureDeleteDialog(rule);
					break;
			}
		}

	};

	/**
	 * Each call builds a new dialog and stores it in m_editKeyRuleDialog, which m_onClickListener
	 * dismisses.
	 */
	protected void editKeyRuleDialog(RspIrRuleLstInfo.DataBean.RspIrRuleLstBean.Rule rule)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View parent = View.inflate(this, R.layout.dialog_remote_key_rule_edit, null);
		TextView tvDelete = (TextView) ViewUtil.setViewListener(parent, R.id.tv_delete_rule,
				m_onClickListener);
		// The tag carries the rule to m_onClickListener, which has no other way to know which row
		// was pressed.
		tvDelete.setTag(rule);
		ViewUtil.setViewListener(parent, R.id.tv_cancel,
				m_onClickListener);

		m_editKeyRuleDialog = builder.create();
		m_editKeyRuleDialog.setView(parent, 0, 0, 0, 0);
		m_editKeyRuleDialog.setCanceledOnTouchOutside(false);
		m_editKeyRuleDialog.show();
	}

	private List<RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean> m_listSelectDevKey;
	private AlertDialog m_addKeyRuleDialog;
	/**
	 * Index of the remote picked in the add dialog, or -1 when none is picked. It is sent as
	 * Number and as the key-list Index.
	 */
	private int m_s32AddRuleSelectDev;
	/**
	 * Key value picked in the add dialog, or -1 when none is picked. It is set by the key spinner
	 * that m_handler builds.
	 */
	private int m_s32AddRuleSelectKey;
	/**
	 * Key spinner of the most recent add dialog. m_handler fills it when a key list arrives.
	 */
	private Spinner m_spinnerRemoteKey;
	private int m_s32MaxRule;
	private void showAddKeyRuleDialog()
	{
		// Only the remote selection is reset here. The key selection is reset when a key list
		// arrives or when the key spinner returns to its placeholder.
		m_s32AddRuleSelectDev = -1;

		View parent = View.inflate(this, R.layout.dialog_remote_key_rule_add, null);
		Spinner spinnerRemote = (Spinner) parent.findViewById(R.id.spinner_remote);
		m_spinnerRemoteKey = (Spinner) parent.findViewById(R.id.spinner_remote_key);
		final EditText etDelay = (EditText) parent.findViewById(R.id.et_delay);

		// As with keys, position 0 is the placeholder. With 2 remotes, position 1 maps to
		// m_listDev.get(0).
		String[] devs = new String[m_listDev.size() + 1];
		devs[0] = "未选择";

		for (int i = 0; i < m_listDev.size(); i++)
		{
			devs[i + 1] = m_listDev.get(i).getName();
		}
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, devs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRemote.setAdapter(adapter);
		spinnerRemote.setSelection(0,false);

		spinnerRemote.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (position > 0)
				{
					// The key list is only requested when the chosen remote changes, so picking
					// the same one again keeps the keys already loaded.
					if (m_s32AddRuleSelectDev != m_listDev.get(position - 1).getIndex())
					{
						m_s32AddRuleSelectDev = m_listDev.get(position - 1).getIndex();
						// The key spinner drops back to the placeholder until the new key list
						// arrives.
						String[] keys = new String[]{"未选择"};
						ArrayAdapter adapter = new ArrayAdapter(MaSmartRemoteSubRemoteKeyRuleActivity.this, android.R.layout.simple_spinner_item, keys);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						m_spinnerRemoteKey.setAdapter(adapter);
						getSubDevKeyList();
					}

				}
				else
				{
					m_s32AddRuleSelectDev = -1;
					String[] keys = new String[]{"未选择"};
					ArrayAdapter adapter = new ArrayAdapter(MaSmartRemoteSubRemoteKeyRuleActivity.this, android.R.layout.simple_spinner_item, keys);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					m_spinnerRemoteKey.setAdapter(adapter);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// The key spinner starts with only the placeholder, because no remote is chosen yet.
		String[] keys = new String[]{"未选择"};
		ArrayAdapter adapterKey = new ArrayAdapter(this, android.R.layout.simple_spinner_item, keys);
		adapterKey.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerRemoteKey.setAdapter(adapterKey);

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(this);
		dialogBuilder.setView(parent);
		// The button gets a null listener here and its real listener only after show(). Replacing
		// the button's click handler stops the dialog from closing automatically when validation
		// fails. getButton returns null before show().
		dialogBuilder.setPositiveButton(R.string.all_sure, null);
		dialogBuilder.setNegativeButton(R.string.all_cancel, null);
		m_addKeyRuleDialog = dialogBuilder.create();
		m_addKeyRuleDialog.setCanceledOnTouchOutside(false);
		m_addKeyRuleDialog.show();
		Button button = m_addKeyRuleDialog.getButton(Dialog.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The remote is checked first, then the key, then the delay. Each failure shows a
				// tip and leaves the dialog open.
				if (m_s32AddRuleSelectDev == -1)
				{
					ToastUtil.showTips("请选择遥控器,假如为空,请先添加");
					return;
				}
				if (m_s32AddRuleSelectKey == -1)
				{
					ToastUtil.showTips("请选择遥控器按键,假如为空,请先添加");
					return;
				}
				String strDelay = etDelay.getText().toString().trim();
				// Empty text, or text that does not parse as an int, shows the prompt and keeps the
				// dialog open.
				int s32Delay;
				try
				{
					s32Delay = Integer.parseInt(strDelay);
				}
				catch (NumberFormatException e)
				{
					ToastUtil.showTips("请输入控制延时时间");
					return;
				}
				// The dialog is not closed here. m_handler closes it only when the add reply
				// reports success.
				addKeyRule(s32Delay);
			}
		});
	}

	/**
	 * Asks for the keys of the remote in m_s32AddRuleSelectDev. The reply rebuilds
	 * m_spinnerRemoteKey in m_handler.
	 */
	private void getSubDevKeyList()
	{
		m_loadingDialog.show();
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("Id", m_strDevId);

			JSONArray data = new JSONArray();
			JSONObject dataItem = new JSONObject();
			dataItem.put("Type", 34603027);
			JSONObject CmdIrStyKeyLst = new JSONObject();
			CmdIrStyKeyLst.put("Id", m_strSubDevId);
			CmdIrStyKeyLst.put("Index", m_s32AddRuleSelectDev);
			dataItem.put("CmdIrStyKeyLst", CmdIrStyKeyLst);
			data.put(dataItem);
			obj.put("Data", data);
			byte[] cmdJson = obj.toString().getBytes();
			NetManage.getSingleton().reqJson(cmdJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends the rule built from the two spinner selections, with Sec as the delay typed in the
	 * dialog. Number is the remote's Index and Key is the key value.
	 */
	private void addKeyRule(int Sec)
	{
		m_loadingDialog.show();
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("Id", m_strDevId);

			JSONArray data = new JSONArray();
			JSONObject dataItem = new JSONObject();
			dataItem.put("Type", 34603047);
			JSONObject CmdIrRuleAdd = new JSONObject();
			CmdIrRuleAdd.put("Id", m_strSubDevId);
			CmdIrRuleAdd.put("Type", m_s32DevType);
			CmdIrRuleAdd.put("Number", m_s32AddRuleSelectDev);
			CmdIrRuleAdd.put("Key", m_s32AddRuleSelectKey);
			CmdIrRuleAdd.put("Valid", 1);
			CmdIrRuleAdd.put("Sec", Sec);

			// The name is taken from the entry in m_listSelectDevKey whose key value was selected.
			String strKeyName = "";
			for (RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean key : m_listSelectDevKey)
			{
				if (key.getKey() == m_s32AddRuleSelectKey)
				{
					strKeyName = key.getName();
					break;
				}
			}
			// If no key matches the selected value, the name is sent as an empty string.
			CmdIrRuleAdd.put("Name", strKeyName);
			dataItem.put("CmdIrRuleAdd", CmdIrRuleAdd);
			data.put(dataItem);
			obj.put("Data", data);
			byte[] cmdJson = obj.toString().getBytes();
			NetManage.getSingleton().reqJson(cmdJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called on start, after the device list arrives, and after each successful add or delete. The
	 * reply rebuilds m_listKeyRule and m_s32MaxRule.
	 */
	private void getSubDevKeyRuleList()
	{
		m_loadingDialog.show();
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("Id", m_strDevId);

			JSONArray data = new JSONArray();
			JSONObject dataItem = new JSONObject();
			dataItem.put("Type", 34603049);
			JSONObject RspIrRuleLst = new JSONObject();
			RspIrRuleLst.put("Id", m_strSubDevId);
			RspIrRuleLst.put("Index", 255);
			dataItem.put("CmdIrRuleLst", RspIrRuleLst);
			data.put(dataItem);
			obj.put("Data", data);
			byte[] cmdJson = obj.toString().getBytes();
			NetManage.getSingleton().reqJson(cmdJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The confirmation names the rule. Only the positive button sends the delete, keyed by the
	 * rule's Index.
	 */
	private void showSureDeleteDialog(final RspIrRuleLstInfo.DataBean.RspIrRuleLstBean.Rule rule)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage("是否要删除:" + rule.getName());
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				deleteKeyRule(rule.getIndex());
				dialogInterface.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Deletes by rule Index. Success triggers a reload in m_handler, and failure shows a tip.
	 */
	private void deleteKeyRule(int index)
	{
		m_loadingDialog.show();
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("Id", m_strDevId);

			JSONArray data = new JSONArray();
			JSONObject dataItem = new JSONObject();
			dataItem.put("Type", 34603051);
			JSONObject CmdIrRuleDel = new JSONObject();
			CmdIrRuleDel.put("Id", m_strSubDevId);
			CmdIrRuleDel.put("Index", index);
			dataItem.put("CmdIrRuleDel", CmdIrRuleDel);
			data.put(dataItem);
			obj.put("Data", data);
			byte[] cmdJson = obj.toString().getBytes();
			NetManage.getSingleton().reqJson(cmdJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
