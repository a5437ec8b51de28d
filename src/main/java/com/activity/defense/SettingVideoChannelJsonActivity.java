/*
 * Shows the video channels of one device and lets the user switch a channel on or off or open its
 * detail page. Each onResume registers the message handler on the shared NetManage, sets the
 * device ID and sends a JSON video-list request. The handler parses the reply and, on success, has
 * processGetChannel rebuild two parallel lists: the adapter rows and the label maps in
 * m_stMuxList. Both are read by the same row position. Adapter callbacks turn a row's map into a
 * video-edit request. A RESULT_OK return from the detail page reloads the list.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdVideoEditReq;
import com.core.struct.StructCmdVideoListRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SettingVideoChannelJsonActivity extends MaBaseActivity {
	/** 成员变量 **/
	private String m_strDevId; // 设备ID
	private Context m_context;
	private ImageView m_ivLoading;// 开关加载图片
	private AnimationDrawable m_loadAnim;// 开关加载动画
	private List<StructXmlParam> m_listStructXmlParam;// 数据列表
	private AdapterXmlParam m_adapterXmlParam; // 适配器
	private StructMuxList m_stMuxList; // 复合列表结构体
	private TextView textView;
	/**
	 * Channel number shown in the next page's title: the row's Ch value plus one, so Ch 0 gives 1.
	 * If the row's map has no Ch key, the value from the previous click is kept.
	 */
	private int counts;//IPC计数的
	private TextView tv_title; // 标题栏
	private String tv_title_text;
	/**
	 * 私有内部类、私有对象、消息处理器
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Both message codes are treated the same and expected to carry the reply as a JSON
			// string.
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON = " + msg.obj);
				// The loading animation is hidden for every such message, including replies whose
				// Cmd is not the video list, such as edit replies.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					// If msg.obj is not a String, or Cmd or Ack is missing, an exception is thrown
					// and caught below, and the list stays as it was.
					JSONObject jobj = new JSONObject((String) msg.obj);
					int s32Cmd = jobj.getInt("Cmd");
					int s32Ack = jobj.getInt("Ack");
					if (s32Cmd == MsgDefined.JSON_VIDEO_LIST)
					{
						// An Ack of 0 means success; any other Ack is turned into a tip text by
						// DeviceUtil and shown as a toast.
						if (s32Ack == 0)
						{
							StructCmdVideoListRes stCmdVideoListRes = JsonUtil.stringToClass((String)msg.obj, StructCmdVideoListRes.class);
							processGetChannel(stCmdVideoListRes);
						}
						else
						{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_video_channel);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_stMuxList = new StructMuxList();

		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		lv.setAdapter(m_adapterXmlParam);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
				StructXmlParam stParam = m_listStructXmlParam.get(s32Position);
				// Valid only because processGetChannel appends to both lists in the same order, so
				// the same index points at the same channel.
				HashMap<String, String> map = m_stMuxList.getLabelData().get(s32Position);
				Intent intent = new Intent(m_context, SettingVideoChannelIpcJsonActivity.class);
				if (map.containsKey("Ch")) {
					counts = XmlDevice.getS32Value(map.get("Ch")) + 1;
				}

				intent.putExtra("IT_DEV_ID", m_strDevId);
				// The whole label map is passed on, still in its XmlDevice-encoded form, for the
				// detail page to read.
				intent.putExtra("IT_HMDATA", map);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_TITLE",m_context.getResources().getString(R.string.setting_select_ch)+counts);
				// The row position is used as the request code, but onActivityResult only checks
				// the result code.
				startActivityForResult(intent, s32Position);// 跳转
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener(){

			public void onVideoCallBack(int s32What, int s32Position,String strValue) {
				LogUtil.d("s32What = " + s32What);
				// Only these two adapter events send an edit. The enable flag is true only when
				// strValue equals "BOL|T"; any other value sends false.
				if (s32What == AdapterXmlParam.CMD_SLBUTTON || s32What == AdapterXmlParam.CMD_CLICK_NEXT) {
					HashMap<String, String> map = m_stMuxList.getLabelData().get(s32Position);
					StructCmdVideoEditReq stCmdVideoSegmentReq = new StructCmdVideoEditReq();
					stCmdVideoSegmentReq.setId(m_strDevId);
					stCmdVideoSegmentReq.setCmd(MsgDefined.JSON_VIDEO_EDIT);
					// Values in the map were encoded with XmlDevice.set* in processGetChannel and
					// are decoded here with the matching get* helpers.
					stCmdVideoSegmentReq.setC(XmlDevice.getS32Value(map.get("Ch")));
					stCmdVideoSegmentReq.setN(XmlDevice.getStrValue(map.get("Name")));
					stCmdVideoSegmentReq.setI(XmlDevice.getStrValue(map.get("Ip")));
					stCmdVideoSegmentReq.setU(XmlDevice.getStrValue(map.get("User")));
					stCmdVideoSegmentReq.setW(XmlDevice.getStrValue(map.get("Pwd")));
					stCmdVideoSegmentReq.setS(XmlDevice.getS32Value(map.get("Protocol")));
					if (strValue.equals("BOL|T")) {
						stCmdVideoSegmentReq.setE(true);
					} else {
						stCmdVideoSegmentReq.setE(false);
					}
					byte[] jsonBuf = JsonUtil.objectToString(stCmdVideoSegmentReq).getBytes();
					// No loading animation is shown for the edit, and the list is not reloaded
					// afterwards.
					NetManage.getSingleton().reqDeviceJson(jsonBuf);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
		// The device ID is set on the shared NetManage before the list request goes out.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	/**
	 * Clears both lists, then appends one map and one row per reply entry, in reply order. For
	 * example, a reply with three entries gives rows 0 to 2. Each map also stores Uuid, Path and
	 * En, which the edit request does not read back.
	 */
	private void processGetChannel(StructCmdVideoListRes stCmdVideoListRes) {
		if (m_listStructXmlParam != null) {
			m_listStructXmlParam.clear();
			m_stMuxList.getLabelData().clear();
		}
		for (int i = 0; i < stCmdVideoListRes.getL().size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			StructXmlParam st = new StructXmlParam();
			map.put("Ch", XmlDevice.setS32Value(stCmdVideoListRes.getL().get(i).getC()));
			map.put("Ip", XmlDevice.setStrValue(stCmdVideoListRes.getL().get(i).getI()));
			map.put("Name", XmlDevice.setStrValue(stCmdVideoListRes.getL().get(i).getN()));
			map.put("Uuid", XmlDevice.setStrValue(stCmdVideoListRes.getL().get(i).getX()));
			map.put("Path", XmlDevice.setStrValue(stCmdVideoListRes.getL().get(i).getP()));
			map.put("User", XmlDevice.setStrValue(stCmdVideoListRes.getL().get(i).getU()));
			map.put("Pwd", XmlDevice.setStrValue(stCmdVideoListRes.getL().get(i).getW()));
			map.put("Protocol", XmlDevice.setS32Value(stCmdVideoListRes.getL().get(i).getS()));
			map.put("En",XmlDevice.setBolValue(stCmdVideoListRes.getL().get(i).isE()));
			st.setType(StructXmlParam.TYPE_VIDEO_CH_JSON);
			st.setMapLabel(map);
			m_stMuxList.getLabelData().add(map);
			m_listStructXmlParam.add(st);
		}
		// Without this call the ListView would keep showing the cleared or old rows.
		m_adapterXmlParam.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int s32RequestCode, int resultCode, Intent data) {
		super.onActivityResult(s32RequestCode, resultCode, data);
		// Only a RESULT_OK return triggers a reload; any other result leaves the current list in
		// place.
		if (resultCode == RESULT_OK) {
			reqGetData();
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
		}
	}

	/**
	 * Shows the loading animation and sends the list request. The handler hides the animation when
	 * a JSON reply arrives. A failure while building the JSON is only printed.
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("Cmd", MsgDefined.JSON_VIDEO_LIST);
			jobj.put("Id", m_strDevId);
			jobj.put("User", 0);
			jobj.put("Def", "JSON_VIDEO_LIST");
			byte[] jsonBuf = jobj.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(jsonBuf);//向设备索取json数据
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any state other than show or dismiss is ignored.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
