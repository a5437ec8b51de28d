/*
 * Turns a list of StructXmlParam items into list rows that show an option name and, when present,
 * a value taken from the item's pipe-separated XML value. getView sends each item to one of three
 * builders. A null value gets a title-only row, display type TYPE_DISPLAY_TWO_ROW gets a two-row
 * layout, and anything else gets a one-row layout. Every builder writes TYPE_TEXT back into the
 * item, so building a row changes the shared list. The edit-mode and number-page flags decide
 * whether the arrow icon shows and which branch handles values whose first field is S32.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.struct.StructXmlParam;
import com.util.StringUtil;

import java.util.List;

public class AdapterLower extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context              m_context;
	private LayoutInflater       m_layoutInflater;
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Starts true, so arrows show until setContentEditMode(false) is called; when false, every
	 * title-only and one-row row hides iv_next.
	 */
	private boolean              m_bIsEditMode = true;
	/**
	 * Consulted only for values whose first comma field is S32; when true, such one-row items may
	 * be shown scaled by their numeric scale.
	 */
	private boolean              m_bIsNumberPage;
	
	public AdapterLower(Context context, List<StructXmlParam> listXmlParam) {
		m_context = context;
		m_layoutInflater = LayoutInflater.from(context);
		m_listXmlParam = listXmlParam;
		m_bIsNumberPage = false;
	}
	
	/**
	 * Both flags are read only while rows are built, so a change shows once the list is redrawn;
	 * neither setter refreshes the adapter.
	 */
	public void setIsNumberPage(boolean isNumberPage){
		this.m_bIsNumberPage = isNumberPage;
	}
	
	public void setContentEditMode(boolean bIsEditMode){
		m_bIsEditMode = bIsEditMode;
	}
	
	@Override
	public int getCount() {
		return m_listXmlParam.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the StructXmlParam, so callers index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroupParent) {
		View   view;
		// Read here only to pass along; each builder overwrites it with TYPE_TEXT.
		int    type = m_listXmlParam.get(position).getType();
		
		// A null value cannot be split, so it gets a title-only row before the split below is
		// reached.
		if(null == m_listXmlParam.get(position).getXmlVal()){
			view = displayXmlValueEmptyType(type, convertView, position);
			return view;
		}

		// The pipe is escaped because split takes a regex. For example "S32,x|42" yields ["S32,x",
		// "42"]; trailing empty fields are dropped, so "S32,x|" yields one element.
		String[] arrayPara = m_listXmlParam.get(position).getXmlVal().split("\\|");
		if(m_listXmlParam.get(position).getDisplayType() == StructXmlParam.TYPE_DISPLAY_TWO_ROW){
			view = displayTwoParaTwoRow(arrayPara, type, position, convertView);
		}
		else{
			view = displayTwoParaOneRow(arrayPara, type, position, convertView);
		}
		
		return view;
	}

	/**
	 * 显示内容为空
	 */
	private View displayXmlValueEmptyType(int type, View convertView, int position){
		View view = null;
		type = StructXmlParam.TYPE_TEXT;
		ImageView iv_next;
		
		m_listXmlParam.get(position).setType(type);
		// Only the title is filled here; tv_content keeps the layout's own text.
		view = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
		TextView   tv_title        = (TextView)view.findViewById(R.id.tv_title);
		iv_next                    = (ImageView)view.findViewById(R.id.iv_next);
		if(!m_bIsEditMode){
			iv_next.setVisibility(View.GONE);
		}
		tv_title.setText(m_listXmlParam.get(position).getOptionName());
		
		return view;
	}
	
	private View displayTwoParaOneRow(String[] arrayPara, int type, int position, View convertView){
		View   view;
		TextView   tv_content;
		TextView   tv_title;
		ImageView  iv_next;
		
		// Tests only the first comma field of the first pipe field, so "S32,x|42" gives "S32".
		// This branch runs only when the number-page flag is also set; otherwise S32 values fall
		// to the plain branch below.
		if(arrayPara[0].split(",")[0].equals("S32") && m_bIsNumberPage){
			type = StructXmlParam.TYPE_TEXT;

			m_listXmlParam.get(position).setType(type);
			view = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
			tv_title        = (TextView)view.findViewById(R.id.tv_title);
			tv_content      = (TextView)view.findViewById(R.id.tv_content);
			iv_next         = (ImageView)view.findViewById(R.id.iv_next);
			if(!m_bIsEditMode){
				iv_next.setVisibility(View.GONE);
			}

			tv_title.setText(m_listXmlParam.get(position).getOptionName());
			// Content is set only when the value had exactly two pipe fields; with one or three
			// the row shows the title alone.
			if(arrayPara.length == 2){
				if(m_listXmlParam.get(position).isNumScale()){
					int iValue1 = m_listXmlParam.get(position).getNumScale();
					int iValue2 = Integer.parseInt(arrayPara[1]);
					// Renders the raw integer as quotient "." remainder, e.g. 1234 with scale 10
					// shows "123.4". The remainder is zero-padded, so 1205 with scale 100
					// shows "12.05", and a negative value keeps its sign in front. A zero scale or
					// a non-numeric second field throws here.
					tv_content.setText(StringUtil.formatScaled(iValue2, iValue1));
				}else{
					tv_content.setText(arrayPara[1]);
				}
			}
		}
		else{
			type = StructXmlParam.TYPE_TEXT;
			
			m_listXmlParam.get(position).setType(type);
			view = m_layoutInflater.inflate(R.layout.item_ma_simple_edit_new, null);
			tv_title        = (TextView)view.findViewById(R.id.tv_title);
			tv_content      = (TextView)view.findViewById(R.id.tv_content);
			iv_next         = (ImageView)view.findViewById(R.id.iv_next);
			// Unlike the S32 branch, the arrow is also hidden for items whose isEdit() is false,
			// even in edit mode.
			if(!m_bIsEditMode || !m_listXmlParam.get(position).isEdit()){
				iv_next.setVisibility(View.GONE);
			}

			tv_title.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tv_content.setText(arrayPara[1]);
			}
		}

		return view;
	}
	
	/**
	 * Uses the two-row layout, which has no arrow, so edit mode plays no part; content is again
	 * set only when there are exactly two pipe fields.
	 */
	private View displayTwoParaTwoRow(String[] arrayPara, int type, int position, View convertView){
		View       view;
		TextView   tv_content;
		TextView   tv_title;
		
		String str = arrayPara[0].split(",")[0];
		view = m_layoutInflater.inflate(R.layout.item_two_row_text, null);
		tv_title   = (TextView)view.findViewById(R.id.tv_title);
		tv_content = (TextView)view.findViewById(R.id.tv_content);
		if((str.equals("S32") && m_bIsNumberPage) || str.equals("NUM")){
			type = StructXmlParam.TYPE_TEXT;

			m_listXmlParam.get(position).setType(type);
			tv_title.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tv_content.setText(arrayPara[1]);
			}
		}
		else{
			type = StructXmlParam.TYPE_TEXT;

			m_listXmlParam.get(position).setType(type);
			tv_title.setText(m_listXmlParam.get(position).getOptionName());
			if(arrayPara.length == 2){
				tv_content.setText(arrayPara[1]);
			}
		}
		
		return view;
	}
}
