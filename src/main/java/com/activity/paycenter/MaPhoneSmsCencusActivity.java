/*
 * Shows per-user or per-device SMS and phone-call counts loaded from the server through NetManage.
 * onCreate reads the mode from the IT_TYPE extra, sets the labels and sends a count request.
 * m_handler takes the count reply, then asks for pages of 10 rows until m_list holds that many,
 * and refreshes AdaptCencus after each page. The filter panel (ly_check) lets the user pick the
 * record type, the user type and an ID, the ID coming back from MaSelectUserDeviceActivity.
 * btn_check then starts the count request again. m_recordId, m_userType and m_ParaBack are shared
 * between the request builders and the reply handler.
 */
package com.activity.paycenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bean.PayInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPhoneSmsCencusActivity extends MaBaseActivity {
	/**
	 * Maps user type codes (1, 3, 4, 5, 9) to their labels. It drives the user-type picker and is
	 * passed to the selection screen.
	 */
	private Map<Integer, String> m_UserTypeMap;
	private TextView m_tvType;
	private TextView m_tvUserType;
	private TextView m_tvUserId;
	private Context m_context;
	private TextView m_tvCheckName;
	/**
	 * Two entries, users/operators then devices. It is indexed by m_recordId, so that value must
	 * be 0 or 1.
	 */
	private String[] m_payType;
	private LinearLayout m_lyCheck;
	private int m_userType;
	private Button m_check;
	private TextView m_tvTypeName;
	/**
	 * Rows gathered across every page of the current query. A count reply clears it, and each page
	 * reply adds to it.
	 */
	private ArrayList<PayInfo> m_list;
	private AdaptCencus m_adapt;
	/**
	 * ID filter sent with the last count request. The page requests repeat it so every page
	 * matches that count.
	 */
	private String m_ParaBack;
	/**
	 * Query mode and index into m_payType: 0 is per-user, 1 is per-device.
	 */
	private int m_recordId;
	/**
	 * Total rows reported by the last count reply. Paging stops once m_list reaches it.
	 */
	private int m_count;
	/**
	 * Offset of the next page to request. It is reset to 0 on a count reply and then set to
	 * m_list.size().
	 */
	private int m_offset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_phone_cencus);
		m_context = MaApplication.getContext();
		String strTitle = getIntent().getStringExtra("IT_TITLE");
		setTitle(strTitle);
		setBackButton();
		// Registers m_handler so server JSON replies reach this screen. onResume registers it
		// again on every return to the screen.
		NetManage.getSingleton().registerHandler(m_handler);

		m_payType = new String[] {
				getString(R.string.all_pay_user_operator),
				getString(R.string.all_pay_device) };
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));

		m_userType = SharedPreferencesUtil.getUserType();
		ButtonUtil.setButtonListener(this,R.id.btn_cancel,m_onclickLister);
		ButtonUtil.setButtonListener(this,R.id.btn_check,m_onclickLister);
		findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
		m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
		m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
		m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);
		// 0 = users/operators, otherwise devices
		m_recordId = getIntent().getIntExtra("IT_TYPE", 0);
		// In user mode the heading shows the user type. In device mode the user-type row is hidden
		// and the ID label reads as a device ID.
		if (m_recordId == 0) {
			initUserType();
		} else {
			m_tvUserId.setText("");
			m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
			findViewById(R.id.ly_user_type).setVisibility(LinearLayout.GONE);
			m_tvTypeName.setText(" " + getString(R.string.query_item_8));
		}
		m_check = (Button) findViewById(R.id.btn_right);
		m_check.setOnClickListener(m_onclickLister);
		m_check.setText(R.string.dialog_inquire);
		m_check.setVisibility(View.VISIBLE);

		m_tvType = (TextView) findViewById(R.id.tv_check_type);
		m_tvType.setOnClickListener(m_onclickLister);
		// Throws ArrayIndexOutOfBoundsException unless IT_TYPE is 0 or 1, since m_payType has two
		// entries.
		m_tvType.setText(m_payType[m_recordId]);

		m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
		m_tvUserType.setOnClickListener(m_onclickLister);
		// Sets the label whose key equals the stored user type, comparing by value after unboxing.
		// If no key matches, the text from the layout stays.
		for (int i = 0; i < m_UserTypeMap.size(); i++) {
			for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
				if (entry.getKey() == m_userType) {
					m_tvUserType.setText(entry.getValue());
				}
			}
		}
		m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
		m_list = new ArrayList<PayInfo>();
		m_adapt = new AdaptCencus();
		((ListView) findViewById(R.id.lv_list)).setAdapter(m_adapt);
		// The first load passes an empty ID, and m_userType comes from shared preferences.
		if (m_recordId == 0) {
			reqUserSmsPhoneNum("");
		} else {
			reqDevSmsPhoneNum("");
		}
	}

	private View.OnClickListener m_onclickLister = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.tv_check_user_type:
				showUserType();
				break;
			case R.id.tv_check_type:
				showRecordType();
				break;
			case R.id.btn_cancel:
				m_lyCheck.setVisibility(LinearLayout.GONE);
				break;
			// Closes the panel and runs the query again with the ID now shown in m_tvUserId, plus
			// the current m_userType and m_recordId. The filter choices take effect only here.
			case R.id.btn_check:
				m_lyCheck.setVisibility(LinearLayout.GONE);
				if (m_recordId == 0) {
					initUserType();
					reqUserSmsPhoneNum(m_tvUserId.getText().toString());
				} else {
					m_tvTypeName.setText(" " + getString(R.string.query_item_8));
					reqDevSmsPhoneNum(m_tvUserId.getText().toString());
				}
				break;
			case R.id.btn_right:
				m_lyCheck.setVisibility(LinearLayout.VISIBLE);
				break;
			// Opens the picker with the current mode and user type. The chosen ID returns in
			// onActivityResult under request code 1.
			case R.id.iv_select_id:
				it = new Intent();
				it.putExtra("IT_TYPE", m_recordId);// 0=User
				it.putExtra("IT_USER_TYPE", m_userType);
				it.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
				it.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
				it.setClass(m_context, MaSelectUserDeviceActivity.class);
				MaPhoneSmsCencusActivity.this.startActivityForResult(it, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the list heading from query_item_7 and the label for m_userType. For a code other
	 * than 1, 3, 4, 5 or 9 the heading is left as it was.
	 */
	public void initUserType(){
		if (m_userType == 1) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " (" + getString(R.string.all_user_type_super) + ")");
		} else if (m_userType == 3) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " ("
					+getString(R.string.user_oper_management) + ")");
		} else if (m_userType == 4) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " ("
					+getString(R.string.all_user_type_alarm) + ")");
		}

		if (m_userType == 5) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " ("
					+getString(R.string.all_user_type_terminal) + ")");
		}
		if (m_userType == 9) {
			m_tvTypeName.setText(" " + getString(R.string.query_item_7)
					+ " (" + getString(R.string.all_user_type) + ")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			m_ParaBack = bundle.getString("IT_USER_INFO");
			// Defaults to 0 when the extra is absent. 0 matches no branch, so the labels keep
			// their old text while m_userType becomes 0.
			int type = data.getIntExtra("IT_USER_TYPE", 0);
			m_userType = type;
			m_tvUserId.setText(m_ParaBack);
			if (m_recordId == 0) {
				if (type == 1) {
					m_tvUserType.setText(getString(R.string.all_user_type_super));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " ("
							+ getString(R.string.all_user_type_super) + ")");
				} else if (type == 3) {
					m_tvUserType.setText(getString(R.string.user_oper_management));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " ("
							+ getString(R.string.user_oper_management) + ")");
				} else if (type == 4) {
					m_tvUserType.setText(getString(R.string.all_user_type_alarm));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " ("
							+ getString(R.string.all_user_type_alarm) + ")");
				}
				if (type == 5) {
					m_tvUserType.setText(getString(R.string.all_user_type_terminal));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " ("
							+ getString(R.string.all_user_type_terminal) + ")");
				}
				if (type == 9) {
					m_tvUserType.setText(getString(R.string.all_user_type));
					m_tvTypeName.setText(" " + getString(R.string.query_item_7)
							+ " ("
							+ getString(R.string.all_user_type) + ")");
				}
			} else {
				m_tvTypeName.setText(" " + getString(R.string.query_item_8));
			}
		}
	}

	/**
	 * Lists the labels from m_UserTypeMap in a dialog. Tapping a row stores both the label and its
	 * key.
	 */
	public void showUserType() {

		ArrayList<String> data = new ArrayList<>();
		List<Integer> userTypeKeys = new ArrayList<>();
		final String[] struserType = new String[m_UserTypeMap.size()];
		// userTypeKeys and struserType are filled from the same pass over the map. This keeps row
		// position i paired with its user type key in the click handler below.
		for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
			userTypeKeys.add(entry.getKey());
			data.add(entry.getValue());
		}
		for (int i = 0; i < data.size(); i++) {
			struserType[i] = data.get(i);
		}
		AdapterDialogList adapter = new AdapterDialogList(m_context, data);
		View dialog_view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_list, null);
		ListView listview = (ListView) dialog_view
				.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialog_view);
		final Dialog dialog = builder.create();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_tvUserType.setText(struserType[position]);
				// Changes only the filter. The next query uses the new type once btn_check is
				// pressed.
				m_userType = userTypeKeys.get(position);
				dialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();
		dialog.show();
	}

	/**
	 * Lets the user switch between the user and device modes. The row position becomes m_recordId
	 * directly, so the order of m_payType must match the mode codes.
	 */
	public void showRecordType() {
		ArrayList<String> data = new ArrayList<>();
		for (int i = 0; i < m_payType.length; i++) {
			data.add(m_payType[i]);
		}
		AdapterDialogList adapter = new AdapterDialogList(m_context, data);
		View dialog_view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_list, null);
		ListView listview = (ListView) dialog_view
				.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialog_view);
		final Dialog dialog = builder.create();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_recordId = position;
				m_tvType.setText(m_payType[position]);
				if (m_recordId == 0) {
					// The ID is cleared on a mode switch, because a user ID from one mode is not a
					// device ID in the other. The list itself stays until the next query.
					m_tvUserId.setText("");
					m_tvCheckName.setText(R.string.all_check_account);
					findViewById(R.id.ly_user_type).setVisibility(
							LinearLayout.VISIBLE);
				} else {
					m_tvUserId.setText("");
					m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
					findViewById(R.id.ly_user_type).setVisibility(
							LinearLayout.GONE);
				}
				dialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();
		dialog.show();
	}

	/**
	 * Runs on the thread whose Looper created this Handler. It returns false, so the message is
	 * not marked as consumed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String strJson;
			switch (msg.what) {
			case MsgDefined.CMD_JSON:
				strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject jsonObject = new JSONObject(strJson);
					int cmd = jsonObject.getInt("Cmd");
					int ack = jsonObject.getInt("Ack");
					switch (cmd) {
					// total counts (device / user)
					case MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV:
					case MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER:
						// A count reply starts a new result set. It empties the list and resets
						// the offset before the first page request, so earlier pages are not mixed
						// in. With a count of 0 the adapter is refreshed to show an empty list.
						if (ack == 0) {
							m_list.clear();
							m_offset = 0;
							m_count = jsonObject.getInt("Count");
							if (m_count > 0) {
								// The page request is chosen by the current m_recordId, not by the
								// reply's Cmd.
								if (m_recordId == 0) {
									reqUserSmsPhoneInfo();
								} else {
									reqDevSmsPhoneInfo();
								}
							} else {
								m_adapt.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showTips(R.string.all_check_user_type_err);
						}
						break;

					// list pages (device / user)
					case MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV:
					case MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER:
						if (ack == 0) {
							// Each element of "L" becomes one row. A missing key throws, the catch
							// below logs it, and rows already added in this reply stay in m_list.
							JSONArray array = jsonObject.getJSONArray("L");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								PayInfo payInfo = new PayInfo();
								payInfo.setUserName(obj.getString("Name"));
								payInfo.setUserAccount(obj.getString("UserId"));
								payInfo.setPhoneNum(obj.getInt("TelCount"));
								payInfo.setSmsNum(obj.getInt("SmsCount"));
								m_list.add(payInfo);
							}
							// request the next page until all records are loaded
							if (array.length() > 0 && m_count > m_list.size()) {
								m_offset = m_list.size();
								if (m_recordId == 0) {
									reqUserSmsPhoneInfo();
								} else {
									reqDevSmsPhoneInfo();
								}
							}
							m_adapt.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(R.string.all_check_user_type_err);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					LogUtil.e("Exception:" + e);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Requests the number of SMS/phone records per user.
	 * @param strUserId	user ID filter
	 */
	public void reqUserSmsPhoneNum(String strUserId) {
		// Stores the filter before sending, so the page requests that follow the count reply use
		// the same ID. If building the JSON fails, the trace is printed and nothing is sent.
		m_ParaBack = strUserId;
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", strUserId);
			object.put("UserType", m_userType);
			byte[] req = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(req,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the number of SMS/phone records per device.
	 * @param strUserId	device ID filter
	 */
	public void reqDevSmsPhoneNum(String strUserId) {
		// Same as the user count request, but it sends no UserType, since devices are not filtered
		// by user type.
		m_ParaBack = strUserId;
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_COUNT_SMS_BY_DEV");
			object.put("Account", MaApplication.getAccount());
			object.put("UserId", strUserId);
			byte[] req = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(req,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a page of per-user SMS/phone records starting at m_offset.
	 */
	public void reqUserSmsPhoneInfo() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_SMS_BY_USER");
			object.put("Account", MaApplication.getAccount());
			// Pages filter on the same ID as the text passed to the last count request.
			object.put("UserId", m_ParaBack != null ? m_ParaBack : "");
			object.put("UserType", m_userType);
			// Page size is fixed at 10. The handler moves Offset forward by the number of rows
			// received so far.
			object.put("Count", 10);
			object.put("Offset", m_offset);
			byte[] req = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(req,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a page of per-device SMS/phone records starting at m_offset.
	 */
	public void reqDevSmsPhoneInfo() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV);
			object.put("Id", "");
			object.put("User", 0);
			object.put("Def", "JSON_SERVER_QUERY_SMS_BY_DEV");
			object.put("Account", MaApplication.getAccount());
			// Uses the same ID filter as the last device count request.
			object.put("UserId", m_ParaBack != null ? m_ParaBack : "");
			object.put("Count", 10);
			object.put("Offset", m_offset);
			byte[] req = object.toString().getBytes();
			NetManage.getSingleton().reqServerJson(req,MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over m_list. Each getView call inflates a new row and fills it from the PayInfo at
	 * that position.
	 */
	class AdaptCencus extends BaseAdapter {

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// 加载布局
			convertView = View.inflate(m_context, R.layout.item_phone_sms_cencus, null);
			//	ID
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			//	icon
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_image);
			//	短信
			holder.tv_sms = (TextView) convertView.findViewById(R.id.tv_sms);
			//	电话
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			// The icon follows the current m_recordId, so rows drawn after a mode switch use the
			// new mode's icon.
			if (m_recordId == 0) {
				holder.iv_logo.setImageResource(R.drawable.ai_user_big);
			} else {
				holder.iv_logo.setImageResource(R.drawable.new_dev_ic_eavs_offline);
			}
			// Shows the row as "Name (UserId)". The SMS and call counts are turned into text with
			// String.valueOf.
			holder.tv_id.setText(m_list.get(position).getUserName() + " ("
					+ m_list.get(position).getUserAccount() + ")");
			holder.tv_sms.setText(String.valueOf(m_list.get(position)
					.getSmsNum()));
			holder.tv_phone.setText(String.valueOf(m_list.get(position)
					.getPhoneNum()));
			return convertView;
		}
	}

	/**
	 * Holds the four views of one row while getView fills them.
	 */
	class ViewHolder {

		TextView tv_id;
		ImageView iv_logo;
		TextView tv_sms;
		TextView tv_phone;
	}
}
