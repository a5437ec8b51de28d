/*
 * Shows one spinner per area of the device with its current status, and sends a SetArea command
 * when the user picks a different status. onCreate sends a GetArea request from offset 0 and
 * starts a loading animation. The handler fills listAreaStatus from the "Status" of each Ln entry
 * in the reply and refreshes the adapter. A spinner change goes from the adapter through
 * MaAdapterListener to the callback set in onCreate, which builds the XML command; the SetArea
 * reply stops the animation and shows a result toast. The adapter both reads and writes
 * listAreaStatus, and the handler appends to it.
 */
package com.activity.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingPartitionStatusActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;
	private ListView m_lvArea;
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	/**
	 * The index is the zero-based area position and the value is that area's status, used directly
	 * as the spinner position.
	 */
	private ArrayList<Integer> listAreaStatus;

	/**
	 * The handler tells reads from writes by comparing the reply's last label with these two
	 * names.
	 */
	private String thirdLabelGet = "GetArea";
	private String thirdLabelSet = "SetArea";
	private AdapterAreaStatus m_adapterAreaStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partition_status);
		setBackButton();
		setTitle(R.string.setting_area_status_set);
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_lvArea = (ListView) findViewById(R.id.lv_area);
		// 设置加载动画背景
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		// 设置驱动图片
		m_loadingView.setImageResource(android.R.color.transparent);
		// The animation is taken from the background set above, and changeState starts and stops
		// it.
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		listAreaStatus = new ArrayList<Integer>();
		m_adapterAreaStatus = new AdapterAreaStatus(this);
		m_lvArea.setAdapter(m_adapterAreaStatus);
		m_adapterAreaStatus
				.setOnAdapterListener(new MaAdapterListener() {
					@Override
					public void onAdapterCallBack(int areaIndex, int status) {
						HashMap<String, String> map = new HashMap<String, String>();
						// The zero-based row position is sent as Pos while the row title shows
						// position plus one, so the row titled area 3 sends Pos 2.
						map.put("Pos", XmlDevice.setS32Value(areaIndex));
						map.put("Status", XmlDevice.setS32Value(status));
						byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
								thirdLabelSet, map, new String[]{"Pos", "Status"});
						NetManage.getSingleton().reqTap(data,
								MsgDefined.CMD_CMS_SMART_CMD);
						// The animation keeps running until the SetArea reply arrives.
						changeState(ConstantDefined.LOADING_ANIM_SHOW);
					}
				});
		HashMap<String, String> map = new HashMap<String, String>();
		// The read always starts at offset 0, and this screen sends no further page requests.
		map.put("Offset", XmlDevice.setS32Value(0));
		String[] underLabels = new String[]{"Total", "Offset", "Ln"};
		byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
				thirdLabelGet, map, underLabels);
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			StructDocument stDoc = (StructDocument) msg.obj;
			Document doc = stDoc.getDocument();
			String[] labels = stDoc.getArrayLabels();
			// The reply kind is the last label; replies with any other label pass through
			// unhandled.
			String metLabelName = labels[labels.length - 1];
			if (thirdLabelGet.equals(metLabelName)) {
				// The animation is stopped before the success check, so a failed read does not
				// leave it running.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if (!XmlDevice.parseReqIsSuccess(doc, labels)) {
					LogUtil.d(thirdLabelGet + " is fail !");
					return false;
				}
				HashMap<String, Object> map = XmlDevice.parseLnListLabel(doc,
						labels);
				// A missing or null Ln list leaves the spinners empty.
				if (!map.containsKey("Ln") || map.get("Ln") == null) {
					LogUtil.d("Ln is null !");
					return false;
				}
				List<HashMap<String, String>> ls = (List<HashMap<String, String>>) map
						.get("Ln");
				// Entries are appended in reply order, so a second GetArea reply would add rows
				// after the existing ones.
				for (HashMap<String, String> lnMap : ls) {
					listAreaStatus.add(XmlDevice.getS32Value(lnMap.get("Status")));
				}
				m_adapterAreaStatus.notifyDataSetChanged();
			} else if (thirdLabelSet.equals(metLabelName)) {
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				// The write reply only shows a toast; listAreaStatus already holds the new value
				// from the spinner.
				XmlDevice.showXmlResultToastTips(doc, labels);
			}
			return false;
		}
	});

	// 1 shows the loading animation, 2 hides it
	private void changeState(int loading) {
		switch (loading) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter reports through this interface with the zero-based area index and the chosen
	 * spinner position.
	 */
	public interface MaAdapterListener {
		void onAdapterCallBack(int areaIndex, int status);
	}

	public class AdapterAreaStatus extends BaseAdapter {

		private LayoutInflater m_inflater;
		private MaAdapterListener m_adapterListener;

		public AdapterAreaStatus(Context context) {
			m_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listAreaStatus.size();
		}

		@Override
		public Object getItem(int s32Position) {
			return listAreaStatus.get(s32Position);
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(final int s32Position, View view, ViewGroup parent) {
			// Each call inflates a new row and attaches a new listener, so a listener is bound to
			// the position it was created for.
			View viewArea = m_inflater.inflate(R.layout.item_area_status, null);
			TextView tvTitle = (TextView) viewArea.findViewById(R.id.tv_area);
			Spinner spinnerEle = (Spinner) viewArea
					.findViewById(R.id.spinner_area_status);
			tvTitle.setText(getResources().getString(R.string.setting_area)
					+ " " + (s32Position + 1));
			// The stored status is used as the spinner position, so it must fall within the
			// spinner's entries; it is applied before the listener is attached.
			spinnerEle.setSelection(listAreaStatus.get(s32Position), false);
			spinnerEle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int s32Position1, long id) {
					// Initial selection events match the stored status, so loading sends no SetArea
					// commands; a change is stored before it is sent, so a re-created row keeps it.
					if (listAreaStatus.get(s32Position) != s32Position1) {
						listAreaStatus.set(s32Position, s32Position1);
						// With no listener set, the change is kept locally but nothing is sent.
						if (m_adapterListener != null) {
							m_adapterListener.onAdapterCallBack(s32Position,
									s32Position1);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterview) {
				}
			});
			return viewArea;
		}

		/**
		 * onCreate sets the listener once, right after creating the adapter.
		 */
		public void setOnAdapterListener(
				MaAdapterListener adapterEventListener) {
			this.m_adapterListener = adapterEventListener;
		}
	}

}
