/*
 * Lists a user's unpaid orders from the server and lets the user filter, edit and delete them.
 * Each query is sent as two steps: getOrderCount asks for the total, and when m_handler gets that
 * reply it clears the list and calls getUnpayOrder, which pages through the records ten at a time
 * into m_arrayList. m_handler also handles delete replies, and AdapterUnpayOrder draws
 * m_arrayList. The filter panel supplies the mode, user or device id, and the start and end times
 * that both requests read. Editing an order opens MaPackageInfoActivity, and a result carrying
 * IT_PAY_EDIT 1 starts a fresh count query.
 */
package com.activity.paycenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bean.PayInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaUnSureOrderInfoActivity extends MaBaseActivity {

	private Context m_context;
	/**
	 * Index of the order whose delete request is in flight; the delete reply uses it to find which
	 * row to drop, so only the latest delete is remembered.
	 */
	private int m_orderIndex;
	private TextView m_tvStartTime;
	private TextView m_tvCheckName;
	private TextView m_tvEndTime;
	private TextView m_tvAccount;
	private TextView m_tvType;
	private EditText m_tvUserId;
	private Button btnCheck;
	private LayoutInflater m_inflater;
	private String m_userId;
	private String m_title;
	private ArrayList<PayInfo> m_arrayList;
	private String[] m_payType;
	/**
	 * Query mode and index into m_payType: 0 filters by account, 1 by device id. It is sent as
	 * "Mode" in both the count and the page requests.
	 */
	private int m_recordType;
	private TimePickerView pvTime;
	private String m_selectTime;
	/**
	 * Offset for the next page request. The count reply resets it to 0, and each page reply sets
	 * it to the number of rows already loaded.
	 */
	private int m_offset;
	/**
	 * Total number of matching orders reported by the count reply; paging stops once m_arrayList
	 * reaches it.
	 */
	private int m_count;
	private AdapterUnpayOrder m_adapt;
	/**
	 * Maps user-type codes 1, 3, 4, 5 and 9 to display names, used to label the current user's
	 * type for the selection screen.
	 */
	private Map<Integer, String> m_UserTypeMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		setBackButton();
		m_title = getString(R.string.all_sure_pay_order_no);
		setTitle(R.string.all_sure_pay_order_no);
		m_payType = new String[] { getString(R.string.all_pay_user_operator),
				getString(R.string.all_pay_device) };
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1,
				getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3,
				getString(R.string.user_oper_management));
		m_UserTypeMap.put(4,
				getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5,
				getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9,
				getString(R.string.all_user_type));

		// The caller chooses the starting mode through IT_PAY_MODE, which defaults to 0 (account);
		// the label and the type text below follow that choice.
		Intent intent = getIntent();
		m_userId = intent.getStringExtra("IT_DEV_ID");
		m_recordType = intent.getIntExtra("IT_PAY_MODE", 0);
		m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
		if (m_recordType == 0) {
			m_tvCheckName.setText(getString(R.string.all_account) + ":");
		} else {
			if (m_tvUserId != null) {
				m_tvUserId.setText("");
			}
			m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
		}
		btnCheck = (Button) findViewById(R.id.btn_right);
		btnCheck.setVisibility(View.VISIBLE);
		btnCheck.setOnClickListener(m_onClickLister);
		btnCheck.setText(R.string.dialog_inquire);
		m_tvType = (TextView) findViewById(R.id.edt_check_type);
		m_tvType.setOnClickListener(m_onClickLister);
		m_tvType.setText(m_payType[m_recordType]);
		m_tvAccount = (TextView) findViewById(R.id.tv_check_id);
		m_tvUserId = (EditText) findViewById(R.id.tv_check_user_id);
		m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		m_tvStartTime.setOnClickListener(m_onClickLister);
		// The default range runs from the time DateUtil gives for last month to the end of today;
		// both requests read these texts back and convert them to UTC.
		m_tvStartTime.setText(DateUtil.getLastMonthTime());
		m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		m_tvEndTime.setOnClickListener(m_onClickLister);
		m_tvEndTime.setText(DateUtil.getTodayEndTime());
		ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
		findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);

		// m_context must be set before the adapter is built, because the AdapterUnpayOrder
		// constructor creates m_inflater from it.
		m_context = MaApplication.getContext();
		NetManage.getSingleton().registerHandler(m_handler);
		m_arrayList = new ArrayList<PayInfo>();

		ListView listView = (ListView) findViewById(R.id.lv_unpay_order);
		listView.setOnItemClickListener(m_ItemClickLister);
		// A zero-height header view shifts list positions by one, so the item click listener
		// subtracts 1; for example, tapping the first order gives position 1 and reads
		// m_arrayList.get(0).
		View headerView = new View(this);
		headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(headerView);
		m_adapt = new AdapterUnpayOrder();
		listView.setAdapter(m_adapt);

		// An empty user id loads every unpaid order in the default range on first display.
		getOrderCount("");
	}

	/**
	 * Builds a new picker on each call. type 1 writes the chosen time into the start field and
	 * type 2 into the end field, both formatted as yyyy-MM-dd HH:mm:ss, and the chosen text is
	 * also kept in m_selectTime.
	 */
	public void ShowTimePicker(final int type) {
		pvTime = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onTimeSelect(Date date, View v) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						m_selectTime = format.format(date);
						if (pvTime != null) {
							if (type == 1) {
								pvTime.show(m_tvStartTime);
								m_tvStartTime.setText(m_selectTime);
							}
							if (type == 2) {
								pvTime.show(m_tvEndTime);
								m_tvEndTime.setText(m_selectTime);
							}
						}

					}
				}).setLabel(getString(R.string.all_check_year),
				getString(R.string.all_check_month),
				getString(R.string.all_check_day),
				getString(R.string.all_check_hour),
				getString(R.string.all_check_minute),
				getString(R.string.all_check_second)).isCenterLabel(true)
				.setDividerColor(Color.DKGRAY).setContentSize(16)
				.setDecorView(null).build();

	}

	/**
	 * Shows m_payType in a list dialog. Choosing an entry changes the mode, clears the id field
	 * because an account and a device id cannot be swapped, relabels the field, and closes the
	 * dialog.
	 */
	public void showRecordType() {
		AdapterDialogList dialogAdapter;
		ArrayList<String> typeArray = new ArrayList<String>();

		for (int i = 0; i < m_payType.length; i++) {
			typeArray.add(m_payType[i]);
		}
		dialogAdapter = new AdapterDialogList(m_context, typeArray);
		LayoutInflater inflaterType = LayoutInflater.from(this);
		View dialogView = inflaterType.inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview);
		listView.setAdapter(dialogAdapter);
		Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		final Dialog dialog = builder.create();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_recordType = position;
				m_tvType.setText(m_payType[position]);
				if (m_recordType == 0) {
					m_tvUserId.setText("");
					m_tvCheckName.setText(R.string.all_check_account);
				} else {
					m_tvUserId.setText("");
					m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
				}
				dialog.dismiss();
			}
		});
		dialogAdapter.notifyDataSetChanged();
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String strUserInfo = data.getStringExtra("IT_USER_INFO");
			int payEdit = data.getIntExtra("IT_PAY_EDIT", -1);
			if (strUserInfo != null && strUserInfo.length() > 0) {
				m_userId = strUserInfo;
				m_tvUserId.setText(strUserInfo);
			} else {
				m_userId = "";
				m_tvUserId.setText("");
			}
			if (payEdit == 1) {
				getOrderCount(m_userId);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers m_handler again each time the screen comes back to the foreground, as server
		// replies for this screen arrive through it.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private OnClickListener m_onClickLister = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LinearLayout LyOrderCheckMenu = (LinearLayout) findViewById(R.id.ly_check);
			Intent intent = new Intent();
			switch (v.getId()) {
			// Runs a new count query with whatever id is now typed in the field, then hides the
			// filter panel.
			case R.id.btn_check:
				getOrderCount(m_tvUserId.getText().toString());
				LyOrderCheckMenu.setVisibility(View.GONE);
				break;
			case R.id.btn_cancel:
				LyOrderCheckMenu.setVisibility(View.GONE);
				break;
			case R.id.btn_right:
				LyOrderCheckMenu.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_start_time:
				ShowTimePicker(1);
				if (pvTime != null) {
					pvTime.show(m_tvStartTime);
				}
				break;
			case R.id.tv_end_time:
				ShowTimePicker(2);
				if (pvTime != null) {
					pvTime.show(m_tvEndTime);
				}
				break;
			case R.id.edt_check_type:
				showRecordType();
				break;
			case R.id.iv_select_id:
				String userType = getString(R.string.user_oper_management);
				// Looks up the display name for the logged-in user's type code; if no key matches,
				// userType keeps the operator-management name it started with. For example, type 4
				// gives the alarm user-type name.
				for (int i = 0; i < m_UserTypeMap.size(); i++) {
					Iterator iter = m_UserTypeMap.entrySet().iterator();
					while (iter.hasNext()) {
						Entry entry = (Entry) iter.next();
						if ((int) entry.getKey() == SharedPreferencesUtil.getUserType()) {
							userType = (String) entry.getValue();
						}
					}
				}
				intent.putExtra("IT_TYPE", m_recordType);
				intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
				intent.putExtra("USER_TYPE_NAME", userType);
				// Passes the whole type map to the selection screen so it can use the same
				// code-to-name table.
				intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
				intent.setClass(m_context, MaSelectUserDeviceActivity.class);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};

	class ViewHolder {
		TextView tvaddTime;
		TextView tvTypeId;
		TextView tvTypeName;
		TextView tvorderPrice;
		TextView tvorderIndex;
		Button btnDelOrder;
		Button btnEdtOrder;
	}

	/**
	 * Draws each PayInfo in m_arrayList as one row with a time, account, type, price and
	 * zero-padded order number, plus delete and edit buttons.
	 */
	class AdapterUnpayOrder extends BaseAdapter {

		public AdapterUnpayOrder() {
			m_inflater = LayoutInflater.from(m_context);
		}

		@Override
		public int getCount() {
			return m_arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the PayInfo; callers read m_arrayList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and binds a fresh row on every call, so the holder is used only while that
			// row is being filled in.
			View view = m_inflater.inflate(R.layout.item_order, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvaddTime = (TextView) view.findViewById(R.id.tv_add_order_time);
			viewHolder.tvTypeId = (TextView) view.findViewById(R.id.tv_type_id);
			viewHolder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
			viewHolder.tvorderPrice = (TextView) view.findViewById(R.id.tv_order_price);
			viewHolder.tvorderIndex = (TextView) view.findViewById(R.id.tv_order_index);
			viewHolder.btnDelOrder = (Button) view.findViewById(R.id.btn_del_order);
			viewHolder.btnEdtOrder = (Button) view.findViewById(R.id.btn_edit_order);
			viewHolder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
			viewHolder.tvTypeId.setText("( " + m_arrayList.get(position).getUserAccount() + " )");
			// A reType of 0 is shown as a user/operator order, and any other value as a device
			// order.
			if ("0".equals(String.valueOf(m_arrayList.get(position).getReType()))) {
				viewHolder.tvTypeName.setText(R.string.all_pay_user_operator);
			} else {
				viewHolder.tvTypeName.setText(R.string.all_pay_device);
			}
			// The price is a double in currency units, formatted to two decimals; for example, a
			// Money of 1250 cents becomes 12.5 and is shown as "12.50".
			String priceText = new Formatter().format("%.2f", m_arrayList.get(position).getPrice()).toString();
			viewHolder.tvorderPrice.setText(priceText);
			// The order index is parsed as an int and padded to eight digits, so index 42 shows as
			// "00000042"; an index that is not numeric throws here.
			viewHolder.tvorderIndex.setText(getString(R.string.all_unpay_no)
					+ String.format("%08d", Integer.parseInt(m_arrayList.get(position).getOrderIndex())));

			viewHolder.btnDelOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the index in m_orderIndex so the delete reply can find the same row
					// in m_arrayList.
					m_orderIndex = Integer.parseInt(m_arrayList.get(position).getOrderIndex());
					reqDelOrder(m_orderIndex);
				}
			});
			viewHolder.btnEdtOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", getString(R.string.all_order_edit));
					intent.putExtra("IT_HMDATA", m_arrayList);
					intent.putExtra("IT_NEXT_BACK", m_title);
					intent.putExtra("IT_DEV_ID", m_arrayList.get(position).getUserAccount());
					intent.putExtra("IT_PAY_PACKAGE_ID", position);
					intent.putExtra("IT_PAY_EDIT", 1);
					// Passes unit prices by dividing each total by its count, for example 6.00
					// over 3 calls gives 2.0; a count of 0 passes 0.0 instead of dividing.
					intent.putExtra("PHONE_PRICE", m_arrayList.get(position).getPhoneNum() == 0 ? 0.0
							: m_arrayList.get(position).getPhonePrice() / m_arrayList.get(position).getPhoneNum());
					intent.putExtra("SMS_PRICE", m_arrayList.get(position).getSmsNum() == 0 ? 0.0
							: m_arrayList.get(position).getSmsPrice() / m_arrayList.get(position).getSmsNum());
					intent.setClass(m_context, MaPackageInfoActivity.class);
					startActivityForResult(intent, 1);
				}
			});
			return view;
		}
	}

	/**
	 * Does the same as the row's edit button, but subtracts 1 from position to skip the
	 * zero-height header view.
	 */
	private OnItemClickListener m_ItemClickLister = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("IT_TITLE", getString(R.string.all_order_edit));
			intent.putExtra("IT_HMDATA", m_arrayList);
			intent.putExtra("IT_NEXT_BACK", m_title);
			intent.putExtra("IT_DEV_ID", m_arrayList.get(position - 1).getUserAccount());
			intent.putExtra("IT_PAY_PACKAGE_ID", position - 1);
			intent.putExtra("IT_PAY_EDIT", 1);
			intent.putExtra("PHONE_PRICE", m_arrayList.get(position - 1).getPhoneNum() == 0 ? 0.0
					: m_arrayList.get(position - 1).getPhonePrice() / m_arrayList.get(position - 1).getPhoneNum());
			intent.putExtra("SMS_PRICE", m_arrayList.get(position - 1).getSmsNum() == 0 ? 0.0
					: m_arrayList.get(position - 1).getSmsPrice() / m_arrayList.get(position - 1).getSmsNum());
			intent.setClass(MaUnSureOrderInfoActivity.this, MaPackageInfoActivity.class);
			startActivityForResult(intent, 1);

		}
	};

	/**
	 * Sends the first half of a query, asking only for the total count of unpaid orders (Status 0)
	 * that match the filters. The reply triggers getUnpayOrder, so this is the entry point for
	 * every refresh.
	 */
	public void getOrderCount(String UserId) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ORDER);// 命令
			jsonObj.put("Id", "");// 用户ID，直接使用login返回数据中的ID
			jsonObj.put("User", "");// 用户登录时的用户名
			jsonObj.put("Def", "JSON_SERVER_COUNT_ORDER");// 默认的Json头串
			jsonObj.put("Account", MaApplication.getAccount()); // 用户帐号，从Login返回
			jsonObj.put("UserId", UserId);// 用户的ID
			jsonObj.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString())); // 开始时间
			jsonObj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));// 结束时间
			jsonObj.put("Mode", m_recordType);//1为设备ID查询；0为用户ID查询
			jsonObj.put("Status", 0);//0为待支付；1为 已支付；2为 过期
			byte[] btsend = jsonObj.toString().getBytes();

			NetManage.getSingleton().reqServerJson(btsend, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for up to 10 matching records starting at m_offset. m_handler calls it again until
	 * every order has been loaded, so it depends on m_offset and m_count being set by the count
	 * reply first.
	 */
	public void getUnpayOrder(String UserId) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ORDER);// 命令
			jsonObj.put("Id", "");// 用户ID，直接使用login返回数据中的ID
			jsonObj.put("User", "");// 用户登录时的用户名
			jsonObj.put("Def", "JSON_SERVER_QUERY_ORDER");// 默认的Json头串
			jsonObj.put("Account", MaApplication.getAccount()); // 用户帐号，从Login返回
			jsonObj.put("UserId", UserId);// 用户的ID
			jsonObj.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString())); // 开始时间
			jsonObj.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));// 结束时间
			jsonObj.put("Mode", m_recordType);//0 - 用户ID查询；1 - 设备ID查询
			jsonObj.put("Status", 0);//0 - 待支付；1 - 已支付；2 - 过期
			jsonObj.put("Offset", m_offset);// 起始偏移
			jsonObj.put("Count", 10); // 每次查询条数
			byte[] btsend = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(btsend, MsgDefined.CMD_CMS_JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests deletion of one order by its index; the row is removed locally only when the
	 * reply's Ack is 0.
	 */
	public void reqDelOrder(int OrderIndex) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_DEL_ORDER);// 命令
			jsonObj.put("Id", "");// 用户ID，直接使用login返回数据中的ID
			jsonObj.put("User", "");// 用户登录时的用户名
			jsonObj.put("Def", "JSON_SERVER_DEL_ORDER");// 默认的Json头串
			jsonObj.put("Account", MaApplication.getAccount()); // 用户帐号，从Login返回
			jsonObj.put("OrderIdIndex", OrderIndex);// 订单索引
			byte[] btsend = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(btsend, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles server JSON replies on the main thread and dispatches on Cmd; an Ack other than 0
	 * shows a failure toast. A parse error, such as a missing key, is logged and the rest of that
	 * reply is dropped. Returning false leaves the message marked as not handled.
	 */
	private Handler m_handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_JSON: {
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject jsonObj = new JSONObject(strJson);
					int Cmd = jsonObj.getInt("Cmd");
					int Ack = jsonObj.getInt("Ack");
					switch (Cmd) {
					case MsgDefined.JSON_SERVER_COUNT_ORDER:
						if (Ack == 0) {
							// A new count always restarts paging from an empty list, so earlier
							// results are not mixed with this query's results.
							m_offset = 0;
							m_arrayList.clear();
							m_count = jsonObj.getInt("Count");
							if (m_count > 0) {
								getUnpayOrder(m_tvUserId.getText().toString());
							} else {
								// With no matching orders no page is requested, so the adapter is
								// refreshed here to show the cleared list.
								m_adapt.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					case MsgDefined.JSON_SERVER_QUERY_ORDER:
						if (Ack == 0) {
							JSONArray record = jsonObj.getJSONArray("L");

							for (int i = 0; i < record.length(); i++) {
								PayInfo payInfo = new PayInfo();
								JSONObject jsonObect = record.getJSONObject(i);
								payInfo.setOrderIndex(String.valueOf(jsonObect.getInt("OrderIdIndex")));
								// Money and the SMS and call prices arrive as integer cents and
								// are divided by 100.0; for example, 399 becomes 3.99.
								payInfo.setPrice(jsonObect.getInt("Money") / 100.0);
								payInfo.setReTypeId(jsonObect.getString("OrderIdIndex"));
								payInfo.setUserAccount(jsonObect.getString("UserId"));
								payInfo.setAddtime(DateUtil.utc2Local(jsonObect.getString("Time")));
								payInfo.setReType(jsonObect.getInt("Mode"));
								int SmsNum = jsonObect.getInt("SmsCount");
								int PhoneNum = jsonObect.getInt("TelCount");
								double SmsPrice = jsonObect.getInt("SmsPrice") / 100.0;
								double PhonePrice = jsonObect.getInt("TelPrice") / 100.0;
								payInfo.setSmsNum(SmsNum);
								payInfo.setSmsPrice(SmsPrice);
								payInfo.setPhoneNum(PhoneNum);
								payInfo.setPhonePrice(PhonePrice);
								m_arrayList.add(payInfo);
							}
							// Requests the next page while rows are still missing. With a count of
							// 25, pages load 10, then 20, then 25 rows and stop. An empty page
							// also stops paging, so a count that is too high cannot cause endless
							// requests.
							if (m_count > m_arrayList.size() && record.length() > 0) {
								m_offset = m_arrayList.size();
								getUnpayOrder(m_tvUserId.getText().toString());
							}
							m_adapt.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					case MsgDefined.JSON_SERVER_DEL_ORDER:
						if (Ack == 0) {
							// Drops rows whose order index string matches the index saved when
							// delete was tapped.
							for (int i = 0; i < m_arrayList.size(); i++) {
								if (String.valueOf(m_orderIndex).equals(m_arrayList.get(i).getOrderIndex())) {
									m_arrayList.remove(i);
								}
							}
							m_adapt.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(R.string.all_del_order_fail);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					LogUtil.e("Exception:" + e);
				}
				break;
			}
			default:
				break;
			}
			return false;
		}
	});

}
