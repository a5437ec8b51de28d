/*
 * Lists devices found by a LAN search and hands the chosen device's DID back to the calling
 * screen. A click on the config layout starts or stops the search through NetManageDorvoBex, and
 * switches the radiation animation, the start/stop label and m_bIsSearching together. Search
 * replies arrive as CMD_XML messages on m_handler. Each successful reply is appended to m_listIpc,
 * which backs LanSearchAdapter. Tapping a row asks for confirmation, then finishes with RESULT_OK;
 * onStop ends any running search.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @file MaLanSearchActivity.java
 * @brief 局域网恩智设备搜索界面
 */
public class MaLanSearchActivity extends MaBaseActivity
{
	/**
	 * True from a start click until the next stop click or onStop; it decides which branch the
	 * config click takes.
	 */
	private boolean m_bIsSearching;
	private TextView m_tvStart;
	private RadiationView m_radiationView;
	/**
	 * Filled only by m_handler and emptied only when a new search starts; list row positions index
	 * straight into it.
	 */
	private List<IPC> m_listIpc;//存放搜索到的IPC
	private LanSearchAdapter m_lanSearchAdapter;
	
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_lan_search_en_zhi);
        setBackButton();
        setTitle(R.string.add_device_lan_search);
        
        NetManage.getSingleton().registerHandler(m_handler);
        ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);//开启搜索按钮
        m_radiationView=(RadiationView)findViewById(R.id.rv_view);
        ListView lv_dev=(ListView)findViewById(R.id.lv_dev);
        m_radiationView.setMinRadius(80); 
        m_radiationView.setSpeed(15);
		
        m_tvStart=(TextView) findViewById(R.id.tv_start);
        m_listIpc=new ArrayList<MaLanSearchActivity.IPC>();
        m_lanSearchAdapter=new LanSearchAdapter();
        lv_dev.setAdapter(m_lanSearchAdapter);
        lv_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设备添加点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				showTipDialog(position);//提示是否需要添加
			}
		});
    }
    @Override
    protected void onResume() {
    	// Registered here as well as with NetManage in onCreate, so search replies reach m_handler
    	// each time the screen resumes.
    	NetManageDorvoBex.getSingleton().registerHandler(m_handler);//搜索到设备通过handler返回给到应用层,填充到listView中
    	super.onResume();
    }
    /**
     * 设备添加提示对话框
     * @param position 添加LIST下标
     */
    private void showTipDialog(int position)//提示是否需要添加
    {
    	final IPC ipc=m_listIpc.get(position);
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	builder.setTitle(R.string.add_device_lan_search_add);
    	builder.setMessage(ipc.ip);
    	builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent intent=new Intent();
				// The caller reads the chosen device's DID under this key; the IP shown in the
				// dialog is not returned.
				intent.putExtra("IT_RESULT_DATA_KEY", ipc.did);
				setResult(RESULT_OK, intent);
				finish();
				dialog.cancel();
			}
		});
    	builder.setNegativeButton(R.string.all_cancel, null);
    	builder.create().show();
    }
    /**
     * 开启/停止搜索
     */
    View.OnClickListener m_onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.layout_config)
			{
				if(m_bIsSearching)
				{
					NetManageDorvoBex.getSingleton().stopSearchInfo();
					m_radiationView.stopRadiate();
					m_tvStart.setText(getString(R.string.all_start));
					m_bIsSearching=false;
				}
				else
				{
					// Results from the previous run are dropped before searching again, so the
					// list only shows replies to the current search.
					m_listIpc.clear();
					m_lanSearchAdapter.notifyDataSetChanged();
					
					NetManageDorvoBex.getSingleton().startSearchInfo();
					m_radiationView.startRadiate();
					m_tvStart.setText(getString(R.string.all_stop));
					m_bIsSearching=true;
				}
			}//end if
		}
	};
	/**
	 * 搜索到设备后,存放到list中
	 */
	private Handler m_handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==MsgDefined.CMD_XML)//网络返回的结果数据
    		{
				StructDocument structDocument=(StructDocument)msg.obj;
				Document document=structDocument.getDocument();
				String arrayLabels[]=structDocument.getArrayLabels();
				// Only the last label of the reply path is checked; any reply whose path ends in
				// something other than Search is ignored.
				String lastLabel=arrayLabels[arrayLabels.length-1];
	    		if("Search".equals(lastLabel))//搜索到设备
	    		{
	    			HashMap<String, String> mapData=XmlDevice.parseThird(document);
	    			// Err "00" marks a successful reply; other codes add nothing. Each successful
	    			// reply is appended as is, so a device that answers twice shows up twice.
	    			if("00".equals(XmlDevice.getStrValue(mapData.get("Err"))))
	    			{
	    				String did=XmlDevice.getStrValue(mapData.get("Did"));
	    				String ip=XmlDevice.getStrValue(mapData.get("Ip"));
	    				
	    				IPC ipc=new IPC();
	    				ipc.did=did;
	    				ipc.ip=ip;
	    				m_listIpc.add(ipc);
	    				m_lanSearchAdapter.notifyDataSetChanged();
	    			}
	    		}
    		}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	class LanSearchAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return m_listIpc.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position, not the IPC; rows read m_listIpc directly in getView.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = LayoutInflater.from(MaLanSearchActivity.this);
			// A fresh row is inflated on every call; convertView is not reused.
			View view=inflater.inflate(R.layout.item_lan_search, null);
			TextView tvIP=(TextView) view.findViewById(R.id.tv_ip);
			TextView tvDID=(TextView) view.findViewById(R.id.tv_did);
			IPC ipc=m_listIpc.get(position);
			tvIP.setText(ipc.ip);
			tvDID.setText(ipc.did);
			return view;
		}
		
	}
	/**
	 * @class IPC
	 * @brief 存放设备的DID和IP的对象
	 */
	class IPC
	{
		String did;
		String ip;
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Leaving the screen stops a running search and resets the label and flag, so coming back
		// shows Start and the next click begins a new search.
		if(m_bIsSearching)
		{
			NetManageDorvoBex.getSingleton().stopSearchInfo();
			m_radiationView.stopRadiate();
			m_tvStart.setText(getString(R.string.all_start));
			m_bIsSearching=false;
		}
	}
}
