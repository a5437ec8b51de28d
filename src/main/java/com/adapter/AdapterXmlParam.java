/*
 * Turns a list of StructXmlParam records into the row views of an Android list. For each position,
 * getView reads the record's raw value string. A null value dispatches on the record's stored
 * type. A value of one or two pipe-separated pieces goes to a one-row or two-row renderer, chosen
 * by the record's display type and keyed on the text before the first comma. Most renderers write
 * a row type back into the record, so code that later reads the shared list sees which kind of row
 * was shown. Taps and switch changes are reported through CallBackListener.onVideoCallBack with a
 * CMD_ constant and the row position, and the flags set through the setters take effect on rows
 * built after they change.
 */
package com.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.util.StringUtil;
import com.view.SlipButton;

import java.util.HashMap;
import java.util.List;

/**
 * Most row kinds inflate a new view on every call, with a null parent. Only switch, log and Wi-Fi
 * rows try to reuse convertView, and they recognise it by the holder class stored in its tag.
 */
public class AdapterXmlParam extends BaseAdapter {
	private Context m_context;
	private LayoutInflater m_layoutInflater;
	/**
	 * The caller's list is kept by reference, so the setType, setBtnEnable and setSelPosition
	 * calls made while rendering change the caller's records directly.
	 */
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * May stay null. Every callback site checks for null before calling, so rows still render and
	 * toggle without a listener.
	 */
	private CallBackListener m_callBackListener;
	/**
	 * Defaults from the constructor are full display off, number page off and edit mode on. Each
	 * flag is read while a row is built, so a change only shows on rows built after it.
	 */
	private boolean m_bIsDisplayFull,m_bIsNumberPage,m_bIsEditMode;
	
	//区域字符串中各区域对应的下标
	private final int AREA_4_INDEX=0;
	/**
	 * Together with AREA_4_INDEX, these map the area string backwards: character 0 stands for area
	 * 4 and character 3 for area 1, so "0011" selects areas 2 and 1.
	 */
	private final int AREA_3_INDEX=1;
	private final int AREA_2_INDEX=2;
	private final int AREA_1_INDEX=3;
		
	
	//区域被选中时的字符
	private final char CHAR_SELECTED_AREA='1';
	
	//Adapter的命令
	public static final int CMD_SLBUTTON =0; //点击SlideButton
	/**
	 * The payload varies by command. CMD_LAYOUT_BUTTON_CLICK passes the option name,
	 * CMD_CLICK_ADD, CMD_CLICK_INFO and CMD_CLICK_NEXT pass null, and CMD_SLBUTTON passes "T"/"F"
	 * from switch rows or "BOL|T"/"BOL|F" from BOL and channel rows.
	 */
	public static final int CMD_LAYOUT_BUTTON_CLICK =1; //点击ListView中的Button
	public static final int CMD_CLICK_ADD =2; //点击添加
	public static final int CMD_CLICK_INFO =3; //点击查看Net Info
	public static final int CMD_CLICK_NEXT =4; //点击Next进入视频的快速搜索页面
	
	/**
	 * Only stores the context and list and builds the inflater from the context; no rows are built
	 * until getView runs.
	 */
	public AdapterXmlParam(Context context,List<StructXmlParam> listXmlParam){
		m_context=context;
		m_layoutInflater=LayoutInflater.from(m_context);
		m_listXmlParam=listXmlParam;
		m_bIsDisplayFull=false;
		m_bIsNumberPage=false;
		m_bIsEditMode=true;
	}
	
	/**
	 * 是否是数值页面,S32类型按数值显示
	 * */
	public void setIsNumberPage(boolean bFlag){
		// When true, both renderers treat an S32 value like NUM. When false, S32 has no branch of
		// its own and ends in each renderer's default text branch.
		this.m_bIsNumberPage=bFlag;
	}
	
	/**
	 * 设置EditMode标志位
	 * */
	public void setContentEditMode(boolean bFlag){
		// The only effect is on the trailing arrow of editable text rows: it is hidden when the
		// flag is false.
		m_bIsEditMode=bFlag;
	}
	
	@Override
	public int getCount() {
		// The count follows the shared list, so rows added to or removed from it only show once
		// the list view asks again.
		return m_listXmlParam.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the record: getItem(3) yields 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so ids move when records are inserted or removed before a
		// row.
		return position;
	}
	
	/**
	 * The listener field is read when a tap happens, not when the row is built, so a listener set
	 * after rows exist still receives their events.
	 */
	public void setCallBackListener(CallBackListener cbListener){
		m_callBackListener=cbListener;
	}
	
	/**
	 * Only affects STR values in the one-row renderer, which then use the full-display layout
	 * instead of the edit layout.
	 */
	public void setTextDisplayFull(boolean flag){
		m_bIsDisplayFull=flag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem=null;
		TextView tvTitle=null;
		// The type is read once before any renderer runs. A renderer may then overwrite the stored
		// type, but this call keeps dispatching on the value read here.
		final int type=m_listXmlParam.get(position).getType();
		
		//解析xml结构数据
		if(m_listXmlParam.get(position).getXmlVal() == null){
			viewItem=displayXmlValueEmptyType(type, convertView,position);
		}else{
			String xmlVal=m_listXmlParam.get(position).getXmlVal();
			// The pipe is escaped because split takes a regular expression. "BOL|T" gives ["BOL",
			// "T"], and "STR|" gives ["STR"], because split drops trailing empty pieces.
			String []arrayVal=xmlVal.split("\\|");
			// One or two pieces are rendered as a parameter. Three or more, such as "a|b|c", fall
			// to the else branch below.
			if(arrayVal.length == 2 || arrayVal.length == 1){
				/**
				 * 根据显示类型选择一行或两行显示两个参数
				 * */
				if(m_listXmlParam.get(position).getDisplayType() == StructXmlParam.TYPE_DISPLAY_TWO_ROW){
					viewItem=displayTwoParaTwoRow(arrayVal, type, position, convertView); //两行显示两个参数
				}else{
					viewItem=displayTwoParaOneRow(arrayVal, type, position, convertView); //一行显示两个参数
				}
			}else{
				//不需要显示的参数设为STR
				m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
				// Such a row shows only the option name; the pieces of the value are not
				// displayed.
				viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
				tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
				tvTitle.setText(m_listXmlParam.get(position).getOptionName());
				
				ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
				// INVISIBLE keeps the arrow's space, so the title does not shift when editing is
				// off.
				if(!m_bIsEditMode){
					ivNext.setVisibility(View.INVISIBLE);
				}
			}
		}

		return viewItem;
	}
	
