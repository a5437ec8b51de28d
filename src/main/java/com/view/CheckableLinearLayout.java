/*
 * A list row that shows a device icon, id, alias and a radio button, inflated from a layout into
 * itself. Its Checkable state is handed entirely to the radio button, so whatever checks the row
 * through Checkable also changes the button.
 */
package com.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravilia.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	
	private ImageView m_ivIcon;
	private TextView m_tvDevId;
	private TextView m_tvDevAlias;
	private RadioButton m_rbChecked;

	public CheckableLinearLayout(Context context) {
		super(context);
		// With this as the root, the inflated children attach to this layout, which lets the
		// findViewById lookups below find them.
		View.inflate(context, R.layout.item_bind_dev, this);
		m_ivIcon = ((ImageView) findViewById(R.id.iv_icon));
		m_tvDevId = ((TextView) findViewById(R.id.tv_dev_id));
		m_tvDevAlias = ((TextView) findViewById(R.id.tv_dev_alias));
		m_rbChecked = ((RadioButton) findViewById(R.id.rb_checked));
	}
	
	public void setBindDevId(String strId) {
		m_tvDevId.setText(strId);
	}
	public void setBindDevAlias(String alias) {
		m_tvDevAlias.setText(alias);
	}
	public void setBindDevIdGone() {
		// GONE also gives up the id's space in the layout, unlike INVISIBLE.
		m_tvDevId.setVisibility(View.GONE);;
	}
	
	public void setImageResource(int id){
		m_ivIcon.setImageResource(id);
	}
	
	@Override
	public void setBackgroundResource(int id) {
		// Sets the icon's background, not the row's.
		m_ivIcon.setBackgroundResource(id);
	}
	
	/**
	 * 改变RadioButton的状态
	 */
	@Override
	public void setChecked(boolean checked) {
		m_rbChecked.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return m_rbChecked.isChecked();
	}

	@Override
	public void toggle() {
		m_rbChecked.toggle();
	}
}
