/*
 * Searches for video sources over the network layer and lets the user pick one to return to the
 * caller. onCreate registers m_handler with the NetManage singleton and sends the start-search
 * request. Each reply dismisses the loading dialog, and a found-source reply that carries an Ip is
 * appended to the list. Pressing back or choosing a row sends the stop request; choosing a row
 * also returns that source's Ip and Path as a RESULT_OK result.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AndroidHostVideoInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAndroidHostSearchVideoActivity extends MaBaseActivity {
	/**
	 * Read from IT_DEV_ID and set as NetManage's device id each time the loading dialog is shown.
	 */
	private String m_strDevId;
	private LoadingDialog m_loadingDialog;	
	private ListView m_lvSetting;

	/**
	 * Sources in the order their replies arrive; the adapter reads it, and only the handler adds
	 * to it.
	 */
	private List<AndroidHostVideoInfo> m_listSearchVideo;
	private AdapterSearchVideo m_adapterSearchVideo;
	
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread and may
	 * touch the list and adapter; both message types are handled the same way, and false is
	 * returned in every case.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW: {
					LogUtil.d("CMD_JSON=" + msg.obj); 
					// Dismissed for every reply before parsing, so even unparsable text closes the
					// dialog.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					try  {
				        JSONObject jsonobj = new JSONObject((String)msg.obj); 
				        int ecmd = jsonobj.getInt("Cmd"); 
				        // Cmd 87 carries a found video source
				        if (ecmd == 87) {
				        	// If Ip is present but Path is missing, getString throws before add,
				        	// the catch prints it, and the list stays unchanged.
				        	if (!jsonobj.isNull("Ip")) {
				        		AndroidHostVideoInfo info = new AndroidHostVideoInfo();
				        		info.setIp(jsonobj.getString("Ip"));
				        		info.setPath(jsonobj.getString("Path"));
				        		m_listSearchVideo.add(info); 
				        		m_adapterSearchVideo.notifyDataSetChanged();
				        	}
				        }
					} catch(Exception ex) { 
					   ex.printStackTrace(); 
					}
					return false;
				}
				default: {
					break;
				}
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_search_device);
		setBackButton();
		m_lvSetting = (ListView)findViewById(R.id.lv_setting_system);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_lvSetting = (ListView)findViewById(R.id.lv_setting_system);
		m_listSearchVideo = new ArrayList<AndroidHostVideoInfo>();
		m_adapterSearchVideo = new AdapterSearchVideo();
		m_lvSetting.setAdapter(m_adapterSearchVideo);

		m_loadingDialog = new LoadingDialog(this);
		// Registered before the first request so that early replies reach the handler.
		NetManage.getSingleton().registerHandler(m_handler);
		searchVideo(true);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * Both start (true) and stop (false) show the loading dialog first, because changeState sets
	 * the device id that the request goes to; the body is the JSON text as bytes in the default
	 * charset.
	 */
	private void searchVideo(boolean bReq) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonobj = new JSONObject(); 
			// 85 starts the search, 86 stops it
			jsonobj.put("Cmd", bReq ? 85 : 86); 
			byte abyte[] = jsonobj.toString().getBytes(); 
			NetManage.getSingleton().reqDeviceJson(abyte); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void changeState(int state) {
		switch (state) {
			case ConstantDefined.LOADING_ANIM_SHOW: {
				NetManage.getSingleton().setDeviceId(m_strDevId);
				m_loadingDialog.show();
				break;
			}
			case ConstantDefined.LOADING_ANIM_DISMISS: {
				m_loadingDialog.cancel();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 sends stop once per press, not for each auto-repeat, and the key
		// still falls through to default handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			searchVideo(false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class AdapterSearchVideo extends BaseAdapter {
		@Override
		public int getCount() {
			return m_listSearchVideo.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows a source's Ip, and its add button hands the chosen source back.
			View layoutView = LayoutInflater.from(MaAndroidHostSearchVideoActivity.this).inflate(R.layout.item_ma_string_with_add, null);
			final AndroidHostVideoInfo searchVideoInfo = m_listSearchVideo.get(position);
			TextView tv_ip = (TextView)layoutView.findViewById(R.id.tv_ip);
			tv_ip.setText(searchVideoInfo.getIp());
			ButtonUtil.setButtonListener(layoutView, R.id.btn_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the search, then returns the Ip and Path under IT_RESULT_DATA_KEY and
					// IT_RESULT_DATA_KEY_2 before closing.
					searchVideo(false);
					Intent intent = new Intent();
					intent.putExtra("IT_RESULT_DATA_KEY", searchVideoInfo.getIp());
					intent.putExtra("IT_RESULT_DATA_KEY_2", searchVideoInfo.getPath());
					setResult(Activity.RESULT_OK, intent);  
					finish();
				}
			});
			return layoutView;
		}
	}
}
