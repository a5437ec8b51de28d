/*
 * Shows a payment screen that asks the server for SMS and phone call packages, lists them in a
 * grid, and opens the matching screens for buying a package, viewing orders and choosing a user or
 * device. onCreate reads the target id and payment mode from the launching intent, fills the
 * views, registers m_handler with the NetManage singleton, then sends the package query. Replies
 * come back as CMD_JSON messages to m_handler, which builds the package list or reports the order
 * status. onResume asks for the order status whenever the current intent carries PAY_SUCCESS equal
 * to "success", and a user picked in MaSelectUserDeviceActivity comes back through
 * onActivityResult.
 */
package com.activity.paycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterMeal;
import com.bean.PayInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MaPayInfoActivity extends MaBaseActivity {
	/**
	 * The grid adapter holds this same list instance, so entries added by the handler show up once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<PayInfo> m_arraylist;// 用于接收从服务器传来的套餐参数
	private Context m_context;
	private AdapterMeal m_adapterType;// 用来显示面板
	private int m_package = 0;// 表示当前选择的套餐
	private EditText m_edtUser;
	private TextView m_unPayOrder;
	private TextView m_record, m_hisPayOrder;
	private TextView m_tvUserType;
	private String m_UserId;// 默认传的参数
	/**
	 * Index into m_payType, so only 0 or 1 are valid; it is passed on as IT_PAY_MODE or IT_TYPE to
	 * every screen opened from here.
	 */
	private int m_recordType;// 当前支付类型索引
	private int m_userType;
	/**
	 * Maps the user-type codes 1, 3, 4, 5 and 9 to their display labels; the whole map is sent to
	 * the user-selection screen.
	 */
	private Map<Integer, String> m_UserTypeMap;
	private String[] m_payType;

	private Map<String, Activity> destoryMap = new HashMap<String, Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setBackButton();
		this.setTitle(R.string.all_pay_center);
		// The order of these two labels matters, because both the IT_PAY_MODE extra and the dialog
		// position are used as indexes into this array.
		m_payType = new String[] { getString(R.string.all_pay_user_operator),
				getString(R.string.all_pay_device) };
		m_arraylist = new ArrayList<PayInfo>();
		m_context = MaApplication.getContext();
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));

		Intent intent = getIntent();
		m_UserId = intent.getStringExtra("IT_DEV_ID");
		m_recordType = intent.getIntExtra("IT_PAY_MODE", 0);

		GridView m_gvPackage = (GridView) findViewById(R.id.gv_platter);
		ColorDrawable cd = new ColorDrawable(0x000000);// 透明选择器
		m_gvPackage.setSelector(cd);
		m_adapterType = new AdapterMeal(m_context, m_arraylist);
		m_gvPackage.setAdapter(m_adapterType);
		m_gvPackage.setVerticalSpacing(50);
		m_gvPackage.setHorizontalSpacing(50);

		m_edtUser = (EditText) findViewById(R.id.edt_pay_user);
		m_unPayOrder = (TextView) findViewById(R.id.tv_order);
		findViewById(R.id.tv_sure_order).setOnClickListener(m_onClickLister);
		m_hisPayOrder = (TextView) findViewById(R.id.tv_historical_order);
		m_record = (TextView) findViewById(R.id.tv_record);
		m_unPayOrder.setOnClickListener(m_onClickLister);
		m_hisPayOrder.setOnClickListener(m_onClickLister);
		m_record.setOnClickListener(m_onClickLister);
		m_tvUserType = (TextView) findViewById(R.id.tv_user_type);
		m_tvUserType.setOnClickListener(m_onClickLister);

		m_edtUser.setText(m_UserId);
		// An IT_PAY_MODE value other than 0 or 1 would throw ArrayIndexOutOfBoundsException here.
		m_tvUserType.setText(m_payType[m_recordType]);

		// The handler is registered before the request goes out, so the package reply can reach
		// this activity.
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetPackageData();

		m_gvPackage
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Besides the selected position, the whole list is passed on as IT_HMDATA,
						// so the next screen can look up the chosen package by IT_PAY_PACKAGE_ID.
						m_package = position;
						m_adapterType.setSelect(m_package);
						Intent intent = new Intent();
						intent.putExtra("IT_NEXT_BACK",
								getString(R.string.all_pay_center));
						intent.putExtra("IT_HMDATA", m_arraylist);
						intent.putExtra("PHONE_PRICE", m_arraylist.get(position)
								.getPhonePrice());
						intent.putExtra("SMS_PRICE", m_arraylist.get(position)
								.getSmsPrice());
						intent.putExtra("IT_PAY_PACKAGE_ID", position);
						intent.putExtra("IT_PAY_MODE", m_recordType);
						// The text currently in the edit box is sent, not m_UserId, so manual
						// edits are passed on too.
						intent.putExtra("IT_DEV_ID", m_edtUser
								.getText().toString());
						intent.setClass(m_context, MaPackageInfoActivity.class);
						startActivity(intent);
					}
				});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would still return the first intent and would
		// miss a PAY_SUCCESS extra that arrives later.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		// The null check comes first so that equals is never called on a missing extra.
		if (getIntent().getStringExtra("PAY_SUCCESS") != null) {
			if (getIntent().getStringExtra("PAY_SUCCESS").equals("success")) {
				reqOrderStatus();
			}
		}
	}

	/**
	 * Shows both payment types in a dialog; picking one updates the label and opens the user or
	 * device selection screen, whose result is handled in onActivityResult.
	 */
	public void showRecordType() {
		ArrayList<Object> listDev = new ArrayList<Object>();
		for (int i = 0; i < m_payType.length; i++) {
			listDev.add(m_payType[i]);
		}

		AdapterDialogList adapterList = new AdapterDialogList(m_context,
				listDev);
		// 放一个listview
		View viewDialog = LayoutInflater.from(this).inflate(
				R.layout.dialog_list, null);
		ListView lvFindUser = (ListView) viewDialog
				.findViewById(R.id.listview);
		lvFindUser.setAdapter(adapterList);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(viewDialog);
		final Dialog dialog = builder.create();
		// 在下拉列表点击事件
		lvFindUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				m_recordType = position;
				m_tvUserType.setText(m_payType[position]);
				dialog.dismiss();

				// If the stored user type matches no key in the map, the operator-management label
				// is used.
				String userTypeName = getString(R.string.user_oper_management);
				for (int i = 0; i < m_UserTypeMap.size(); i++) {
					for (Map.Entry<Integer, String> entry : m_UserTypeMap
							.entrySet()) {
						// Looks up the label for the user type kept in SharedPreferences by
						// comparing it with each key in turn.
						if (entry.getKey() == (SharedPreferencesUtil
								.getUserType())) {
							userTypeName = entry.getValue();
						}
					}
				}

				Intent intent = new Intent();
				intent.putExtra("IT_TYPE", m_recordType);
				intent.putExtra("IT_USER_TYPE",
						SharedPreferencesUtil.getUserType());
				intent.putExtra("USER_TYPE_NAME", userTypeName);
				intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
				intent.setClass(m_context, MaSelectUserDeviceActivity.class);
				// Request code 1; onActivityResult does not check the code and reacts to any
				// RESULT_OK.
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		adapterList.notifyDataSetChanged();
		dialog.show();
	}

	private View.OnClickListener m_onClickLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_order:
				intent.setClass(m_context, MaUnSureOrderInfoActivity.class);
				intent.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
				intent.putExtra("IT_PAY_MODE", m_recordType);
				startActivity(intent);
				break;
			case R.id.tv_sure_order:
				intent.setClass(m_context, MaUnPayOrderInfoActivity.class);
				intent.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
				intent.putExtra("IT_PAY_MODE", m_recordType);
				startActivity(intent);
				break;
			case R.id.tv_historical_order:
				intent.setClass(m_context, MaHisPayOrderInfoActivity.class);
				intent.putExtra("IT_DEV_ID", m_edtUser.getText().toString());
				intent.putExtra("IT_PAY_MODE", m_recordType);
				startActivity(intent);
				break;
			case R.id.tv_record:
				intent.setClass(m_context, MaHistoryPayOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_user_type:
				showRecordType();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only CMD_JSON messages are handled; Cmd picks the reply type. A missing key or bad JSON
	 * lands in the catch block and is only logged.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_JSON:// 服务器消息
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject Json = new JSONObject(strJson);
					int Cmd;
					int Ack;

					Cmd = Json.getInt("Cmd");
					Ack = Json.getInt("Ack");
					switch (Cmd) {
					case MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE:// 获取短信套餐
						if (Ack == 0) {
							// Builds six tiers from the base counts, multiplied by 1, 10, 100,
							// 500, 1000 and 5000. For example, with SmsCount 10 and TelCount 2,
							// tier 1 gets 100 SMS and 20 calls. New entries are added to whatever
							// the list already holds.
							for (int i = 0; i < 6; i++) {
								PayInfo payInfo = new PayInfo();
								int m_smsNum = 0;
								int m_phoneNum = 0;
								if (i == 0) {
									m_smsNum = Json.getInt("SmsCount");
									m_phoneNum = Json.getInt("TelCount");
								} else if (i == 1) {
									m_smsNum = Json.getInt("SmsCount") * 10;
									m_phoneNum = Json.getInt("TelCount") * 10;
								} else if (i == 2) {
									m_smsNum = Json.getInt("SmsCount") * 100;
									m_phoneNum = Json.getInt("TelCount") * 100;
								} else if (i == 3) {
									m_smsNum = Json.getInt("SmsCount") * 500;
									m_phoneNum = Json.getInt("TelCount") * 500;
								} else if (i == 4) {
									m_smsNum = Json.getInt("SmsCount") * 1000;
									m_phoneNum = Json.getInt("TelCount") * 1000;
								} else {
									m_smsNum = Json.getInt("SmsCount") * 5000;
									m_phoneNum = Json.getInt("TelCount") * 5000;
								}
								// Prices arrive as integers in hundredths. With SmsPrice 5 and
								// TelPrice 20 the unit prices are 0.05 and 0.2, so tier 1 above
								// costs 100 × 0.05 + 20 × 0.2 = 9.0.
								double m_smsPrice = (double) Json
										.getInt("SmsPrice") / 100;// 短信单价
								double m_phonePrice = (double) Json
										.getInt("TelPrice") / 100;// 电话单价
								double m_price = (double) m_smsNum * m_smsPrice
										+ (double) m_phoneNum * m_phonePrice;// 总价
								payInfo.setPrice(m_price);
								payInfo.setSmsNum(m_smsNum);
								payInfo.setSmsPrice(m_smsPrice);
								payInfo.setPhoneNum(m_phoneNum);
								payInfo.setPhonePrice(m_phonePrice);
								m_arraylist.add(payInfo);
							}

							// This line is skipped if getInt throws partway through. Any tiers
							// added before the failure stay in the list but are not redrawn.
							m_adapterType.notifyDataSetChanged();
						}
						break;
					case MsgDefined.JSON_SERVER_QUERY_STATUS_ORDER:// 查询订单状态
						if (Ack == 0) {
							LogUtil.e("JSON_SERVER_QUERY_STATUS_ORDER");
							int payState = Json.getInt("PayState");
							// Only PayState 0 shows the success tip; other states with Ack 0 show
							// nothing, and a nonzero Ack shows the failure tip.
							if (payState == 0) {
								ToastUtil.showTips(R.string.all_pay_success);
							}
						} else {
							ToastUtil
									.showTips(R.string.all_pay_order_submit_fail);
						}
					}

				} catch (Exception e) {
					LogUtil.e("Exception:" + e);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * 查询订单状态
	 */
	public void reqOrderStatus() {
		// Registers again because this method can run from onResume after another activity has
		// taken over the handler.
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_STATUS_ORDER); // 订单状态查询
			json.put("Id", "");
			json.put("User", "");
			json.put("Def", "JSON_SERVER_QUERY_STATUS_ORDER"); // 订单状态查询
			json.put("Account", MaApplication.getAccount()); // 登陆帐号
			// The order is identified by the id kept in SharedPreferences, which has to be stored
			// before this query means anything.
			json.put("OrderIdIndex",
					SharedPreferencesUtil.getPayOrderId());

			// The string is encoded with the platform default charset.
			byte[] bytesJson = json.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytesJson,
					MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求套餐参数
	 */
	private void reqGetPackageData() {
		try {
			// Always asks for package 0 with id 0; the six tiers are worked out on the client from
			// the single reply.
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE); // 取短信套餐查询
			json.put("Id", 0);
			json.put("User", MaApplication.getAccount()); // 登陆帐号
			json.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE"); // 取短信套餐查询
			json.put("Package", 0); // 购买套餐编号

			byte[] bytesJson = json.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytesJson,
					MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK（-1）表示操作成功
		if (resultCode == Activity.RESULT_OK) {
			// On RESULT_OK, data must be non-null and must carry IT_USER_INFO. The chosen id
			// replaces both the edit box text and m_UserId.
			Bundle bundle = data.getExtras();
			String selectedId = bundle.getString("IT_USER_INFO");
			m_edtUser.setText(selectedId);
			m_UserId = selectedId;
		}
	}
}
