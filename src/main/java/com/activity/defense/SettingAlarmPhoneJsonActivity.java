/*
 * Lets the user view and edit a device's alarm phone numbers, their count and an enable switch
 * over the JSON command channel. onCreate registers m_handler with the NetManage singleton and
 * sends a get request. The handler's reply fills m_listArray, the count box and m_isEn, then binds
 * a fresh TelCountAdapt. Row EditTexts write their text back into the shared TelInfo objects, and
 * the switch icon flips m_isEn. Saving packs those same objects, the count and the flag into a set
 * request, and a success reply closes the screen.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布防报警电话设置
 */
public class SettingAlarmPhoneJsonActivity extends MaBaseActivity {
	
	private long m_s64DevType;
	private String m_strDevId;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_simpleTextAdapter;
	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private TextView textView;
	private TextView tv_title;
	private ListView m_listTel;
	/**
	 * Rows shown in m_listTel. Each get reply rebuilds them, the row watchers edit them in place,
	 * and saveSetData reads them back.
	 */
	private ArrayList<TelInfo> m_listArray;
	private EditText m_etCount;
	private ImageView m_ivEn;

	private StructMuxList m_muxData;

	/**
	 * Created only in the get-reply handler, so it stays null until a successful reply has
	 * arrived.
	 */
	private TelCountAdapt m_telAdapt;
	/**
	 * False until a reply sets it from Enable. The switch icon flips it, and it is sent back as
	 * Enable on save.
	 */
	private Boolean m_isEn = false;

