/*
 * Builds a statistics screen with three grids and a chart: a top grid showing area, user and
 * device counts, a middle grid of six tiles that open other activities, and a chart of daily alarm
 * counts. registerHandler attaches m_handler to NetManage and, while m_bIsFirstTime is false,
 * sends five JSON requests. Replies come back as CMD_JSON messages and are routed by their Cmd
 * field. Count replies rebuild the top grid. Day-alarm replies build up m_dayNum until the chart
 * can be drawn. onCreateView must have run before any reply arrives, because the handler uses the
 * adapters and the chart view it creates.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.MaApplication;
import com.activity.defense.MaAlarmFilterInfoActivity;
import com.activity.defense.MaAlarmInfoActivity;
import com.activity.defense.MaDeviceArmActivity;
import com.activity.defense.MaDeviceDisarmActivity;
import com.activity.defense.MaDeviceFaultActivity;
import com.activity.defense.MaDeviceOfflineActivity;
import com.activity.defense.MaDeviceOnlineActivity;
import com.activity.defense.MaMainBaseActivity;
import com.core.struct.StructServerDayAlarmRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.ChartView;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaQueryFragment extends MaBaseFragment{
	/**
	 * Shared instance handed out by newInstance; onDestroy clears it so the next call builds a
	 * fresh fragment.
	 */
	private static volatile MaQueryFragment m_fragment = null;
	
	private GridView m_gridViewTop;  //查询界面上面3个item
	private GridView m_gridViewMiddle;    //查询界面中间6个item
	/**
	 * Raw list holding one reordered seven-day list per successful day-alarm reply; the chart is
	 * fed once it holds two.
	 */
	private List m_dayNum;		 //查询界面最后面每天的告警数
	private ChartView m_chartView;
	/**
	 * Icons for the six middle tiles; the index matches m_arrayIconNameMiddle and the click
	 * positions handled in onCreateView.
	 */
	private int[] m_arrayIconMiddle = {R.drawable.menu_01,
											R.drawable.menu_02,
											R.drawable.menu_03,
											R.drawable.menu_04,
											R.drawable.menu_05,
											R.drawable.menu_06};
	
	/**
	 * initTop loops over this array's length, so m_arrayInforNameTop and m_arrayIconNameTop must
	 * each hold at least three entries.
	 */
	private int[] m_arrayIconTop = {R.drawable.statistical_report_pic0,
			R.drawable.statistical_report_pic0,
			R.drawable.statistical_report_pic0};
	private String[] m_arrayIconNameMiddle;
	/**
	 * Count strings for the top tiles, in the order area, user, device; each count reply replaces
	 * the whole array.
	 */
	private String[] m_arrayInforNameTop = {"0","0","0"};
	private String[] m_arrayIconNameTop;
	private List<HashMap<String, Object>> m_listAlarmInfo;//报警类型数据
	private String m_strEndTime;//最后一条数据时的时间戳
	private int m_s32Total;//总共的系统报警数据量
	private int m_s32Offset;
	private String m_strDevId;
	/**
	 * Each count reply rebuilds all three top strings from these fields, so a count whose reply
	 * has not arrived yet shows as 0.
	 */
	private int m_s32CountDev = 0; //设备数
	private int m_s32CountArea = 0;//区域数
	private int m_s32CountUser = 0;//用户数
	private int m_s32CountAlarm = 0;
	private boolean m_bIsFirstTime = false;
	private MaMainBaseActivity m_context;
	private ProgressBar m_pbProgress;
	private PullAbleLoadMoreListView m_lvList;
	private SimpleAdapter m_simpleAdapterMiddle;
	private SimpleAdapter m_simpleAdapterTop;
	private ArrayList<Map<String, Object>> m_listMapTop;
	private ArrayList<Map<String, Object>> m_listMapMiddle;
	
	private int[] alarmweek = new int[7];
	
	/**
	 * Double-checked lazy singleton. The field is volatile so a thread never sees a partly built
	 * instance. The same fragment object is returned on every call until it is destroyed.
	 */
	public static MaQueryFragment newInstance() {
		if(m_fragment == null) {
			synchronized (MaQueryFragment.class) {
				if(m_fragment == null) {
					m_fragment = new MaQueryFragment();
				}
			}
		}
		
		return m_fragment;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast throws ClassCastException if the host activity is not a MaMainBaseActivity.
		m_context = (MaMainBaseActivity) context;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("onResume()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (MaQueryFragment.class) {
			// The field is cleared only while it still refers to this object, so destroying any
			// other instance leaves the shared one in place.
			if (m_fragment == this) {
				m_fragment = null;
			}
		}
	}
	
	/**
	 * onCreateView:(设置查询界面各表格项的标题、图片)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {	
		LogUtil.d("onCreateView()");
		  View view = inflater.inflate(R.layout.fragment_query, container, false);
		  // The names are read here because getString needs the fragment to be attached; they must
		  // exist before initTop and initMiddle run below.
		  m_arrayIconNameMiddle = new String[] { getString(R.string.query_item_0),
							              getString(R.string.query_item_1),
							              getString(R.string.query_item_2),
							              getString(R.string.query_item_3),
							              getString(R.string.query_item_4),
							              getString(R.string.query_item_5) };
		  m_arrayIconNameTop = new String[] { getString(R.string.query_item_6),
					              getString(R.string.query_item_7),
					              getString(R.string.query_item_8) };
	        m_gridViewTop = (GridView)view.findViewById(R.id.gv_top);
	        m_listMapTop=new ArrayList<Map<String,Object>>();
	        m_gridViewMiddle = (GridView)view.findViewById(R.id.gv_middle);
	        m_listMapMiddle=new ArrayList<Map<String,Object>>();
	        m_dayNum=new ArrayList();
	        // Keys map in order onto the view ids passed to each adapter: "textViews" holds the
	        // count and "textView" holds the tile name.
	        String[] from2={"imageView","textView"};
	        String[] from={"imageView","textViews","textView"};

			Intent intent = new Intent();
			m_chartView = (ChartView) view.findViewById(R.id.alarm_num);
			
	        // The adapters keep these list objects, which is why initTop and initMiddle clear and
	        // refill the same lists rather than replacing them.
	        m_simpleAdapterMiddle = new SimpleAdapter(m_context, m_listMapMiddle,
	                R.layout.item_query_middle,from2,
	                new int[] { R.id.imageView_table,R.id.textView_table});
	        m_simpleAdapterTop = new SimpleAdapter(m_context, m_listMapTop,
	        		R.layout.item_query_top,from,
	                new int[] { R.id.imageView_table,R.id.textView_number,R.id.textView_table});
	        m_gridViewMiddle.setAdapter(m_simpleAdapterMiddle);
	        m_gridViewTop.setAdapter(m_simpleAdapterTop);
	        m_gridViewMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override 
	        	public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s32Id) {

	        		switch (s32Position) {
	        		case 0:
	        			// Position 0 opens MaAlarmFilterInfoActivity only for a USER_ALARM user
	        			// whose operator type is 2; every other user opens MaAlarmInfoActivity.
	        			if(SharedPreferencesUtil.getUserType() == TapDefined.USER_ALARM){
	        				if(SharedPreferencesUtil.getOperatorType() == 2){
	        					startActivity(new Intent(m_context,MaAlarmFilterInfoActivity.class));
	        				}else{
	        					startActivity(new Intent(m_context,MaAlarmInfoActivity.class));
	        				}
	        			}else{
	        				startActivity(new Intent(m_context,MaAlarmInfoActivity.class));
	        			}
	        		    break;
	        		case 1:
	        			startActivity(new Intent(m_context,MaDeviceArmActivity.class));
	        			break;
	        		case 2:
	        			startActivity(new Intent(m_context,MaDeviceDisarmActivity.class));
	        			break;
	        		case 3:
	        			startActivity(new Intent(m_context,MaDeviceOnlineActivity.class));
	        			break;
	        		case 4:
	        			startActivity(new Intent(m_context,MaDeviceOfflineActivity.class));
	        			break;
	        		case 5:
	        			startActivity(new Intent(m_context,MaDeviceFaultActivity.class));
	        			break;
	        		default:
	        			break;
	        		}

	        	}
	        });
	        
	        // The lists are filled after the adapters are attached; the adapters read them when
	        // the grids are laid out.
	        initTop();
	        initMiddle();
		return view;	
	}
 
	/**
	 * The reply is handled by m_handler under JSON_SERVER_COUNT_AREA, which reads its "Count"
	 * field into m_s32CountArea.
	 */
	private void reqServerCountArea() {
		try {
			JSONObject jsonObj = new JSONObject();	

			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_AREA);
			jsonObj.put("Id", MaApplication.getAccount());
			jsonObj.put("User", 0);//User表中的Id
			jsonObj.put("Def", "JSON_SERVER_COUNT_AREA");	
			jsonObj.put("Account",MaApplication.getAccount());
			// getBytes() with no argument uses the platform default charset.
			byte[] abyDst = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(abyDst, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request shape as the area count, plus empty creation-date, end-date, name and id
	 * filters and UserType 0.
	 */
	private void reqServerCountUser() {
		try {
			JSONObject jsonObj = new JSONObject();	

			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
			jsonObj.put("Id", MaApplication.getAccount());
			jsonObj.put("User", 0);//User表中的Id
			jsonObj.put("Def", "JSON_SERVER_COUNT_ACCOUNT");	
			jsonObj.put("Account", MaApplication.getAccount());
			jsonObj.put("CreateTimeE", "");//创建时间
			jsonObj.put("CreateTimeS", "");//创建时间
			jsonObj.put("EndDateE", "");//到期时间
			jsonObj.put("EndDateS", "");
			jsonObj.put("Name", "");//姓名
			jsonObj.put("UserId", "");//用户Id
			jsonObj.put("UserType", 0);
			
			byte[] abyDst = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(abyDst, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void reqServerCountDev() {
		try {
			JSONObject jsonObj = new JSONObject();	

			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEV);
			jsonObj.put("Id", MaApplication.getAccount());
			jsonObj.put("User", 0);//User表中的Id
			jsonObj.put("Def", "JSON_SERVER_COUNT_DEV");	
			jsonObj.put("Account",MaApplication.getAccount());
			
			byte[] abyDst = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(abyDst, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * type goes into AlarmTypeId, and Id is the account only when type is 0. The request asks for
	 * 7 days ending at today's end time converted to UTC. registerHandler calls this with 0 and 4,
	 * so two replies are expected.
	 */
	private void reqServerCountAlarm(int type) {
		try {
			JSONObject jsonObj = new JSONObject();	

			jsonObj.put("Cmd", MsgDefined.JSON_SERVER_DAY_ALARM);
			jsonObj.put("Id", type == 0?MaApplication.getAccount():0);
			jsonObj.put("User", 0);//User表中的Id
			jsonObj.put("Def", "JSON_SERVER_DAY_FAULT");	
			jsonObj.put("Account",MaApplication.getAccount());
			jsonObj.put("AlarmState", -1);
			jsonObj.put("AlarmTypeId", type);
			jsonObj.put("DevId", "");
			jsonObj.put("DevName", "");
			jsonObj.put("StartTime", DateUtil.local2UTC(DateUtil.getTodayEndTime()));
			jsonObj.put("Day", 7);
			
			byte[] abyDst = jsonObj.toString().getBytes();
			NetManage.getSingleton().reqServerJson(abyDst, MsgDefined.CMD_CMS_JSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * m_pbProgress, m_lvList and m_listAlarmInfo are never assigned in this class, so this only
	 * resets the counters while they are unset.
	 */
	private void updateData() {
		m_s32Total = 0;
		m_s32Offset= 0;
		if (m_pbProgress == null || m_lvList == null || m_listAlarmInfo == null) {
			return;
		}
		m_pbProgress.setVisibility(View.VISIBLE);
		m_lvList.setVisibility(View.INVISIBLE);
		m_listAlarmInfo.clear();
		m_lvList.changeState(PullAbleLoadMoreListView.INIT);
	}
	
	/**
	 * updateAlarmData:告警数据更新
	 */
	public void updateAlarmData() {	
		// Stores the current time as the paging end point before the counters are reset.
		m_strEndTime = DateUtil.getCurrentTime();	
		updateData();
	}
	
	/**
	 * Rebuilds the three top entries in place and returns the same list the top adapter holds;
	 * callers must call notifyDataSetChanged to refresh the grid.
	 */
	public List<Map<String, Object>> initTop(){
		m_listMapTop.clear();
		for (int i = 0; i < m_arrayIconTop.length; i++) {
			Map<String, Object> itemMap=new HashMap<String, Object>();
			itemMap.put("imageView",m_arrayIconTop[i]);
			itemMap.put("textViews",m_arrayInforNameTop[i]);
			itemMap.put("textView",m_arrayIconNameTop[i]);
			m_listMapTop.add(itemMap);
		}
		return m_listMapTop;
	}
	
	/**
	 * Rebuilds the six middle entries in place from the icon and name arrays.
	 */
	public List<Map<String, Object>> initMiddle(){
		m_listMapMiddle.clear();
		for (int i = 0; i < m_arrayIconMiddle.length; i++) {
			Map<String, Object> itemMap=new HashMap<String, Object>();
			itemMap.put("imageView",m_arrayIconMiddle[i]);
			itemMap.put("textView",m_arrayIconNameMiddle[i]);
			m_listMapMiddle.add(itemMap);
		}
		return m_listMapMiddle;
	}
	
	/**
	 * The Handler is built without an explicit Looper, so it binds to the Looper of the thread
	 * that constructs the fragment.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage()");
			
			switch (msg.what) {
			case MsgDefined.CMD_JSON:
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject jsonObj = new JSONObject(strJson);
					int s32Cmd = jsonObj.getInt("Cmd");
					// getInt throws JSONException when "Cmd" or "Ack" is missing; the catch below
					// then drops the message.
					int s32Ack = jsonObj.getInt("Ack");			
					switch (s32Cmd) {
					case MsgDefined.JSON_SERVER_DAY_ALARM:
						if (s32Ack == 0) {
							StructServerDayAlarmRes m_structServerDayAlarmRes= JsonUtil.stringToClass((String) msg.obj, StructServerDayAlarmRes.class);
							List dayCount=new ArrayList<>();
							
							// Element i takes entry 6-i, so seven entries come out in reverse
							// order, for example [d0..d6] becomes [d6..d0]. With fewer or more
							// than seven entries get throws, and the catch below discards the
							// reply.
							for(int i=0;i<m_structServerDayAlarmRes.getDayCount().size();i++)
							{
								dayCount.add(m_structServerDayAlarmRes.getDayCount().get(6-i));
							}
							// Lists are appended in arrival order, so which series comes first
							// depends on which reply arrives first. The chart is set only when the
							// size becomes exactly 2, so a third reply never redraws it.
							m_dayNum.add(dayCount);
							if(m_dayNum.size()==2)
								m_chartView.setData(m_dayNum);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break; 
					case MsgDefined.JSON_SERVER_COUNT_AREA:
						if (s32Ack == 0) {
							 
							// Only this count changes; the other two are read from the fields set
							// by earlier replies.
							m_s32CountArea = jsonObj.getInt("Count");
							m_arrayInforNameTop = new String[] { String.valueOf(m_s32CountArea),
									String.valueOf(m_s32CountUser),
									String.valueOf(m_s32CountDev) };
							initTop();
							m_simpleAdapterTop.notifyDataSetChanged();
							LogUtil.d("MsgDefined.JSON_SERVER_COUNT_AREA");
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
						if (s32Ack == 0) {
							 
							m_s32CountUser = jsonObj.getInt("Count");
							m_arrayInforNameTop = new String[] { String.valueOf(m_s32CountArea),
									String.valueOf(m_s32CountUser),
									String.valueOf(m_s32CountDev) };
							initTop();
							m_simpleAdapterTop.notifyDataSetChanged();
							LogUtil.d("MsgDefined.JSON_SERVER_COUNT_ACCOUNT");
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					case MsgDefined.JSON_SERVER_COUNT_DEV:
						if (s32Ack == 0) {
							 
							m_s32CountDev = jsonObj.getInt("Count");
							m_arrayInforNameTop = new String[] { String.valueOf(m_s32CountArea),
									String.valueOf(m_s32CountUser),
									String.valueOf(m_s32CountDev) };
							initTop();
							m_simpleAdapterTop.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;						
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				// Returning false lets the Handler's own handleMessage see messages other than
				// CMD_JSON.
				return false;
			}
					
			return true;
		}
	});
	
	/**
	 * registerHandler:(注册handler).
	 */
	@Override
	public void registerHandler() {
		LogUtil.d("registerHandler()");
		// The handler is registered before any request is sent, so it is in place when the replies
		// arrive.
		NetManage.getSingleton().registerHandler(m_handler);
		if(!m_bIsFirstTime) {
			reqServerCountArea();
			reqServerCountUser();
		    reqServerCountDev();
		    // Two alarm series, types 0 and 4; each successful reply adds one list to m_dayNum.
		    reqServerCountAlarm(0);
		    reqServerCountAlarm(4);
		}else{
			LogUtil.d("registerHandler() not the first");
		}
	}

}