	/**
	 * DataFormatCovert方法是通过 Title值来判断项目所显示的参数的格式:如BMG, "MAC"
	 * 
	 * MAC地址 XX-XX-XX-XX-XX-XX [06]MAC,Wlan MAC Add
     * 16进制时间 XX:XX [08]HMA,Timer 1 
	 * */
	private String DataFormatConvert(String strText){
		// Works on the whole raw value, not on the split pieces. The title is the text before the
		// first comma of the first piece. "HMA,Timer 1|08.30" becomes "08:30", and "MAC,Wlan MAC
		// Add|0A.1B.2C.3D.4E.5F" becomes "0A-1B-2C-3D-4E-5F". Other titles return just the content
		// after the pipe. A null input returns null.
		String strParaFormat=strText;
		String strTitle,strContent;
		
		if(strText == null){
			return strParaFormat;
		}
		String []arrayPara=strText.split("\\|");
		// Only values with exactly two pieces are reformatted; any other shape is returned
		// unchanged.
		if(arrayPara.length == 2){
			strContent=arrayPara[1];
			strTitle=arrayPara[0].split(",")[0];
			
			if(strTitle.equals("HMA")){
				if(arrayPara.length == 2){
					// The content is split on dots. Exactly two parts are joined with a colon; any
					// other count, such as "8", is shown as given.
					String []arrayTime=arrayPara[1].split("\\.");
					if(arrayTime.length == 2){
						strParaFormat=arrayTime[0]+":"+arrayTime[1];
					}else{
						strParaFormat=strContent;
					}
				}else{
					strParaFormat=strContent;
				}
				
			}else if (strTitle.equals("MAC")) {
				String []arrayMAC=arrayPara[1].split("\\.");
				// Exactly six dot-separated parts are joined with dashes; any other count leaves
				// the content as given.
				if (arrayMAC.length == 6) {
					strParaFormat=arrayMAC[0]+"-"+arrayMAC[1]+"-"+arrayMAC[2]+"-"+arrayMAC[3]+"-"+arrayMAC[4]+"-"+arrayMAC[5];
				}else {
					strParaFormat=strContent;
				}
			}else {
				strParaFormat=strContent;
			}
			
		}
		return strParaFormat;
	}
	
