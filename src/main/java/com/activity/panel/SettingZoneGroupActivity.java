/*
 * Pages through the device's overlapping-zone groups with GetOverlapZone list requests and shows
 * one numbered row per group. A pull calls onLoad, which asks for entries starting at the number
 * already held. The handler adds a row and an entry for each group it receives, then chains up to
 * five more requests while fewer than the total are held, and finally updates the footer state.
 * Row positions equal indices in m_stMutilList, so a tap opens SettingSingleZoneGroupActivity with
 * that entry and onActivityResult stores the edited entry back at the same index.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingZoneGroupActivity extends MaBaseActivity implements
        PullAbleLoadMoreListView.OnLoadListener
{
	private List<StructEditItem> m_listEditItem;
	private AdapterSimpleEdit m_adapterSimpleEdit;
	private PullAbleLoadMoreListView m_lvList;
	/**
	 * True while a GetOverlapZone request is in flight; a pull during that time only shows the
	 * loading state.
	 */
	private boolean m_bIsLoading;
	private StructMutilList m_stMutilList;
	/**
	 * Chained follow-up requests since the last pull; onLoad resets it to 0.
	 */
	private int m_s32ReqCnt;
	/**
	 * Stays false until the first onLoad request, so the first pull always sends a request.
	 */
	private boolean m_bIsFirstLoad;
	private String m_strDevId;
	
	
	private Handler m_handler = new Handler( new Handler.Callback()
	{
		
		@Override
		public boolean handleMessage( Message msg )
		{
			switch(msg.what)
			{
				case MsgDefined.CMD_XML: // XML 应答
					StructDocument stDoc = (StructDocument)msg.obj;
					Document doc = stDoc.getDocument();
					String [] labels = stDoc.getArrayLabels();
					
					if("GetOverlapZone".equals(labels[labels.length-1]))
					{
						StructMutilList stTmpList = XmlDevice.parseMultilList(doc, "GetOverlapZone");
						if(stTmpList == null)
						{
							// A reply that cannot be parsed ends paging for good.
							m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
							break;
						}
						for(int i = 0; i< stTmpList.getList().size(); i++)
						{
							// Titles continue from the entries already held: with 10 held and 3
							// new, the new rows are numbered 11, 12 and 13.
							StructEditItem structEditItem = new StructEditItem(getString( R.string.setting_zone_relation_zone )+(m_stMutilList.getList().size()+1+i)+":", "", StructXmlParam.TYPE_LIST);
							m_listEditItem.add(structEditItem);
						}
						
						m_stMutilList.getList().addAll(stTmpList.getList());
						m_stMutilList.setOffset(stTmpList.getOffset());
						m_stMutilList.setTotal(stTmpList.getTotal());
						// 最多连续请求 5 次
						if(m_s32ReqCnt < 5 && m_stMutilList.getList().size()<m_stMutilList.getTotal())
						{
							// The next page starts at the entry count; since onLoad resets the
							// counter to 0, one pull sends at most six requests, its own plus five
							// from here.
							byte [] data = XmlDevice.getList(m_strDevId, m_stMutilList.getList().size(), "GetOverlapZone");
							NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
							m_s32ReqCnt ++;
							m_bIsLoading = true;
						}
						else
						{
							// With no entries held nothing is refreshed.
							if(m_stMutilList.getList().size() > 0) 
							{
								m_adapterSimpleEdit.notifyDataSetChanged();
								m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
								m_bIsLoading = false;
								// Once every group is held the footer switches to the all-loaded
								// state.
								if(m_stMutilList.getTotal() == m_stMutilList.getList().size())
								{
									m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
								}
							}
						}
					}
					
					break;
			}
			return false;
		}
	});
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		 setContentView( R.layout.activity_setting_bypass );
		 setBackButton();
		 setTitle( R.string.setting_zone_relation_zone );
		 NetManage.getSingleton().registerHandler(m_handler);
		 m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		 m_lvList = (PullAbleLoadMoreListView) findViewById( R.id.lv_list );
		 m_listEditItem = new ArrayList<StructEditItem>();
		 m_adapterSimpleEdit = new AdapterSimpleEdit( SettingZoneGroupActivity.this, m_listEditItem );
		 m_stMutilList = new StructMutilList();
		 m_lvList.setAdapter( m_adapterSimpleEdit );
		 m_lvList.setOnLoadListener(this);
		 m_lvList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		 {
			
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				if(m_listEditItem.get(position).getType() == StructXmlParam.TYPE_LIST)
				{
					Intent intent = new Intent(SettingZoneGroupActivity.this, SettingSingleZoneGroupActivity.class);
					intent.putExtra("IT_TITLE", m_listEditItem.get(position).getTitle());
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					// The row position works as an entry index because rows and entries are added
					// together in the handler.
					intent.putExtra("IT_HMDATA", (Serializable)m_stMutilList.getList().get(position));
					startActivityForResult( intent, position);
				}
			}
		} );
	}
	
	
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if( resultCode != RESULT_OK )
		{
			return;
		}
		int s32Position = 0;
		// Uses the POSITION sent back, falling back to the request code, which is the tapped row
		// position.
		s32Position = data.getIntExtra( "POSITION",requestCode);
		HashMap<String, String>hmData = (HashMap<String, String>) data.getSerializableExtra("IT_HMDATA" );// 返回的内容
		if(hmData == null)
		{
			// Without returned data the stored entry is kept.
			return;
		}
		m_stMutilList.getList().set(s32Position, hmData);
		m_adapterSimpleEdit.notifyDataSetChanged();
	}
	
	
	@Override
	public void onLoad( final PullAbleLoadMoreListView pullableListView )
	{
		// After the first request, a pull while loading shows LOADING and a pull with every entry
		// held shows FINISH; otherwise it requests the next page.
		if(m_bIsFirstLoad == true && (m_bIsLoading == true || m_stMutilList.getList().size() >= m_stMutilList.getTotal()))
		{
			if(m_bIsLoading == true)
			{
				m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
			}
			else
			{
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
				m_bIsLoading = false;
			}
		}
		else
		{
			byte [] data = XmlDevice.getList(m_strDevId, m_stMutilList.getList().size(), "GetOverlapZone");
			NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
			m_bIsLoading = true;
			// Each pull starts a fresh chain of up to five follow-up requests.
			m_s32ReqCnt = 0;
			m_bIsFirstLoad = true;
		}
		
	}

}