	private String tv_title_text;
	private String[] m_arrayOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_phone_list);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_phone);
		tv_title_text = tv_title.getText().toString();

		Intent itIntent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(itIntent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listStructXmlParam);

		// 获取设备id
		m_strDevId = itIntent.getStringExtra("IT_DEV_ID");
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		

		m_listTel = (ListView) findViewById(R.id.lv_tel);
		m_etCount = (EditText) findViewById(R.id.et_count_tel);
		m_ivEn = (ImageView) findViewById(R.id.iv_en);
		m_ivEn.setOnClickListener(m_onClickListener);
		// Registered before reqGetData sends, so the handler is in place for the reply.
		NetManage.getSingleton().registerHandler(m_handler);
		NetManage.getSingleton().setDeviceId(m_strDevId);
		m_listArray = new ArrayList<TelInfo>();
		
		// initData runs right after the request, so until a reply arrives the switch shows off,
		// the default of m_isEn.
		reqGetData();
		initData();

	}

	/**
	 * 根据使能状态刷新开关图标
	 */
	public void initData() {
		if(m_isEn){
			m_ivEn.setImageResource(R.drawable.switch_on);
		}else{
			m_ivEn.setImageResource(R.drawable.switch_off);
		}
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 点击事件处理
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				saveSetData();
				break;
			// Tapping the icon only flips the local flag and redraws it; nothing is sent until
			// Save.
			case R.id.iv_en:
				if(m_isEn){
					m_isEn = false;
				} else {
					m_isEn = true;
				}
				initData();
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Holds a row's two views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		private EditText ed_num;
		private TextView tv_name;
		
		public ViewHolder(View view) {
			this.ed_num = (EditText) view.findViewById(R.id.ed_tel_num);
			this.tv_name = (TextView) view.findViewById(R.id.tv_tel_name);
		}
	}

	/**
	 * Binds rows to item_tel_count views. It keeps the list reference it is given, so edits made
	 * through the TelInfo setters land in the same objects saveSetData reads.
	 */
	private class TelCountAdapt extends BaseAdapter {

		private Context m_context;
		private List<TelInfo> m_listItem;

		public TelCountAdapt(Context m_context, List<TelInfo> m_listItem) {
			super();
			this.m_context = m_context;
			this.m_listItem = m_listItem;
		}

		@Override
		public int getCount() {
			return m_listItem.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = View.inflate(this.m_context,
						R.layout.item_tel_count, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final TelInfo telInfo = m_listItem.get(pos);
			// The row position goes into the EditText's tag, and the watcher reads the tag rather
			// than the captured pos, so a recycled view writes into the row it shows now.
			viewHolder.ed_num.setTag(pos);
			viewHolder.ed_num.clearFocus();
			final ViewHolder textHolder = viewHolder;
			viewHolder.ed_num.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							int pos = (Integer) textHolder.ed_num.getTag();
							TelInfo telInfo = m_listItem.get(pos);
							telInfo.setTel(s.toString());
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});

			viewHolder.tv_name.setText(telInfo.TelName);
			// setText fires the watcher above, so simply showing a row also copies its number into
			// the row's TelInfo.
			viewHolder.ed_num.setText(telInfo.Tel);
			return convertView;
		}

	}
	
	/**
	 * One phone row. TelName is a label built from a string resource plus a 1-based index, and Tel
	 * is the number from the device or the user.
	 */
	public class TelInfo {
		private String TelName;
		private String Tel;

		public String getTelName() {
			return TelName;
		}

		public void setTelName(String telName) {
			TelName = telName;
		}

		public String getTel() {
			return Tel;
		}

		public void setTel(String tel) {
			Tel = tel;
		}

	}

	/**
	 * 命令回调处理
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both message kinds carry a JSON string in msg.obj and are parsed the same way; the
			// callback returns false on every path.
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					String cmd = (String) msg.obj;
					JSONObject json = new JSONObject(cmd);
					switch (json.getInt("Cmd")) {
					case MsgDefined.JSON_CMD_GET_TEL:
						// Only Ack 0 is applied; any other ack leaves the screen as it was.
						if (json.getInt("Ack") == 0) {
							m_etCount.setText(""+json.getInt("Count"));
							m_isEn = json.getBoolean("Enable");
							
							JSONArray L = json.getJSONArray("L");
							// Rows are rebuilt from scratch, so a repeated reply doesn't add to
							// them. For an L array of two entries, the rows get the number label
							// plus 1 and 2, each holding that entry's T.
							m_listArray.clear();
							for (int i = 0; i < L.length(); i++) {
								JSONObject jsonL = L.getJSONObject(i);
								TelInfo telInfo = new TelInfo();
								telInfo.setTelName(getResources().getString(R.string.setting_phone_number)+" "+(i+1));
								telInfo.setTel(jsonL.getString("T"));
								m_listArray.add(telInfo);
							}
							initData();
							// A new adapter is made for each reply, and once it exists saving is
							// allowed.
							m_telAdapt = new TelCountAdapt(SettingAlarmPhoneJsonActivity.this, m_listArray);
							m_listTel.setAdapter(m_telAdapt);

						}
						break;
					case MsgDefined.JSON_CMD_SET_TEL:
						if (json.getInt("Ack") == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							// A successful set closes the screen; a failed one keeps it open with
							// the edits intact.
							finish();
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				return false;
			}
			return false;
		}

	});

	
	/**
	 * 保存参数设置
	 */
	private void saveSetData() {
		// Before the 7023 reply there is no adapter and the list is empty; sending it would clear
		// the device's numbers, so nothing is saved.
		if (m_telAdapt == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
					json.put("Cmd", MsgDefined.JSON_CMD_SET_TEL);
					json.put("Id", m_strDevId);
					json.put("User", 0);
					json.put("Def", "JSON_CMD_SET_TEL");
					json.put("Enable", m_isEn);
					// An empty or non-numeric count box makes parseInt throw
					// NumberFormatException, which the outer catch takes, so no request goes out.
					// A box holding "3" is sent as the integer 3.
					json.put("Count", Integer.parseInt(m_etCount.getText().toString()));
					JSONArray jsonTels = new JSONArray();
					// Every row of the list is sent, whether or not it was shown.
					for (int i = 0; i < m_listArray.size(); i++) {
						try {
							
							JSONObject jsonTel = new JSONObject();
							jsonTel.put("T", m_listArray.get(i).getTel());
							jsonTels.put(jsonTel);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					json.put("L", jsonTels);

			// The JSON text is sent as bytes in the platform default charset.
			byte[] cmd = json.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(cmd);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 编辑初始化获取设置参数
	 */
	private void reqGetData() {
		try {
			// The get request carries only Cmd, Id, User 0 and Def; m_handler applies the reply
			// under JSON_CMD_GET_TEL.
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_TEL);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_TEL");
			byte[] cmd = json.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
