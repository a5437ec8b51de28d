/*
 * Builds one list row per StructImageTextSwitch entry. Each row shows the entry's option label in
 * a shared text color, an optional image, and either an enable switch or a pair of open/close
 * buttons, depending on the entry type. User actions on either control reach one
 * OnItemSwitchListener as a (position, on/off) pair. The switch also writes the new state back
 * into the backing list, but the buttons do not. The listener and the text color are set after
 * construction and are read when a row is bound or clicked.
 */
package com.activity.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dravilia.R;

import java.util.List;

public class AdapterScene extends BaseAdapter
{
	/**
	 * Receives on/off requests from rows: the switch reports only presses by the user, while the
	 * open and close buttons report true and false directly.
	 */
	public interface OnItemSwitchListener
	{
		public void onCheckedChanged(int s32Position, boolean isChecked);
	}
	
	private Context                          						 m_context;
	private LayoutInflater                                           m_inflater;
	
	/**
	 * Label color for every row; it is 0 until setTextColor is called.
	 */
	private int                                                      m_s32Color;
	/**
	 * Held by reference, so changes the caller makes to this list show up in getCount and in rows
	 * bound afterwards.
	 */
	private List<StructImageTextSwitch>                              m_listImageTextSwitch;
	
    private OnItemSwitchListener                                     m_onItemSwitchListener;
    
	public AdapterScene(Context context, List<StructImageTextSwitch> listImageTextSwitch)
    {
    	m_s32Color = 0;
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listImageTextSwitch = listImageTextSwitch;
    }

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows.
		if (m_listImageTextSwitch != null)
		{
			return m_listImageTextSwitch.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int s32Position)
	{
		// Returns the position itself, boxed, rather than the list entry; getItemId does the same.
		return s32Position;
	}

	@Override
	public long getItemId(int s32Position)
	{
		return s32Position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is not reused, so every call inflates a fresh row with no parent attached.
		View view = m_inflater.inflate(R.layout.item_scene, null);
		
		final int s32Position = position;
		StructImageTextSwitch stImageTextSwitch = m_listImageTextSwitch.get(s32Position);
		
		TextView  tvOption = (TextView)view.findViewById(R.id.tv_option);
		ImageView ivImage = (ImageView)view.findViewById(R.id.iv_image);
		Button btnOpen = (Button)view.findViewById(R.id.btn_open);
		Button btnClose = (Button)view.findViewById(R.id.btn_close);
		LinearLayout layoutManual = (LinearLayout)view.findViewById(R.id.layout_manual);
		Switch sw_enable = (Switch)view.findViewById(R.id.sw_enable);
		tvOption.setText(stImageTextSwitch.getOption());
		tvOption.setTextColor(m_s32Color);
		// An image id of 0 means no image, and the layout's default picture stays.
		if (0 != stImageTextSwitch.getImageId())
		{
			ivImage.setImageResource(stImageTextSwitch.getImageId());
		}
				
		sw_enable.setChecked(stImageTextSwitch.isEnable());
		// The position is stored on the view so the shared listener code can read the row index
		// from whichever switch fired.
		sw_enable.setTag(s32Position);
		sw_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean bIsCheck)
			{
				// Ignore programmatic changes, react only to user presses
				if (!compoundButton.isPressed())
				{
					return;
				}
				
				int s32Index = (int)compoundButton.getTag();
				if (m_onItemSwitchListener != null)
				{
					m_onItemSwitchListener.onCheckedChanged(s32Index, bIsCheck);
				}
				
				// The listener runs before the entry's enable flag changes, so during the callback
				// the list still holds the old value.
				m_listImageTextSwitch.get(s32Index).setEnable(bIsCheck);
			}
		});
		
		// Type 2 swaps the switch for the manual open/close buttons; every other type shows the
		// switch and hides the buttons.
		if (stImageTextSwitch.getType() == 2)
		{
			sw_enable.setVisibility(View.GONE);
			layoutManual.setVisibility(View.VISIBLE);
		}
		else
		{
			sw_enable.setVisibility(View.VISIBLE);
			layoutManual.setVisibility(View.GONE);
		}
		
		// The buttons report true or false but leave the entry's enable flag unchanged, unlike the
		// switch.
		btnOpen.setTag(s32Position);
		btnOpen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int s32Index = (int)view.getTag();
				if (m_onItemSwitchListener!= null)
				{
					m_onItemSwitchListener.onCheckedChanged(s32Index, true);
				}
			}
		});
		
		btnClose.setTag(s32Position);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int s32Index = (int)view.getTag();
				if (m_onItemSwitchListener!= null)
				{
					m_onItemSwitchListener.onCheckedChanged(s32Index, false);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Rows already on screen keep their old color until they are bound again.
	 */
	public void setTextColor(int s32Color)
	{
		m_s32Color = s32Color;
	}
	
    public void setOnItemSwitchListener(OnItemSwitchListener onItemSwitchListener)
    {
    	m_onItemSwitchListener = onItemSwitchListener;
    }
}
