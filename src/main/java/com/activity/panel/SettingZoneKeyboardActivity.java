/*
 * Shows a device's keyboard area entries as a list, fetched page by page, and lets the user edit
 * one entry's area. Each page is asked for by sending a "GetKeyboard" XML request with an Offset
 * through the NetManage singleton. Replies come back to m_handler, which appends the entries and
 * may ask for the next page by itself. Tapping a row opens SettingEditParaActivity with the row
 * index as request code. The edited area is then sent back with "SetKeyboard". changeState shows
 * or hides the loading animation around each request.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 键盘区域配置
 */
public class SettingZoneKeyboardActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

	private long m_s64DevType = 0;
	private String m_strDevId;
	private MaSimpleEditAdapter m_simpleTextAdapter;

	/**
	 * Raw entries from the device, index-aligned with m_list, so a list position is also an index
	 * here; offset and total come from the latest reply.
	 */
	private StructMutilList m_stSettingZoneKeyboard;

	private PullAbleLoadMoreListView m_lvKeyboard;
	private List<StructEditItem> m_list;
	/**
	 * Counts follow-up page requests sent by the handler itself; once it reaches 5, further pages
	 * wait for the user to pull.
	 */
	private int m_s32ReqCnt;// 获取列表次数
	private boolean m_bIsLoading;// 是否正在加载列表数据
	/**
	 * Stays false until the first onLoad, so that first call skips the loading/total check and
	 * always sends a request before any total has been received.
	 */
	private boolean m_isFirstLoad;// 是否是第一次加载
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	/**
	 * Last state passed to changeState, used so a second SHOW does not restart a running
	 * animation.
	 */
	private int m_s32State;

	/**
	 * A reply is routed by comparing its last label against these two names.
	 */
	private String m_thirdLabelGet = "GetKeyboard";
	private String m_thirdLabelSet = "SetKeyboard";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.setting_keyboard_area);

		// Registered here and again in onResume so replies from NetManage reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_lvKeyboard = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		// 初始化数据列表
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);

		m_lvKeyboard.setAdapter(m_simpleTextAdapter);
		m_lvKeyboard.setOnLoadListener(this);

		m_lvKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row built in the handler is TYPE_LIST, so in practice each row opens the
				// editor.
				if (m_list.get(position).getType() == StructXmlParam.TYPE_LIST) {
					final Intent intent = new Intent(SettingZoneKeyboardActivity.this, SettingEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_list.get(position).getTitle());
					HashMap<String, String> map = m_stSettingZoneKeyboard.getList().get(position);
					intent.putExtra("IT_PARA", map.get("Area"));
					// The row position becomes the request code, which onActivityResult uses as
					// both the list index and the "Pos" sent to the device.
					startActivityForResult(intent, position);
				}
			}
		});

		m_stSettingZoneKeyboard = new StructMutilList();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * 区域编辑返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String str = bundle.getString("IT_PARA");

			// The local copy is updated right away, before the device answers; the "SetKeyboard"
			// reply only shows a toast.
			m_stSettingZoneKeyboard.getList().get(requestCode).put("Area", str);
			// 拼凑xml
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Pos is the zero-based row index, e.g. the third row sends Pos 2; Pos is written
			// before Area because of the order array.
			hashMap.put("Pos", XmlDevice.setS32Value(requestCode));
			hashMap.put("Area", str);
			byte[] xmlByte = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, hashMap, new String[] { "Pos", "Area" });
			NetManage.getSingleton().reqTap(xmlByte, MsgDefined.CMD_CMS_SMART_CMD);
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
		}
	}

	/**
	 * 加载更多的回调
	 */
	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		// The next offset equals the number of entries already held, e.g. 20 held gives Offset 20.
		int s32CurrentSize = m_stSettingZoneKeyboard.getList().size();
		if (m_isFirstLoad) {
			// 加载完成或者正在加载中
			if (m_bIsLoading || s32CurrentSize >= m_stSettingZoneKeyboard.getTotal()) {
				return;
			}
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Offset", XmlDevice.setS32Value(s32CurrentSize));
		byte[] xmlByte = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
				m_thirdLabelGet, hashMap, R.array.DefaultListLabel);
		NetManage.getSingleton().reqTap(xmlByte, MsgDefined.CMD_CMS_SMART_CMD);
		m_lvKeyboard.changeState(PullAbleLoadMoreListView.LOADING);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_bIsLoading = true;
		m_isFirstLoad = true;
	}

	/**
	 * msg.obj must be a StructDocument; only the last of its array labels decides how the reply is
	 * handled.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			StructDocument stXmlDoc = (StructDocument) msg.obj;
			Document doc = stXmlDoc.getDocument();
			String[] arrayLabel = stXmlDoc.getArrayLabels();
			String strLabel = arrayLabel[arrayLabel.length - 1];
			// 获取列表返回
			if (m_thirdLabelGet.equals(strLabel)) {
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				StructMutilList stSettingZoneKeyboard = XmlDevice.parseMultilList(doc, m_thirdLabelGet);
				// An unparsable reply stops load-more but leaves m_bIsLoading set, so later onLoad
				// calls return early.
				if (stSettingZoneKeyboard == null) {
					m_lvKeyboard.finishAllLoading();
					return false;
				}
				// Row numbers continue from the entries already held, e.g. 10 held and 5 new give
				// labels 11 to 15; this must run before addAll grows the list.
				for (int i = 0; i < stSettingZoneKeyboard.getList().size(); i++) {
					// 列表选项
					StructEditItem item = new StructEditItem(getString(R.string.setting_keyboard_address)
							+ String.valueOf(m_stSettingZoneKeyboard.getList().size() + 1 + i) + ":", "", StructXmlParam.TYPE_LIST);
					m_list.add(item);
				}
				m_stSettingZoneKeyboard.getList().addAll(stSettingZoneKeyboard.getList());
				m_stSettingZoneKeyboard.setOffset(stSettingZoneKeyboard.getOffset());
				m_stSettingZoneKeyboard.setTotal(stSettingZoneKeyboard.getTotal());

				// Keeps fetching on its own while entries are missing, e.g. total 50 with 20 held
				// sends Offset 20; the adapter is not refreshed until this stops.
				if (m_s32ReqCnt < 5 && m_stSettingZoneKeyboard.getList().size() < m_stSettingZoneKeyboard.getTotal()) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("Offset", XmlDevice.setS32Value(m_stSettingZoneKeyboard.getList().size()));
					byte[] xmlByte = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
							m_thirdLabelGet, hashMap, R.array.DefaultListLabel);
					NetManage.getSingleton().reqTap(xmlByte, MsgDefined.CMD_CMS_SMART_CMD);
					m_lvKeyboard.changeState(PullAbleLoadMoreListView.LOADING);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
					m_bIsLoading = true;
					m_s32ReqCnt++;
				}
				else if (m_stSettingZoneKeyboard.getList().size() > 0) {
					// 通知配置控制的数据改变
					m_simpleTextAdapter.notifyDataSetChanged();
					// 取消加载中
					m_lvKeyboard.changeState(PullAbleLoadMoreListView.FINISH);
					m_bIsLoading = false;

					// When every entry is held, the list stops offering to load more.
					if (m_stSettingZoneKeyboard.getTotal() == m_stSettingZoneKeyboard.getList().size()) {
						m_lvKeyboard.finishAllLoading();
					}
				}
			}
			// 设置键盘区域返回处理
			else if (m_thirdLabelSet.equals(strLabel)) {
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				XmlDevice.showXmlResultToastTips(doc, arrayLabel);
			}

			return false;
		}
	});

	/**
	 * SHOW is ignored while already shown; DISMISS is always applied.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			if (m_s32State == ConstantDefined.LOADING_ANIM_SHOW)
				return;
			m_s32State = ConstantDefined.LOADING_ANIM_SHOW;
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_s32State = ConstantDefined.LOADING_ANIM_DISMISS;
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
