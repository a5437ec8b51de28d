/*
 * Shows a loading dialog whose message comes from a string resource or a plain string; either one
 * must be set before the dialog is created.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;

public class LoadingDialog extends Dialog
{
	private TextView m_tvMsg;
	private int m_s32Msg = 0;
	private String m_strMsg = "";
	
	public LoadingDialog(Context context)
	{
		super(context, R.style.loadingDialogStyle);
	}
	
	/**
	 * Stores a string resource id, where 0 means none; it is only read in onCreate.
	 */
	public void setText(int usMsg)
	{
		m_s32Msg = usMsg;
	}
	
	public void setText(String strMsg)
	{
		m_strMsg = strMsg;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait);
		
		m_tvMsg = (TextView)findViewById(R.id.tv_text);
		// The resource id wins when both are set; if neither is set, the layout's own text stays.
		if( 0 != m_s32Msg)
		{
			m_tvMsg.setText(m_s32Msg);
		}
		else if( !TextUtils.isEmpty(m_strMsg))
		{
			m_tvMsg.setText(m_strMsg);
		}
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout);
		// Alpha 210 of 255 leaves the background slightly see-through.
		layout.getBackground().setAlpha(210);
	}
}