	/**
	 * Type类型为空的项目的显示
	 * */
	private View displayXmlValueEmptyType(final int type,View convertView,final int position){
		// The layout is chosen from the stored type alone. Any type not listed falls to the last
		// branch, which stores TYPE_TEXT and shows just the option name.
		View viewItem=null;
		TextView tvTitle;
		SwitchViewCache viewCache;
		
		// These three kinds inflate a fixed layout and bind no data.
		if(type == StructXmlParam.TYPE_EMPTY){ //空项
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_empty, null);
		}else if (type == StructXmlParam.TYPE_SPACE) { //间隔
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_space, null);
		}else if (type == StructXmlParam.TYPE_EMPTY_WITH_PARA) {
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_empty_with_para, null);
		}else if (type == StructXmlParam.TYPE_LAYOUT_BUTTON) { //带按钮的文本
			viewItem=m_layoutInflater.inflate(R.layout.item_simple_text_button, null);
			TextView tvName=(TextView) viewItem.findViewById(R.id.tv_title);
			final String strOptionName=m_listXmlParam.get(position).getOptionName();
			tvName.setText(strOptionName);
			
			View viewButton=viewItem.findViewById(R.id.layout_button);
			// The position and option name are captured when the row is built and reported
			// unchanged with CMD_LAYOUT_BUTTON_CLICK on each tap.
			viewButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View viewClick) {
					if(m_callBackListener!= null){
						m_callBackListener.onVideoCallBack(CMD_LAYOUT_BUTTON_CLICK, position, strOptionName);
					}
				}
			});
		}else if (type == StructXmlParam.TYPE_HEAD_TIPS) { //提示标题
			viewItem=m_layoutInflater.inflate(R.layout.item_simple_tips_head,null);
			TextView tvName=(TextView)viewItem.findViewById(R.id.tv_name);
			tvName.setText(m_listXmlParam.get(position).getOptionName());
		}else if (type == StructXmlParam.TYPE_SMART_SWITCH || type == StructXmlParam.TYPE_SWITCH) { //智能开关,12不显示标题
			// Zero is the fallback when the state cannot be read: the off icon is shown and the
			// switch is left unchecked.
			int nAllianceState=0;
			
			// Type 12 always inflates a fresh row, because it hides the title and a recycled row
			// from type 14 would keep that hidden state wrong. Only a recycled view carrying a
			// SwitchViewCache tag is reused; any other row is replaced by a fresh one.
			if(type != StructXmlParam.TYPE_SWITCH && convertView != null && convertView.getTag() instanceof SwitchViewCache){
				viewCache = (SwitchViewCache)convertView.getTag();
				viewItem=convertView;
			}else{
				viewItem=m_layoutInflater.inflate(R.layout.item_setting_smart_switch, null);
				viewCache = new SwitchViewCache(viewItem);
				// Storing the holder as the tag is what lets a later call reuse this row. Log and
				// Wi-Fi rows use other holder classes, so the instanceof checks keep the three
				// kinds apart.
				viewItem.setTag(viewCache);
			}
			//获取选项名称
			TextView tvTitleSwitch = viewCache.getTitleView();
			tvTitleSwitch.setText(m_listXmlParam.get(position).getOptionName());
			if (type == StructXmlParam.TYPE_SWITCH) {
				tvTitleSwitch.setVisibility(View.GONE);
			}
			//获取智能开关选项的联动状态
			String xmlVal = m_listXmlParam.get(position).getSwitchStatusXmlVal();
			// Any failure here, such as a null or non-numeric label, is caught broadly and leaves
			// the state at 0.
			try{
				xmlVal = XmlDevice.getLabelResult(xmlVal);
				nAllianceState = Integer.parseInt(xmlVal);
			}catch(Exception e){
				e.printStackTrace();
				nAllianceState=0;
			}
			//设置串联的智能开关该公共项的串联状态
			ImageView ivStatus = viewCache.getStatusView();
			// 1 shows the on icon and 2 the unknown icon. 0, 3 and any other value show the off
			// icon.
			switch(nAllianceState){
				case 3:
					ivStatus.setImageResource(R.drawable.device_colorlight_off);
					break;
				case 2:
					ivStatus.setImageResource(R.drawable.device_colorlight_unknown);
					break;
				case 0:
					ivStatus.setImageResource(R.drawable.device_colorlight_off);
					break;
				case 1:
					ivStatus.setImageResource(R.drawable.device_colorlight_on);
					break;
				default:
					ivStatus.setImageResource(R.drawable.device_colorlight_off);
					break;
			}
			
			//获取开关选项的“开”“关”状态
			SlipButton btnSwitch = viewCache.getButtonView();
			// Only state 1 checks the switch; states 0, 2 and 3 show it unchecked.
			btnSwitch.setSelect(nAllianceState == 1);
			// The position goes into the tag, and the listener reads it back at change time.
			// Because both the tag and the listener are set again on every bind, a reused row
			// reports its current position.
			btnSwitch.setTag(position);
			btnSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(View v, boolean checkState) {
					int nPosition= (Integer)v.getTag();
					// The record's flag is updated before the callback, so a listener reading the
					// list sees the new state. The payload is a bare "T" or "F".
					m_listXmlParam.get(nPosition).setBtnEnable(checkState);
					if (checkState) {
						if (m_callBackListener!=null) {
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "T");
						}
					}else {
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "F");
						}
					}
				}
			});
			
			TextView tvTitleNotification = viewCache.getStatusTextView();
			// State 3 replaces the switch with the unregistered text. Both branches set both
			// visibilities, so a reused row never keeps the other state's layout.
			if (nAllianceState == 3) {
				tvTitleNotification.setText(m_context.getString(R.string.all_unregister));
				tvTitleNotification.setVisibility(View.VISIBLE);
				btnSwitch.setVisibility(View.GONE);
			}else {
				tvTitleNotification.setVisibility(View.GONE);
				btnSwitch.setVisibility(View.VISIBLE);
			}
		}else if (type == StructXmlParam.TYPE_LOGS) { //系统日志
			ViewCacheLog viewCacheLog;
			TextView tvNote,tvLogTime,tvEvent,tvArea,tvZone;
			HashMap<String, String> mapLabel;
			long lnDevType;
			
			mapLabel = m_listXmlParam.get(position).getMapLabel();
			lnDevType=m_listXmlParam.get(position).getDevType();
			
			// The layout variant is chosen only when a new row is inflated. A reused row keeps the
			// variant it was built with, because only the holder class is checked.
			if(convertView == null || !(convertView.getTag() instanceof ViewCacheLog)){
				if(DeviceUtil.checkIsMaxPanel(lnDevType)){
					viewItem = m_layoutInflater.inflate(R.layout.item_system_logs_ex,null);
				}else{
					viewItem = m_layoutInflater.inflate(R.layout.item_system_logs,null);
				}
				viewCacheLog= new ViewCacheLog(viewItem);
				viewItem.setTag(viewCacheLog);
			}else{
				viewCacheLog=(ViewCacheLog) convertView.getTag();
				viewItem=convertView;
			}
			
			//获取ID值
			tvNote = viewCacheLog.getLogIdView();
			// An empty or missing name falls back to the 1-based position, so row 0 shows "1".
			if(mapLabel.containsKey("Name")){
				String strId=mapLabel.get("Name");
				strId=XmlDevice.getLabelResult(strId);
				if(TextUtils.isEmpty(strId)){
					tvNote.setText(String.valueOf(position+1));
				}else {
					tvNote.setText(strId);
				}
			}else{
				tvNote.setText(String.valueOf(position+1));
			}
			
			//获取Time
			if(mapLabel.containsKey("Time")){
				tvLogTime = viewCacheLog.getLogTimeView();
				String strTime=mapLabel.get("Time");
				strTime=XmlDevice.getLabelResult(strTime);
				// The raw time label is formatted by StringUtil.formatDateTime, and the text is
				// only set when the result is not empty.
				strTime=StringUtil.formatDateTime(strTime);
				if(!TextUtils.isEmpty(strTime)){
					tvLogTime.setText(strTime);
				}
			}
			
			//获取对应的Event，设置对应的alarm文本值
			if(mapLabel.containsKey("Event")){
				String strEvent=mapLabel.get("Event");
				strEvent=XmlDevice.getLabelResult(strEvent);
				tvEvent=viewCacheLog.getLogEventView();
				// An empty event label shows the alarm_wrong string; any other label is mapped
				// through AlarmUtil.getAlarmString.
				if(!TextUtils.isEmpty(strEvent)){
					tvEvent.setText(AlarmUtil.getAlarmString(strEvent));
				}else{
					tvEvent.setText(m_context.getString(R.string.alarm_wrong));
				}
			}
			
			//获取分区
			if(mapLabel.containsKey("Area")){
				tvArea=viewCacheLog.getLogAreaView();
				String strArea=mapLabel.get("Area");
				strArea=XmlDevice.getLabelResult(strArea);
				if(!TextUtils.isEmpty(strArea)){
					tvArea.setText(strArea);
				}
				
			}
			
			//获取防区
			if(mapLabel.containsKey("Zone")){
				String strZone=mapLabel.get("Zone");
				strZone=XmlDevice.getLabelResult(strZone);
				if(!TextUtils.isEmpty(strZone)){
					tvZone=viewCacheLog.getLogZoneView();
					// findViewById gives null when the inflated log layout has no zone field. The
					// zone is then written into the area field, replacing any area set above.
					if(tvZone != null){
						tvZone.setText(strZone);
					}else{
						viewCacheLog.getLogAreaView().setText(strZone);
					}
				}
			}
			
		}else if (type == StructXmlParam.TYPE_PAIR_TEXT) { //成对的文本
			TextView tvNumber,tvLeftTitle,tvLeftContent,tvRightTitle,tvRightContent,tvTips;
			
			// This row kind is always freshly inflated; it shows two title and content pairs, each
			// content passed through XmlDevice.getLabelResult.
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_pair_text,null);
			tvNumber=(TextView) viewItem.findViewById(R.id.tv_num);
			tvLeftTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvLeftContent=(TextView) viewItem.findViewById(R.id.tv_content);
			tvRightTitle=(TextView) viewItem.findViewById(R.id.tv_title_download);
			tvRightContent=(TextView) viewItem.findViewById(R.id.tv_content_sub);
			tvTips=(TextView) viewItem.findViewById(R.id.tv_tip);
			
			// The number is the 1-based position, not a value from the record.
			tvNumber.setText(String.valueOf(position+1));
			tvLeftTitle.setText(m_listXmlParam.get(position).getTitle());
			tvLeftContent.setText(XmlDevice.getLabelResult(m_listXmlParam.get(position).getContent()));
			tvRightTitle.setText(m_listXmlParam.get(position).getTitle2());
			tvRightContent.setText(XmlDevice.getLabelResult(m_listXmlParam.get(position).getContent2()));
			
			String strArea=m_listXmlParam.get(position).getDevArea();
			if(!TextUtils.isEmpty(strArea)){
				tvTips.setVisibility(View.VISIBLE);
				StringBuilder builder=new StringBuilder();
				builder.append(m_context.getString(R.string.max_area)+" ");
				char []charArea=strArea.toCharArray();
				// Walking from the last character down lists areas in ascending order. "0101"
				// appends "1 ," then "3 ,", and the trim below gives "<label> 1 ,3 ". Characters
				// past index 3 match no case and are ignored.
				for (int i = charArea.length-1; i >= 0; i--) {
					switch (i) {
					case AREA_4_INDEX:
						if(charArea[AREA_4_INDEX] == CHAR_SELECTED_AREA){
							builder.append("4"+" ,");
						}
						break;
					case AREA_3_INDEX:
						if(charArea[AREA_3_INDEX] == CHAR_SELECTED_AREA){
							builder.append("3"+" ,");
						}
						break;
					case AREA_2_INDEX:
						if(charArea[AREA_2_INDEX] == CHAR_SELECTED_AREA){
							builder.append("2"+" ,");
						}
						break;
					case AREA_1_INDEX:
						if(charArea[AREA_1_INDEX] == CHAR_SELECTED_AREA){
							builder.append("1"+" ,");
						}
						break;
					}
				}
				String strTip=builder.toString();
				// Only a trailing comma is cut. With no area selected the text ends in the space
				// after the label, so nothing is removed.
				if (strTip.lastIndexOf(",") == strTip.length()-1) {
					strTip=strTip.substring(0, strTip.length()-1);
				}
				tvTips.setText(strTip);
			}
			
			//Week的处理
			String strWeek=m_listXmlParam.get(position).getWeek();
			if(!TextUtils.isEmpty(strWeek)){
				View weekView=viewItem.findViewById(R.id.ll_week);
				weekView.setVisibility(View.VISIBLE);
				
				TextView tvSaturday=(TextView) viewItem.findViewById(R.id.tv_sat);
				TextView tvFriday=(TextView) viewItem.findViewById(R.id.tv_fri);
				TextView tvThursday=(TextView) viewItem.findViewById(R.id.tv_thur);
				TextView tvWednesday=(TextView) viewItem.findViewById(R.id.tv_wed);
				TextView tvTuesday=(TextView) viewItem.findViewById(R.id.tv_tues);
				TextView tvMonday=(TextView) viewItem.findViewById(R.id.tv_mon);
				TextView tvSunday=(TextView) viewItem.findViewById(R.id.tv_sun);
				
				// The array runs from Saturday to Sunday, so character 0 is Saturday and character
				// 6 is Sunday: "1000001" selects Saturday and Sunday.
				TextView []arrayDay={tvSaturday,tvFriday,tvThursday,tvWednesday,tvTuesday,tvMonday,tvSunday};
				char []charWeek=strWeek.toCharArray();
				// A non-empty week string must have at least seven characters; a shorter one
				// throws ArrayIndexOutOfBoundsException here.
				for (int i = 0; i < 7; i++) {
					if (charWeek[i] == '1') {
						arrayDay[i].setSelected(true);
					}else {
						arrayDay[i].setSelected(false);
					}
				}
			}
			
		}else if(type == StructXmlParam.TYPE_SEARCH_IPC){ //搜索到的设备
			// A row for a found device. The Did and Ip labels go through XmlDevice.getStrValue,
			// and a missing key leaves the layout's default text.
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_search_dev,null);
			TextView tvIp,tvIdentify;
			Button btnInfo;
			LinearLayout layoutInfo;
			
			tvIp=(TextView) viewItem.findViewById(R.id.tv_ip);
			tvIdentify=(TextView) viewItem.findViewById(R.id.tv_did);
			HashMap<String, String> mapLabel=m_listXmlParam.get(position).getMapLabel();
			
			//获取identify
			if(mapLabel.containsKey("Did")){
				String strId=mapLabel.get("Did");
				strId=XmlDevice.getStrValue(strId);
				tvIdentify.setText(strId);
			}
			
			//获取Ip
			if(mapLabel.containsKey("Ip")){
				String strIp=mapLabel.get("Ip");
				strIp=XmlDevice.getStrValue(strIp);
				tvIp.setText(strIp);
			}
			
			//查看Net Info
			btnInfo=(Button) viewItem.findViewById(R.id.btn_info);
			// The info button and the info layout below both report CMD_CLICK_INFO with the
			// position read from their own tag, so either tap has the same effect.
			btnInfo.setTag(position);
			btnInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View viewClick) {
					int tag=(Integer) viewClick.getTag();
					if(m_callBackListener != null){
						m_callBackListener.onVideoCallBack(CMD_CLICK_INFO, tag, null);
					}
				}
			});
			
			layoutInfo=(LinearLayout) viewItem.findViewById(R.id.layout_info);
			layoutInfo.setTag(position);
			layoutInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View viewClick) {
					int tag=(Integer) viewClick.getTag();
					if(m_callBackListener != null){
						m_callBackListener.onVideoCallBack(CMD_CLICK_INFO, tag, null);
					}
				}
			});
			
		}else if(type == StructXmlParam.TYPE_VIDEO_CH_NEW){ //视频通道
			// Always freshly inflated. Each field is bound only when its key is present with a
			// non-null value; otherwise the layout's defaults remain.
			viewItem=m_layoutInflater.inflate(R.layout.item_video_ch_new,null);
			TextView tvChannel,modifyTextView,tvName,tvIp;
			SlipButton sbEnable;
			ImageView ivNext;
			LinearLayout layoutIp;
			
			tvChannel=(TextView) viewItem.findViewById(R.id.tv_ch);
			modifyTextView=(TextView) viewItem.findViewById(R.id.tv_quick_search);
			tvName=(TextView) viewItem.findViewById(R.id.tv_name);
			sbEnable=(SlipButton) viewItem.findViewById(R.id.sb_enable);
			tvIp=(TextView) viewItem.findViewById(R.id.tv_ip);
			ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			layoutIp=(LinearLayout) viewItem.findViewById(R.id.layout_ip);
			
			HashMap mapLabel=m_listXmlParam.get(position).getMapLabel();
			
			/**
			 * 设置通道值,从0开始
			 * */
			if(mapLabel.containsKey("Ch") && (mapLabel.get("Ch") != null)){
				// The stored channel is 0-based and is shown 1-based, so "0" after getS32Value
				// displays as "1".
				int nChannel=XmlDevice.getS32Value((String) mapLabel.get("Ch"));
				String strCh=(nChannel+1)+"";
				tvChannel.setText(strCh);
			}
			
			/**
			 * 获取Name
			 * */
			if(mapLabel.containsKey("Name") && mapLabel.get("Name") != null){
				String strName=(String) mapLabel.get("Name");
				strName=XmlDevice.getStrValue(strName);
				tvName.setText(strName);
			}
			
			/**
			 * 获取连接模式和IP
			 * */
			if(mapLabel.containsKey("Mode") && (mapLabel.get("Mode") != null) ){
				String strMode=(String) mapLabel.get("Mode");
				int nMode=XmlDevice.getS32Value(strMode);
				// Mode 1 shows the IP and the arrow, but only when an Ip label exists. Any other
				// mode hides the IP area, keeping its space, and removes the arrow. With no Mode
				// key neither branch runs.
				if(nMode == 1){
					if(mapLabel.containsKey("Ip") && (mapLabel.get("Ip") != null) ){
						ivNext.setVisibility(View.VISIBLE);
						String strIp=(String) mapLabel.get("Ip");
						strIp=XmlDevice.getStrValue(strIp);
						tvIp.setText(strIp);
					}
				}else {
					layoutIp.setVisibility(View.INVISIBLE);
					ivNext.setVisibility(View.GONE);
				}
			}
			
			/**
			 * 是否使能通道
			 * */
			if(mapLabel.containsKey("En") && (mapLabel.get("En") != null)){
				String strEnable=(String) mapLabel.get("En");
				boolean bEnable=XmlDevice.getBolValue(strEnable);
				sbEnable.setSelect(bEnable);
			}
			
			// The channel switch records the new state in the record and reports it as "BOL|T" or
			// "BOL|F", the same form as the BOL values split in getView.
			sbEnable.setTag(position);
			sbEnable.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(View v, boolean checkState) {
					int nPosition= (Integer)v.getTag();
					m_listXmlParam.get(nPosition).setBtnEnable(checkState);
					
					if (checkState) {
						if (m_callBackListener!=null) {
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "BOL|T");
						}
					}else {
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "BOL|F");
						}
					}
				}
			});
			
			//进入快速搜索页面
			modifyTextView.setTag(position);
			// Reports CMD_CLICK_NEXT with the tagged position; the row itself does not open any
			// page.
			modifyTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int nPosition=(Integer) v.getTag();
					if(m_callBackListener != null){
						m_callBackListener.onVideoCallBack(CMD_CLICK_NEXT, nPosition, null);
					}
				}
			});
		}else if(type == StructXmlParam.TYPE_VIDEO_CH_JSON){ //视频通道,不区分连接模式
			// Uses the same layout as TYPE_VIDEO_CH_NEW but ignores Mode. The IP is shown whenever
			// present, and the arrow and IP area keep their layout defaults.
			viewItem=m_layoutInflater.inflate(R.layout.item_video_ch_new,null);
			TextView tvChannel,modifyTextView,tvName,tvIp;
			SlipButton sbEnable;
			
			sbEnable=(SlipButton) viewItem.findViewById(R.id.sb_enable);
			tvChannel=(TextView) viewItem.findViewById(R.id.tv_ch);
			modifyTextView=(TextView) viewItem.findViewById(R.id.tv_quick_search);
			tvName=(TextView) viewItem.findViewById(R.id.tv_name);
			tvIp=(TextView) viewItem.findViewById(R.id.tv_ip);
			
			HashMap mapLabel=m_listXmlParam.get(position).getMapLabel();
			
			/**
			 * 设置通道值,从0开始
			 * */
			if(mapLabel.containsKey("Ch") && (mapLabel.get("Ch") != null)){
				int nChannel=XmlDevice.getS32Value((String) mapLabel.get("Ch"));
				String strCh=(nChannel+1)+"";
				tvChannel.setText(strCh);
			}
			
			/**
			 * 获取Name
			 * */
			if(mapLabel.containsKey("Name") && mapLabel.get("Name") != null){
				String strName=(String) mapLabel.get("Name");
				strName=XmlDevice.getStrValue(strName);
				tvName.setText(strName);
			}
			
			/**
			 * 获取IP
			 * */
			if(mapLabel.containsKey("Ip") && (mapLabel.get("Ip") != null)){
				String strIp=(String) mapLabel.get("Ip");
				strIp=XmlDevice.getStrValue(strIp);
				tvIp.setText(strIp);
			}
			
			/**
			 * 是否使能通道
			 * */
			if(mapLabel.containsKey("En") && (mapLabel.get("En") != null)){
				String strEnable=(String) mapLabel.get("En");
				boolean bEnable=XmlDevice.getBolValue(strEnable);
				sbEnable.setSelect(bEnable);
			}
			
			sbEnable.setTag(position);
			sbEnable.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(View v, boolean checkState) {
					int nPosition= (Integer)v.getTag();
					m_listXmlParam.get(nPosition).setBtnEnable(checkState);
					
					if (checkState) {
						if (m_callBackListener!=null) {
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "BOL|T");
						}
					}else {
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "BOL|F");
						}
					}
				}
			});
			
			//进入快速搜索页面
			modifyTextView.setTag(position);
			modifyTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int nPosition=(Integer) v.getTag();
					if(m_callBackListener != null){
						m_callBackListener.onVideoCallBack(CMD_CLICK_NEXT, nPosition, null);
					}
				}
			});
		}else if (type == StructXmlParam.TYPE_STR_WITH_ADD) { //带添加按钮的文本
			// The record's content is shown as given. The add button reports CMD_CLICK_ADD with
			// its tagged position.
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_string_with_add,null);
			TextView tvIp;
			Button btnAdd;
			
			tvIp=(TextView) viewItem.findViewById(R.id.tv_ip);
			tvIp.setText(m_listXmlParam.get(position).getContent());
			
			btnAdd=(Button) viewItem.findViewById(R.id.btn_add);
			btnAdd.setTag(position);
			btnAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View viewClick) {
					int tag=(Integer) viewClick.getTag();
					if(m_callBackListener != null){
						m_callBackListener.onVideoCallBack(CMD_CLICK_ADD, tag, null);
					}
				}
			});
		}else if (type == StructXmlParam.TYPE_THREE_COLUMN) { //三列文本
			// The three fields are shown as stored, with no label parsing or formatting.
			viewItem=m_layoutInflater.inflate(R.layout.item_content_three_column, null);
			TextView tvColumn1,tvColumn2,tvColumn3;
			
			tvColumn1=(TextView) viewItem.findViewById(R.id.tv1);
			tvColumn2=(TextView) viewItem.findViewById(R.id.tv2);
			tvColumn3=(TextView) viewItem.findViewById(R.id.tv3);
			
			tvColumn1.setText(m_listXmlParam.get(position).getTitle());
			tvColumn2.setText(m_listXmlParam.get(position).getContent());
			tvColumn3.setText(m_listXmlParam.get(position).getContent2());
		}else if(type == StructXmlParam.TYPE_WIFI_LIST){ //WiFi列表
			ViewWifiList viewWifiList;
			// A recycled row is reused only if its tag holds a ViewWifiList. Any other recycled
			// view is dropped and a new row is inflated.
			if (convertView == null || !(convertView.getTag() instanceof ViewWifiList)) {
				viewItem=m_layoutInflater.inflate(R.layout.item_wifi_ssid,null);
				viewWifiList=new ViewWifiList(viewItem);
				viewItem.setTag(viewWifiList);
			}else {
				viewWifiList=(ViewWifiList) convertView.getTag();
				viewItem=convertView;
			}
			
			HashMap<String, String> mapLable=m_listXmlParam.get(position).getMapLabel();
			TextView tvName=viewWifiList.getTitleView();
			ImageView ivWifi=viewWifiList.getWifiImgView();
			if (mapLable.containsKey("Ssid")) {
				tvName.setText(XmlDevice.getStrValue(mapLable.get("Ssid")));
			}
			
			if (mapLable.containsKey("Signal")) {
				String strSignal=mapLable.get("Signal");
				int nSignal=XmlDevice.getS32Value(strSignal);
				
				// Signals above 70 show the full icon, 31 to 70 the two-bar icon, and 30 or below
				// the one-bar icon: 71 is full, 70 is two bars and 30 is one bar.
				if(nSignal > 70){
					ivWifi.setImageResource(R.drawable.all_wifi_img);
				}else if (nSignal > 30) {
					ivWifi.setImageResource(R.drawable.all_wifi_two);
				}else {
					ivWifi.setImageResource(R.drawable.all_wifi_img_one);
				}
				
			}
		}else {
			// Unknown types are stored as TYPE_TEXT, so later code treats the row as plain text.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
		}
		
		return viewItem;
	}
	
	/**
	 * 一个Item显示两个参数
	 * */
	private View displayTwoParaOneRow(String []arrayPara,final int type,final int position,View convertView){
		// Each branch below inflates a new row and, in most cases, stores a row type in the
		// record. Branch order matters: STR with full display is tested before the
		// TYPE_ONE_CONTENT case, so such a row shows its title while full display is on. S32 only
		// matches while the number page flag is set.
		View viewItem=null;
		TextView tvTitle,tvContent;
		String strType;
		
		// The key is the text before the first comma of the first piece, so "MAC,Wlan MAC Add"
		// gives "MAC".
		strType=arrayPara[0].split(",")[0];
		if(strType.equals("MAC")){ //MAC地址
			// On one row the MAC content is shown exactly as received; only the two-row renderer
			// reformats it through DataFormatConvert.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.INVISIBLE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}else if (strType.equals("BOL")) { //ENABLE值
			// The switch is checked only for content "T". Its listener reports "BOL|T" or "BOL|F"
			// but, unlike switch and channel rows, leaves the record unchanged.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_SLIP_BUTTON);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_enable_slide,null);
			TextView tvItemTitle=(TextView) viewItem.findViewById(R.id.tv_item_title);
			tvItemTitle.setText(m_listXmlParam.get(position).getOptionName());
			SlipButton sbtnZoneBypass=(SlipButton) viewItem.findViewById(R.id.sbtn_zone_bypass);
			if(arrayPara.length == 2){
				sbtnZoneBypass.setSelect(arrayPara[1].equals("T"));
			}
			
			sbtnZoneBypass.setTag(position);
			sbtnZoneBypass.setOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged(View v, boolean checkState) {
					int nPosition= (Integer)v.getTag();
					if (checkState) {
						if (m_callBackListener!=null) {
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "BOL|T");
						}
					}else {
						if(m_callBackListener!=null){
							m_callBackListener.onVideoCallBack(CMD_SLBUTTON, nPosition, "BOL|F");
						}
					}
				}
			});
		}else if(strType.equals("NEA")){ //NEA值
			// Read-only values hide the arrow whatever the edit mode is.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT_RO);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
			View ivNext=viewItem.findViewById(R.id.iv_next);
			ivNext.setVisibility(View.INVISIBLE);
		}else if (strType.equals("PWD")) { //密码
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.INVISIBLE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
			// The password input type makes the TextView mask the content it shows.
			tvContent.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else if (strType.equals("TYP")) { //是否可选择
			// The content is taken as an index into the record's selector names. A non-numeric
			// value logs the exception and uses index 0. An index at or beyond the name count
			// leaves the content blank and the selection unchanged: "2" with three names shows the
			// third.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_SELECTOR);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			
			StructXmlParam structXmlParam=m_listXmlParam.get(position);
			tvTitle.setText(structXmlParam.getOptionName());
			
			int nSelectPos=0;
			try{
				if(arrayPara.length == 2){
					nSelectPos=Integer.parseInt(arrayPara[1]);
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			if(structXmlParam.getSelectorNames() != null){
				if(nSelectPos < structXmlParam.getSelectorNames().length){
					tvContent.setText(structXmlParam.getSelectorNames()[nSelectPos]);
					structXmlParam.setSelPosition(nSelectPos);
				}
			}
		}else if(strType.equals("ENU")){ //ENU字符串
			// Both helpers take the whole raw value rather than the split piece. The label is
			// shown only when the returned index lies inside the returned array.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_ENUM);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			
			String strContent=m_listXmlParam.get(position).getXmlVal();
			String []enumResultArray=XmlDevice.getEnumResultArray(strContent);
			int enumSelectPos=XmlDevice.getEnumSelectPos(strContent);
			if(enumResultArray!=null && enumSelectPos < enumResultArray.length && enumSelectPos >=0){
				tvContent.setText(enumResultArray[enumSelectPos]);
			}
		}else if (strType.equals("DTA")) { //日期时间参数类型
			// Dates use the full-display layout, and the content is passed through
			// StringUtil.formatDateTime before it is shown.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_DATE);
			viewItem=m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			
			if(arrayPara.length == 2){
				String strDateTime=arrayPara[1];
				strDateTime=StringUtil.formatDateTime(strDateTime);
				tvContent.setText(strDateTime);
			}
		}else if ((strType.equals("S32") && m_bIsNumberPage) || strType.equals("NUM")) { //NUM整型数值
			// NUM values always land here, and S32 values only on a number page. The stored type
			// is TYPE_TEXT, not a numeric type.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				// The scaled value is built from integer quotient and zero-padded remainder, with
				// the sign in front. For example, 125 with scale 10 gives "12.5", 105 with scale
				// 100 gives "1.05" and -5 with scale 10 gives "-0.5". A non-numeric payload throws
				// here, because this parse is not caught.
				if(m_listXmlParam.get(position).isNumScale()){
					int nNumScale=m_listXmlParam.get(position).getNumScale();
					String strNum=arrayPara[1];
					int nNum = Integer.parseInt(strNum);
					String strNumber=StringUtil.formatScaled(nNum, nNumScale);
					tvContent.setText(strNumber);
				}else{
					tvContent.setText(arrayPara[1]);
				}
			}
		}else if(strType.equals("Tem")){ //温度参数类型
			// Temperatures use the full-display layout and show the content unchanged.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}else if (strType.equals("HMA")) { //时间参数类型
			// The time is shown as received, with no colon conversion, and the arrow is always
			// hidden.
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_HOUR_MINITURE);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			ivNext.setVisibility(View.INVISIBLE);
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}	
		}else if(strType.equals("STR") && m_bIsDisplayFull){ //STR大段字符串
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}else if (strType.equals("UTF")) {
			// The content goes through StringUtil.HexStringToFormatCode with the charset name
			// "UTF-8"; the GBA branch below does the same with "GB2312".
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				String strValue=arrayPara[1];
				strValue=StringUtil.HexStringToFormatCode(strValue,"UTF-8");
				tvContent.setText(strValue);
			}
		}else if (strType.equals("GBA")) {
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				String strValue=arrayPara[1];
				strValue=StringUtil.HexStringToFormatCode(strValue,"GB2312");
				tvContent.setText(strValue);
			}
		}else if (strType.equals("STR") && (type == StructXmlParam.TYPE_ONE_CONTENT)) { //不显示标题的字符串
			viewItem=m_layoutInflater.inflate(R.layout.item_simple_text_full_display, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvTitle.setVisibility(View.GONE);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}else if(strType.equals("BIT")){
			StructXmlParam xmlParam=m_listXmlParam.get(position);
			// The content is hidden. The whole row is made INVISIBLE rather than GONE when the
			// record is not visible, so it still takes its height in the list.
			xmlParam.setType(StructXmlParam.TYPE_BIT_SETTING);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.INVISIBLE);
			}
			
			tvTitle.setText(xmlParam.getOptionName());
			tvContent.setVisibility(View.GONE);
			viewItem.setVisibility(xmlParam.isVisible()?View.VISIBLE:View.INVISIBLE);
		}else { //默认没有值的STR值
			m_listXmlParam.get(position).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			// This is the only branch that also checks the record's edit flag: the arrow hides
			// when editing is off or the record is not editable.
			if(!m_bIsEditMode || !m_listXmlParam.get(position).isEdit()){
				ivNext.setVisibility(View.GONE);
			}
			
			tvTitle.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}
		
		return viewItem;
	}
	
	/**
	 * 一个Item两行显示两个参数
	 * */
	private View displayTwoParaTwoRow(String []arrayPara,final int nType,final int nPosition,View convertView){
		// Builds the title-over-content layout before choosing a branch. The UTF and GBA branches
		// replace it with the edit layout, and no branch in this renderer attaches a listener.
		View viewItem=null;
		TextView tvTitle,tvContent;
		String strType;
		
		strType=arrayPara[0].split(",")[0];
		viewItem=m_layoutInflater.inflate(R.layout.item_two_row_text, null);
		tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
		tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
		
		if (strType.equals("MAC")) { //MAC地址
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				// Unlike the one-row case, the full raw value goes through DataFormatConvert, so
				// dotted octets are shown with dashes.
				tvContent.setText(DataFormatConvert(m_listXmlParam.get(nPosition).getXmlVal()));
			}
		}else if (strType.equals("BOL")) { //BOL值
			// The stored type is not changed for BOL here; the record keeps the type it already
			// had.
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				// Any content other than "T", such as "F" or "1", shows the all_no string.
				if(arrayPara[1].equals("T")){
					tvContent.setText(m_context.getString(R.string.all_yes));
				}else {
					tvContent.setText(m_context.getString(R.string.all_no));
				}
			}
		}else if(strType.equals("NEA")){ //NEA值
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT_RO);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
			
		}else if (strType.equals("PWD")) { //密码
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
			tvContent.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else if (strType.equals("TYP")) { //是否可选择
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_SELECTOR);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			
			int nSelectPos=0;
			try{
				if(arrayPara.length == 2){
					nSelectPos=Integer.parseInt(arrayPara[1]);
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			if(m_listXmlParam.get(nPosition).getSelectorNames()!= null){
				if(nSelectPos <m_listXmlParam.get(nPosition).getSelectorNames().length){
					tvContent.setText(m_listXmlParam.get(nPosition).getSelectorNames()[nSelectPos]);
					m_listXmlParam.get(nPosition).setSelPosition(nSelectPos);
				}
			}
		}else if (strType.equals("DTA")) { //日期时间参数类型
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_DATE);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				String strDateTime=arrayPara[1];
				strDateTime=StringUtil.formatDateTime(strDateTime);
				tvContent.setText(strDateTime);
			}
		}else if ((strType.equals("S32") && m_bIsNumberPage) || strType.equals("NUM")) { //编辑页面，整型数值类型
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}else if(strType.equals("Tem")){ //温度参数类型
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}else if (strType.equals("HMA")) { //时间参数类型
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_HOUR_MINITURE);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}	
		}else if (strType.equals("BIT")) {
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_BIT_SETTING);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			// The content is both hidden and cleared, so only the title is visible.
			tvContent.setVisibility(View.GONE);
			tvContent.setText("");
		}else if (strType.equals("UTF")) {
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			// Unlike the UTF branch of the one-row renderer, INVISIBLE keeps the arrow's space
			// when editing is off.
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.INVISIBLE);
			}
			
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				String strValue=arrayPara[1];
				strValue=StringUtil.HexStringToFormatCode(strValue,"UTF-8");
				tvContent.setText(strValue);
			}
		}else if (strType.equals("GBA")) {
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			viewItem=m_layoutInflater.inflate(R.layout.item_ma_simple_edit, null);
			tvTitle=(TextView) viewItem.findViewById(R.id.tv_title);
			tvContent=(TextView) viewItem.findViewById(R.id.tv_content);
			ImageView ivNext=(ImageView) viewItem.findViewById(R.id.iv_next);
			
			if(!m_bIsEditMode){
				ivNext.setVisibility(View.GONE);
			}
			
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				String strValue=arrayPara[1];
				strValue=StringUtil.HexStringToFormatCode(strValue,"GB2312");
				tvContent.setText(strValue);
			}
		}else { //默认没有值的STR值
			// Every value type not listed above, including STR and S32 off the number page, is
			// stored as TYPE_TEXT and shown raw.
			m_listXmlParam.get(nPosition).setType(StructXmlParam.TYPE_TEXT);
			tvTitle.setText(m_listXmlParam.get(nPosition).getOptionName());
			if(arrayPara.length == 2){
				tvContent.setText(arrayPara[1]);
			}
		}
		
		return viewItem;
	}
	
	/**
	 * Looks up each child view on first request and keeps it, so a reused switch row skips
	 * findViewById. An instance is attached as the row's tag when the row is inflated.
	 */
	public class SwitchViewCache{
		private View viewBase;
		private TextView tvName,tvTips;
		private ImageView ivStatus;
		private SlipButton sbEnable;
		
		public SwitchViewCache(View base){
			this.viewBase=base;
		}
		
		public TextView getStatusTextView(){
			// The lookup runs once; after that the cached view is returned for as long as this
			// holder stays attached to its row.
			if(tvTips == null){
				tvTips=(TextView) viewBase.findViewById(R.id.tv_status);
			}
			return tvTips;
		}
		
		public TextView getTitleView(){
			if(tvName == null){
				tvName=(TextView) viewBase.findViewById(R.id.tv_name);
			}
			return tvName;
		}
		
		public ImageView getStatusView(){
			if(ivStatus == null){
				ivStatus=(ImageView) viewBase.findViewById(R.id.iv_status);
			}
			
			return ivStatus;
		}
		
		public SlipButton getButtonView(){
			if(sbEnable == null){
				sbEnable=(SlipButton) viewBase.findViewById(R.id.sbtn_switch);
			}
			
			return sbEnable;
		}
	}
	
	/**
	 * Caches the log row's text fields after their first lookup. A field missing from the inflated
	 * layout stays null and is looked up again on each request.
	 */
	public class ViewCacheLog{
		private View viewBase;
		private TextView tvLogId,tvLogTime,tvLogEvent,tvLogArea,tvLogZone;
		
		public ViewCacheLog(View base){
			this.viewBase=base;
		}
		
		public TextView getLogIdView(){
			if(tvLogId == null){
				tvLogId=(TextView) viewBase.findViewById(R.id.tv_log_id);
			}
			return tvLogId;
		}
		
		public TextView getLogTimeView(){
			if(tvLogTime == null){
				tvLogTime=(TextView) viewBase.findViewById(R.id.tv_log_time);
			}
			return tvLogTime;
		}
		
		public TextView getLogEventView(){
			if(tvLogEvent == null){
				tvLogEvent=(TextView) viewBase.findViewById(R.id.tv_log_event);
			}
			return tvLogEvent;
		}
		
		/**
		 * Returns null when the layout has no tv_log_zone field; the log branch then writes the
		 * zone into the area field.
		 */
		public TextView getLogZoneView(){
			if(tvLogZone == null){
				tvLogZone=(TextView) viewBase.findViewById(R.id.tv_log_zone);
			}
			return tvLogZone;
		}
		
		public TextView getLogAreaView(){
			if(tvLogArea == null){
				tvLogArea=(TextView) viewBase.findViewById(R.id.tv_log_area);
			}
			return tvLogArea;
		}
	}
	
	/**
	 * Caches the SSID label and signal icon of a Wi-Fi row. An instance is attached as the tag so
	 * the row can be recognised for reuse.
	 */
	public class ViewWifiList{
		private TextView tvTitle;
		private ImageView ivWifiImg;
		private View baseView;
		
		public ViewWifiList(View viewBase){
			this.baseView=viewBase;
		}
		
		public TextView getTitleView(){
			if(tvTitle == null){
				tvTitle=(TextView) baseView.findViewById(R.id.tv_title);
			}
			return tvTitle;
		}
		
		/**
		 * The icon image is replaced on every bind that has a Signal label; without one, a reused
		 * row keeps its previous icon.
		 */
		public ImageView getWifiImgView(){
			if(ivWifiImg == null){
				ivWifiImg=(ImageView) baseView.findViewById(R.id.iv_wifi_img);
			}
			return ivWifiImg;
		}
	}
	
}
