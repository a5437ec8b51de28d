/*
 * Lets the user pick one user or one device from a server-backed list and returns its id, with the
 * chosen user type, to the calling activity. The IT_TYPE extra picks the mode: 0 lists users and 1
 * lists devices. Every listing starts with a count request. Its reply empties the list and, if the
 * count is positive, starts paging in pages of 10; each page reply asks for the next page at an
 * offset equal to the number of entries loaded so far. Requests go out through NetManage and
 * replies arrive in m_handler. m_bIsDevListUpdating allows only one page request at a time, and
 * m_staleListReplies counts pages left over from a listing that has been restarted, so their
 * replies are skipped. Editing the search text or choosing another user type restarts the listing.
 */
package com.activity.paycenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNameId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaHistoryPhoneSmsDistActivity extends MaBaseActivity
{
	/**
	 * Set true by the first edit of the search box and never reset. From then on every request
	 * sends the box text as UserId, even after the box is cleared again.
	 */
	private boolean m_isSearch = false;
	private TextView m_tvType;
	/**
	 * Total reported by the last successful count reply; paging stops once the list holds this
	 * many entries.
	 */
	private int m_count;
	/**
	 * Offset sent with the next page request. Each count reply resets it to 0, and after each page
	 * it becomes the number of entries already loaded.
	 */
	private int m_Offset;
	/**
	 * True while a page request is waiting for its reply.
	 */
	private boolean m_bIsDevListUpdating;
	/**
	 * Page replies still due from listings that a later count reply replaced. Example: a count
	 * reply arrives while the offset-10 page is out, so this becomes 1 and the offset-0 page is
	 * sent; the next page reply to arrive is dropped and this returns to 0.
	 */
	private int m_staleListReplies;
	/**
	 * 0 for users and 1 for devices. It chooses which count and list requests are sent and which
	 * row icon is drawn.
	 */
	private int m_type;
	/**
	 * Sent as UserType in both count requests and as DevType in device page requests; returned to
	 * the caller with the selection.
	 */
	private int m_userType;
	private EditText m_edtSearch;
	/**
	 * Entries in the order the pages arrived; backs the adapter and is indexed by the clicked row
	 * position.
	 */
	private ArrayList<StructNameId> m_listNameId;
	private Context m_context;
	private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // JSON reply from the server
                case MsgDefined.CMD_JSON: {
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        // A malformed reply or a missing key throws into the catch below, which
                        // only logs, so the whole reply is ignored.
                        JSONObject obj = new JSONObject(strJson);
                        int cmd = obj.getInt("Cmd");
                        int ack = obj.getInt("Ack");

                        switch (cmd)
                        {
                        case MsgDefined.JSON_SERVER_COUNT_ACCOUNT: // user count
                        case MsgDefined.JSON_SERVER_COUNT_DEV: // device count
                        	if(ack == 0)
                        	{
                        		// The list is emptied before Count is read, so a listing restarts
                        		// from nothing even when the new count equals the old one.
                        		m_listNameId.clear();
                        		m_adapterUserDevice.notifyDataSetChanged();
                        		m_Offset = 0;
                        		// A page still out belongs to the previous listing, so its reply
                        		// is dropped below.
                        		if (m_bIsDevListUpdating)
                        		{
                        			m_staleListReplies++;
                        			m_bIsDevListUpdating = false;
                        		}
                        		m_count = obj.getInt("Count");
                        		// With a count of zero no page is requested, so the list stays
                        		// empty.
                        		if(m_count > 0)
                        		{
                        			if(m_type == 0)
                        			{
                        				reqgetUserList();
                        			}
                        			else
                        			{
                        				reqgetDeviceList();
                        			}
                        		}
                        	}
                        	else
                        	{
                        		// On a failed count the old entries stay, are redrawn, and a tip
                        		// is shown.
                        		m_adapterUserDevice.notifyDataSetChanged();
                        		ToastUtil.showTips(R.string.cmd_result_14);
                        	}
                            break;
                        case MsgDefined.JSON_SERVER_QUERY_ACCOUNT: // user list page
                        case MsgDefined.JSON_SERVER_QUERY_DEV: // device list page
                        	// A skipped reply changes neither the list nor the busy flag, which
                        	// belongs to the newer request.
                        	if (m_staleListReplies > 0)
                        	{
                        		m_staleListReplies--;
                        		break;
                        	}
                        	// Clearing the busy flag on any current page reply, before the next
                        	// page is requested, is what lets reqgetUserList and reqgetDeviceList
                        	// send again. Without it, the paging below would be swallowed by their
                        	// guard.
                        	m_bIsDevListUpdating = false;
                        	// A page reply with a nonzero Ack stops paging: the busy flag is
                        	// already cleared but no next page is requested.
                        	if(ack == 0)
                        	{
                        		JSONArray jArray = obj.getJSONArray("L");
                        		// Every element must have Name and UserId keys; device pages are
                        		// read with the same UserId key.
                        		for (int i = 0; i < jArray.length(); i++)
                        		{
			            	    	JSONObject arrayObj = jArray.getJSONObject(i);
			            	    	String strName = arrayObj.getString("Name");
			            			String strId = arrayObj.getString("UserId");
			            			m_listNameId.add(new StructNameId(strName, strId));
                        		}
                        		
                        		// keep paging until all entries are loaded or a page comes back empty
                        		if (jArray.length() > 0 && m_listNameId.size() < m_count)
                        		{
                        			// Example: with Count 25, two pages of 10 bring the size to
                        			// 20, so the third request uses Offset 20; after 5 more the
                        			// size is 25 and paging stops.
                        			m_Offset = m_listNameId.size();
                        			if(m_type == 0)
                        			{
                        				reqgetUserList();
                        			}
                        			else
                        			{
                        				reqgetDeviceList();
                        			}
                        		}
                        		
                        		m_adapterUserDevice.notifyDataSetChanged();
                        	}
                        	break;
                        default:
                            break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    // Returning false leaves the message free for any other callback of this
                    // handler.
                    return false;
                }
                default:
                    return false;
            }
        }
    });
	AdapterUserDevice m_adapterUserDevice;
	/**
	 * Maps user-type keys to display names. It is read from IT_HMDATA only in user mode, and
	 * showUserType builds its pick list from it.
	 */
	private HashMap<Integer, String> m_UserTypeMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_ma_device_user_select);

		setBackButton();

		m_context = MaApplication.getContext();

		// Registering before the first count request lets its reply reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_listNameId = new ArrayList<StructNameId>();
		
		Intent intent = getIntent();
		m_type = intent.getIntExtra("IT_TYPE", 0);
		if(m_type == 0)
		{
			m_UserTypeMap = (HashMap<Integer, String>)getIntent().getSerializableExtra("IT_HMDATA");
		}
		m_tvType = (TextView)findViewById(R.id.tv_user_type);
		m_tvType.setText(intent.getStringExtra("USER_TYPE_NAME"));
		m_tvType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				showUserType();
			}
		});
		
		m_edtSearch = (EditText)findViewById(R.id.et_search);
		// Every text change, each typed character included, restarts the listing with a new count
		// request.
		m_edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				m_isSearch = true;
				if(m_type == 0)
				{
					reqgetUserCount();
				}
				else
				{
					reqgetDeviceCount();
				}
			}
		});
		ListView listView = (ListView) this.findViewById(R.id.lv_list);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The result carries the chosen entry's id and the user type in effect when it was
				// tapped.
				intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
				intent.putExtra("IT_USER_TYPE", m_userType);
				MaHistoryPhoneSmsDistActivity.this.setResult(RESULT_OK, intent);
				MaHistoryPhoneSmsDistActivity.this.finish();
			}
		});

		m_userType = intent.getIntExtra("IT_USER_TYPE", 0);
		if(m_type == 1)
		{
			m_tvType.setVisibility(View.GONE);
			m_edtSearch.setHint(R.string.area_dev_id_or_name);
			setTitle(getString(R.string.all_check_devices));
			reqgetDeviceCount();
		}
		else
		{
			// For stored user types 4, 5 and 9 the type selector is hidden, so m_userType keeps
			// the value from the intent.
			if(SharedPreferencesUtil.getUserType() == 4 || SharedPreferencesUtil.getUserType() == 5 || SharedPreferencesUtil.getUserType() == 9)
			{
				m_tvType.setVisibility(View.GONE);
			}
			m_edtSearch.setHint(R.string.area_user_id_or_name);
			setTitle(getString(R.string.all_check_user));
			reqgetUserCount();
		}
		m_adapterUserDevice = new AdapterUserDevice();
		listView.setAdapter(m_adapterUserDevice);
	}	
	
	/**
	 * Shows the names from m_UserTypeMap as a pick list. Choosing one sets the label and
	 * m_userType and restarts the user listing.
	 */
	public void showUserType()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ArrayList<String> list = new ArrayList<String>();
		final ArrayList<Integer> userTypeKeys = new ArrayList<Integer>();
		final String[] userTypeNames = new String[m_UserTypeMap.size()];
		// Keys and names are collected in the same iteration order, so the index of a tapped name
		// also picks the matching key in userTypeKeys.
		Iterator<Map.Entry<Integer, String>> it = m_UserTypeMap.entrySet().iterator();  
		while (it.hasNext()) {  
		    Map.Entry<Integer, String> entry = it.next();  
		    userTypeKeys.add(entry.getKey());
		    list.add(entry.getValue());
		}
		
		for(int i = 0 ; i < list.size() ; i++)
		{
			userTypeNames[i] = list.get(i);
		}
		builder.setItems(userTypeNames, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				m_tvType.setText(userTypeNames[which]);
				m_userType = userTypeKeys.get(which);
				// A new count request restarts paging from offset 0 under the new type.
				reqgetUserCount();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This registers the handler again on every resume, including the first one right after
		// onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	/**
	 * Row views found once in getView and filled there.
	 */
	class ViewHolder
	{
		ImageView Image;
		TextView tvName;
		TextView tvId;
	}

	class AdapterUserDevice extends BaseAdapter 
	{
		private final LayoutInflater m_inflater;
		
		public AdapterUserDevice() {
			m_inflater = LayoutInflater.from(m_context);
		}

		@Override
		public int getCount() {
			return m_listNameId.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry; callers read m_listNameId directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View viewConvert, ViewGroup parent) 
		{
			ViewHolder holder = new ViewHolder();
			// Each call inflates a fresh row, and the holder is only a local group of that row's
			// views.
			viewConvert = m_inflater.inflate(R.layout.item_user_device_select, null);

			holder.Image = (ImageView)viewConvert.findViewById(R.id.iv_image);
			holder.tvName = (TextView)viewConvert.findViewById(R.id.tv_name);
			holder.tvId = (TextView)viewConvert.findViewById(R.id.tv_id);
			if(m_type == 0)
			{
				holder.Image.setImageResource(R.drawable.ai_user_big);
			}
			else
			{
				holder.Image.setImageResource(R.drawable.new_dev_ic_eavs_offline);
			}
			// The "" + concatenation shows a null name or id as the text "null" instead of
			// throwing.
			holder.tvName.setText("" + m_listNameId.get(position).getName());
			holder.tvId.setText("" + m_listNameId.get(position).getId());
			
			return viewConvert;
		}
	}

	/**
	 * Asks the server how many users match the current search text and m_userType; the other
	 * filters are sent empty. The reply is handled under JSON_SERVER_COUNT_ACCOUNT.
	 */
	public void reqgetUserCount()
	{
		JSONObject jsObj;
		try {
			jsObj = new JSONObject();
			jsObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
			jsObj.put("Id", MaApplication.getAccount());
			jsObj.put("User", 0);
			jsObj.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
			jsObj.put("Account", MaApplication.getAccount());
			jsObj.put("CreateTimeE", "");
			jsObj.put("CreateTimeS", "");
			jsObj.put("EndDateE", "");
			jsObj.put("EndDateS", "");
			jsObj.put("Name", "");
			if(m_isSearch)
			{
				jsObj.put("UserId", m_edtSearch.getText());
			}
			else
			{
				jsObj.put("UserId", "");
			}
			jsObj.put("UserType", m_userType);
			// The JSON text is encoded with the platform default charset.
			byte[] pjson = jsObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(pjson, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server how many devices match the search text; the reply is handled under
	 * JSON_SERVER_COUNT_DEV, which starts device paging.
	 */
	public void reqgetDeviceCount()
	{
		JSONObject jsObj;
		try {
			jsObj = new JSONObject();
			jsObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEV);
			jsObj.put("Id", MaApplication.getAccount());
			jsObj.put("User", 0);
			jsObj.put("Def", "JSON_SERVER_COUNT_DEV");
			jsObj.put("Account", MaApplication.getAccount());
			jsObj.put("Online", 0);
			jsObj.put("Name", 0);
			jsObj.put("CreateBeginTime", "");
			jsObj.put("CreateEndTime", "");
			jsObj.put("ExpiredBeginDate", "");
			jsObj.put("EndDateS", "");
			jsObj.put("ExpiredEndDate", "");
			jsObj.put("DevType", 0);
			if(m_isSearch)
			{
				jsObj.put("UserId", m_edtSearch.getText());	
			}
			else
			{
				jsObj.put("UserId", "");
			}
			jsObj.put("UserType", m_userType);
			byte[] pjson = jsObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(pjson, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests up to 10 users starting at m_Offset, using the same search and user-type filter as
	 * the count request.
	 */
	public void reqgetUserList() {
		// While a page request is out, further calls do nothing. The flag is cleared by its page
		// reply and by a count reply.
		if (m_bIsDevListUpdating) {
			return;
		}

		m_bIsDevListUpdating = true;

		JSONObject jsObj;
		try {
			jsObj = new JSONObject();
			jsObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
			jsObj.put("Id", MaApplication.getAccount());
			jsObj.put("User", 0);
			jsObj.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
			jsObj.put("Account", MaApplication.getAccount());
			jsObj.put("CreateTimeE", "");
			jsObj.put("CreateTimeS", "");
			jsObj.put("EndDateE", "");
			jsObj.put("EndDateS", "");
			jsObj.put("Name", "");
			if(m_isSearch)
			{
				jsObj.put("UserId", m_edtSearch.getText());	
			}
			else
			{
				jsObj.put("UserId", "");
			}
			jsObj.put("UserType", m_userType);
			jsObj.put("Offset", m_Offset);
			// Page size. Paging goes on while pages come back non-empty, so it works even if the
			// server returns fewer than requested.
			jsObj.put("Count", 10);
			byte[] pjson = jsObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(pjson, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests up to 10 devices from m_Offset. Here UserType is sent empty and m_userType goes in
	 * DevType instead.
	 */
	public void reqgetDeviceList() {
		// Uses the same busy flag as reqgetUserList, so a user page and a device page are never
		// both out.
		if (m_bIsDevListUpdating) {
			return;
		}

		m_bIsDevListUpdating = true;

		JSONObject jsObj;
		try {
			jsObj = new JSONObject();
			jsObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEV);
			jsObj.put("Id", MaApplication.getAccount());
			jsObj.put("User", 0);
			jsObj.put("Def", "JSON_SERVER_QUERY_DEV");
			jsObj.put("Account", MaApplication.getAccount());
			jsObj.put("UserType", "");
			jsObj.put("Online", "");
			jsObj.put("Name", "");
			jsObj.put("CreateBeginTime", "");
			jsObj.put("CreateEndTime", "");
			jsObj.put("ExpiredBeginDate", "");
			jsObj.put("ExpiredEndDate", "");
			if(m_isSearch)
			{
				jsObj.put("UserId", m_edtSearch.getText());	
			}
			else
			{
				jsObj.put("UserId", "");
			}
			jsObj.put("DevType", m_userType);
			jsObj.put("Offset", m_Offset);
			jsObj.put("Count", 10);
			byte[] pjson = jsObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(pjson, MsgDefined.CMD_CMS_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
