/*
 * Lets the user view, add and delete on/off rules for one sub-device of a device by exchanging
 * JSON commands through the NetManage singleton. onCreate reads both ids from the intent,
 * registers m_handler for replies and asks for the rule list. getSwitchRuleList, addSwitchRule and
 * deleteSwitchRule each show the loading dialog and send one command, while m_handler cancels that
 * dialog on any JSON reply and picks a branch by the Type of the reply's first data entry.
 * m_listSwitchRule holds the rules plus a trailing null for the add row, which SwitchAdapter and
 * both list listeners rely on. A successful add or delete reply triggers a new list request, and
 * the list branch rebuilds m_listSwitchRule from the reply.
 */
package com.activity.defense;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspOnfRuleAddInfo;
import com.bean.RspOnfRuleDelInfo;
import com.bean.RspOnfRuleLstInfo;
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

public class MaSmartRemoteSubSwitchRuleActivity extends MaBaseFragmentActivity
{
	/**
	 * Receives every JSON reply that NetManage delivers to this handler; replies for other devices
	 * are ignored by the Id check below.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			LogUtil.d("handleMessage");
			switch (msg.what)
			{
				// JSON 响应
				case MsgDefined.CMD_JSON:
				{
					// Cancelled before parsing, so a reply for another device or one that fails to
					// parse still clears the spinner.
					if (m_loadingDialog.isShowing())
					{
						m_loadingDialog.cancel();
					}
					String strRspJson = (String) msg.obj;
					try
					{
						// Parsed first as RspInfo only to read Id and Type; each branch parses the
						// same string again into its own bean.
						RspInfo rspInfo = JsonUtil.stringToClass(strRspJson, RspInfo.class);
						LogUtil.d("rsp=" + rspInfo.getId());
						if (m_strDevId.equals(rspInfo.getId()))
						{
							List<RspInfo.Data> listData = rspInfo.getData();
							// Only the first data entry decides the branch; an empty list throws
							// here and lands in the catch below.
							long s64Type = listData.get(0).getType();
							if (s64Type == 2147483648L)
							{
								// RspDefInfo branch: a status of 0 counts as success, any other
								// value as failure.
								List<RspDefInfo.DataBean> listDefRsp = JsonUtil.stringToClass(strRspJson, RspDefInfo.class)
										.getData();
								if (listDefRsp.get(0).getRspDef().getStatus() == 0)
								{
									ToastUtil.showTips(R.string.all_ctrl_success);
								}
								else
								{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							}
							else if (s64Type == 2182217732L)
							{
								// Cleared before refilling so a reload replaces the rows instead
								// of appending to them.
								m_listSwitchRule.clear();
								RspOnfRuleLstInfo rspOnfRuleLstInfo = JsonUtil.stringToClass(strRspJson,
										RspOnfRuleLstInfo.class);
								RspOnfRuleLstInfo.DataBean rspOnfRuleLstBean = rspOnfRuleLstInfo.getData().get(0);
								m_listSwitchRule.addAll(rspOnfRuleLstBean.getRspOnfRuleLst().getRules());
								// The trailing null is the add row. For example, 3 rules give a
								// size of 4, and position 3 (size == position + 1) is drawn and
								// clicked as "add".
								m_listSwitchRule.add(null);
								// Until this first list reply arrives m_s32MaxRule stays 0, but
								// the list is also empty then, so no add row can be clicked.
								m_s32MaxRule = rspOnfRuleLstBean.getOnOffRuleMax();
								m_ruleAdapter.notifyDataSetChanged();
							}
							else if (s64Type == 2182217730L)
							{
								List<RspOnfRuleAddInfo.DataBean> listDataBean = JsonUtil.stringToClass(strRspJson,
										RspOnfRuleAddInfo.class).getData();
								if (listDataBean.get(0).getRspOnfRuleAdd().isStatus())
								{
									// The add dialog is closed only on success, so after a failure
									// it stays open with the user's input for another try.
									m_addSwitchRuleDialog.dismiss();
									ToastUtil.showTips(R.string.all_ctrl_success);
									getSwitchRuleList();
								}
								else
								{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							}
							else if (s64Type == 2182217734L)
							{
								List<RspOnfRuleDelInfo.DataBean> listDataBean = JsonUtil.stringToClass(strRspJson,
										RspOnfRuleDelInfo.class).getData();
								if (listDataBean.get(0).getRspOnfRuleDel().isStatus())
								{
									ToastUtil.showTips(R.string.all_ctrl_success);
									// Reloads the list so the deleted rule's row disappears and
									// the add row is rebuilt.
									getSwitchRuleList();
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
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Returning false lets the Handler go on to its own handleMessage, which does
					// nothing for a plain Handler.
					return false;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_remote_sub_remote_key_rule);
		setBackButton();
		setTitle("规则");
		// Registered before the first request so its reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		ListView lvRules = (ListView) findViewById(R.id.lv_rules);
		m_loadingDialog = new LoadingDialog(this);
		// The list and adapter must exist before setAdapter, because getCount reads
		// m_listSwitchRule.
		m_listSwitchRule = new ArrayList<>();
		m_ruleAdapter = new SwitchAdapter();
		lvRules.setAdapter(m_ruleAdapter);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
		lvRules.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the last (add) row reacts to a plain click. With a max of 3 and three
				// rules, size 4 gives 4 - 1 >= 3, so the limit tip is shown instead of the dialog.
				if (m_listSwitchRule.size() == position + 1)
				{
					if (m_listSwitchRule.size() - 1 >= m_s32MaxRule)
					{
						ToastUtil.showTips("添加的规则已到达上限,请删除后再添加");
					}
					else
					{
						showAddSwitchRuleDialog();
					}
				}
			}
		});
		lvRules.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Long-clicking a rule row opens the edit dialog; the add row is skipped so the
				// null entry is never passed on.
				if (m_listSwitchRule.size() != position + 1)
				{
					editSwitchRuleDialog(m_listSwitchRule.get(position));
				}
				return true;
			}
		});
		// First request; the rows appear only when the list reply arrives in m_handler.
		getSwitchRuleList();
	}

	@Override
	protected void onResume()
	{
		// Registered again on each return to the foreground; the handler is removed only in
		// onDestroy.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onDestroy();
	}

	/**
	 * Sends {"Id": device, "Data": [{"Type": ..., "CmdOnfRuleLst": {"Id": sub-device, "Index":
	 * 255}}]}; the reply arrives later through m_handler.
	 */
	private void getSwitchRuleList()
	{
		m_loadingDialog.show();
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", m_strDevId);
			JSONArray jsonArray = new JSONArray();
			JSONObject cmdInfoObject = new JSONObject();
			cmdInfoObject.put("Type", 34734084);
			JSONObject onfRuleLstObject = new JSONObject();
			onfRuleLstObject.put("Id", m_strSubDevId);
			onfRuleLstObject.put("Index", 255);
			cmdInfoObject.put("CmdOnfRuleLst", onfRuleLstObject);
			jsonArray.put(cmdInfoObject);
			jsonObject.put("Data", jsonArray);
			// getBytes() uses the platform default charset.
			byte[] jsonReq = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqJson(jsonReq);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a two-button dialog whose buttons both go to m_onClickListener; the rule travels to
	 * the delete path as the delete view's tag.
	 */
	protected void editSwitchRuleDialog(final RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule rule)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.dialog_remote_key_rule_edit, null);
		TextView tvDeleteRule = (TextView) ViewUtil.setViewListener(dialogView, R.id.tv_delete_rule, m_onClickListener);
		tvDeleteRule.setTag(rule);
		ViewUtil.setViewListener(dialogView, R.id.tv_cancel, m_onClickListener);
		// Kept in a field so the shared click listener can dismiss it.
		m_editSwitchRuleDialog = builder.create();
		m_editSwitchRuleDialog.setView(dialogView, 0, 0, 0, 0);
		m_editSwitchRuleDialog.setCanceledOnTouchOutside(false);
		m_editSwitchRuleDialog.show();
	}

	/**
	 * Shared by the edit dialog's buttons; both close the edit dialog, and delete then asks for
	 * confirmation.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_cancel:
				{
					m_editSwitchRuleDialog.dismiss();
					break;
				}
				case R.id.tv_delete_rule:
				{
					m_editSwitchRuleDialog.dismiss();
					// Reads back the rule set as the tag in editSwitchRuleDialog.
					RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule rule = (RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule) v.getTag();
					showSureDeleteDialog(rule);
					break;
				}
			}
		}
	};

	private void showAddSwitchRuleDialog()
	{
		// -1 means "nothing chosen"; the reset makes each new dialog start unselected even after
		// an earlier one.
		m_s32AddRuleSelectSwitch = -1;
		m_s32AddRuleSelectCtrl = -1;
		View dialogView = View.inflate(this, R.layout.dialog_remote_switch_rule_add, null);
		final EditText etDelay = (EditText) dialogView.findViewById(R.id.et_delay);
		Spinner spinnerSwitch = (Spinner) dialogView.findViewById(R.id.spinner_switch);
		Spinner spinnerSwitchCtrl = (Spinner) dialogView.findViewById(R.id.spinner_switch_ctrl);
		String[] switchArray = new String[] { "未选择", "开关1" };
		ArrayAdapter<String> adapterSwitch = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, switchArray);
		adapterSwitch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSwitch.setAdapter(adapterSwitch);
		spinnerSwitch.setSelection(0, false);
		spinnerSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the "none" placeholder, so only position 1 counts as a chosen
				// switch.
				if (position > 0)
				{
					// 按下的是开关1
					m_s32AddRuleSelectSwitch = position;
				}
				else
				{
					m_s32AddRuleSelectSwitch = -1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		String[] ctrlArray = new String[] { "未选择", getString(R.string.scene_dev_ctrl_type_close), getString(R.string.scene_dev_ctrl_type_open) };
		ArrayAdapter<String> adapterSwitchCtrl = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ctrlArray);
		adapterSwitchCtrl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSwitchCtrl.setAdapter(adapterSwitchCtrl);
		spinnerSwitchCtrl.setSelection(0, false);
		spinnerSwitchCtrl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Maps spinner positions to the OnOff value sent: position 1 (close) gives 0,
				// position 2 (open) gives 1, matching how SwitchAdapter shows OnOff == 1 as open.
				if (position > 0)
				{
					// 0 为关, 1 为开
					m_s32AddRuleSelectCtrl = position - 1;
				}
				else
				{
					m_s32AddRuleSelectCtrl = -1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		// Null listeners here; the real positive handler is attached after show().
		builder.setPositiveButton(R.string.all_sure, null);
		builder.setNegativeButton(R.string.all_cancel, null);
		m_addSwitchRuleDialog = builder.create();
		m_addSwitchRuleDialog.setCanceledOnTouchOutside(false);
		m_addSwitchRuleDialog.show();
		// getButton returns the button only after show(). Replacing its click listener stops the
		// dialog from closing by itself, so it stays open on a validation error and m_handler
		// closes it after a successful add.
		m_addSwitchRuleDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_s32AddRuleSelectSwitch == -1)
				{
					ToastUtil.showTips("请选择开关");
					return;
				}
				if (m_s32AddRuleSelectCtrl == -1)
				{
					ToastUtil.showTips("请选择开关操作类型");
					return;
				}
				// Trimmed so surrounding spaces do not make parseInt fail.
				String strDelay = etDelay.getText().toString().trim();
				// Empty text, or text that does not parse as an int, shows the prompt and keeps the
				// dialog open.
				int s32Sec;
				try
				{
					s32Sec = Integer.parseInt(strDelay);
				}
				catch (NumberFormatException e)
				{
					ToastUtil.showTips("请输入控制延时时间");
					return;
				}
				// The dialog stays open here; it is closed only when the add reply reports
				// success.
				addSwitchRule(s32Sec);
			}
		});
	}

	private AlertDialog m_addSwitchRuleDialog;

	/**
	 * Sends a CmdOnfRuleAdd for the sub-device with OnOff from the control spinner, Valid fixed at
	 * 1, the entered delay as Sec and a fixed name; the status comes back through m_handler.
	 */
	private void addSwitchRule(int s32Sec)
	{
		m_loadingDialog.show();
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", m_strDevId);
			JSONArray jsonArray = new JSONArray();
			JSONObject cmdInfoObject = new JSONObject();
			cmdInfoObject.put("Type", 34734082);
			JSONObject onfRuleLstObject = new JSONObject();
			onfRuleLstObject.put("Id", m_strSubDevId);
			onfRuleLstObject.put("OnOff", m_s32AddRuleSelectCtrl);
			onfRuleLstObject.put("Valid", 1);
			onfRuleLstObject.put("Sec", s32Sec);
			onfRuleLstObject.put("Name", "开关1");
			cmdInfoObject.put("CmdOnfRuleAdd", onfRuleLstObject);
			jsonArray.put(cmdInfoObject);
			jsonObject.put("Data", jsonArray);
			byte[] jsonReq = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqJson(jsonReq);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Confirmation step: only the positive button sends the delete, using the rule's own Index
	 * rather than its list position.
	 */
	private void showSureDeleteDialog(final RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule rule)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage("是否要删除:" + rule.getName());
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteSwitchRule(rule.getIndex());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Sends a CmdOnfRuleDel for the sub-device and rule index; on a success reply m_handler
	 * reloads the list.
	 */
	private void deleteSwitchRule(int index)
	{
		m_loadingDialog.show();
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", m_strDevId);
			JSONArray jsonArray = new JSONArray();
			JSONObject cmdInfoObject = new JSONObject();
			cmdInfoObject.put("Type", 34734086);
			JSONObject onfRuleLstObject = new JSONObject();
			onfRuleLstObject.put("Id", m_strSubDevId);
			onfRuleLstObject.put("Index", index);
			cmdInfoObject.put("CmdOnfRuleDel", onfRuleLstObject);
			jsonArray.put(cmdInfoObject);
			jsonObject.put("Data", jsonArray);
			byte[] jsonReq = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqJson(jsonReq);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rules from the last list reply, followed by one null entry for the add row; empty until that
	 * reply arrives.
	 */
	private List<RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule> m_listSwitchRule;
	private SwitchAdapter m_ruleAdapter;
	/**
	 * 1 when the only switch is chosen, -1 when none is.
	 */
	private int m_s32AddRuleSelectSwitch;
	/**
	 * 0 for close, 1 for open, -1 when none is chosen.
	 */
	private int m_s32AddRuleSelectCtrl;
	private AlertDialog m_editSwitchRuleDialog;
	private LoadingDialog m_loadingDialog;
	private String m_strSubDevId;
	/**
	 * Rule limit taken from the list reply (OnOffRuleMax).
	 */
	private int m_s32MaxRule;
	private String m_strDevId;

	/**
	 * Draws one row per entry of m_listSwitchRule; the last entry is the null add row.
	 */
	class SwitchAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_listSwitchRule.size();
		}

		@Override
		public RspOnfRuleLstInfo.DataBean.RspOnfRuleLstBean.Rule getItem(int position)
		{
			return m_listSwitchRule.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are just positions, since rules are rebuilt on every reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(MaSmartRemoteSubSwitchRuleActivity.this, R.layout.item_ma_remotel_switch_rule, null);
			// The add row hides the rule fields and shows only the add icon, so getItem is never
			// called on its null entry.
			if (m_listSwitchRule.size() == position + 1)
			{
				LinearLayout llRule = (LinearLayout) view.findViewById(R.id.ll_rule);
				ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				llRule.setVisibility(View.GONE);
				ivIcon.setImageResource(R.drawable.all_add_smart_remote);
			}
			else
			{
				TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				TextView tvCtrl = (TextView) view.findViewById(R.id.tv_ctrl);
				TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
				tvIndex.setText(getItem(position).getIndex() + "");
				tvName.setText(getItem(position).getName());
				// Any OnOff value other than 1 is shown as close.
				if (getItem(position).getOnOff() == 1)
				{
					tvCtrl.setText(R.string.scene_dev_ctrl_type_open);
				}
				else
				{
					tvCtrl.setText(R.string.scene_dev_ctrl_type_close);
				}
				tvTime.setText(getItem(position).getSec() + "");
			}
			return view;
		}
	}
}
