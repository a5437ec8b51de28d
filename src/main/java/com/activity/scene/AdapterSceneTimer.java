/*
 * Binds timer scene items to rows showing a time, seven weekday check boxes and either an area
 * action or a device action. The check boxes follow the characters of the item's W string. Items
 * with M equal to 0 are named from a system state chosen by D and list their area names; other
 * items are named from the device map and show a SwitchView. Rows are recycled through a view
 * holder. The row count is cached and refreshed only in notifyDataSetChanged, so changes to the
 * list need that call before they are counted.
 */
package com.activity.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.activity.scene.ReqLocalDevInfo.Dev;
import com.activity.scene.ReqLocalSceneItemInfo.Item;
import com.activity.scene.ReqLocalSceneItemInfo.Item.Where;
import com.dravilia.R;

import java.util.HashMap;
import java.util.List;

public class AdapterSceneTimer extends BaseAdapter
{
	private Context                     m_context;
	private LayoutInflater              m_inflater;
	
	private List<Item>                  m_listItem;
	private HashMap<Integer, String>    m_hmArea;
	private HashMap<String, Dev>        m_hmDev;
	/**
	 * Cached row count: 0 for a null list, otherwise updated only by the constructor and
	 * notifyDataSetChanged.
	 */
	private int                         m_s32Size;
    
	/**
	 * Package-private, so only classes in this package can build the adapter.
	 */
	AdapterSceneTimer(Context context, List<Item> listItem, HashMap<Integer, String> hmArea, HashMap<String, Dev> hmDev)
    {
        m_context = context;
        m_listItem = listItem;
		if (listItem == null)
		{
			m_s32Size = 0;
		}
		else
		{
			m_s32Size = listItem.size();
		}
        m_inflater = LayoutInflater.from(context);
        m_hmArea = hmArea;
		m_hmDev = hmDev;
    }

	@Override
	public int getCount()
	{
		return m_s32Size;
	}

	@Override
	public Object getItem(int s32Position)
	{
		return s32Position;
	}

	@Override
	public long getItemId(int s32Position)
	{
		return s32Position;
	}

	@Override
	public View getView(int s32Position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		// The seven weekday check boxes are looked up once per inflated row and kept in the holder
		// array in order w0 to w6.
		if (view == null)
		{
			view = m_inflater.inflate(R.layout.item_scene_edit, parent, false);
			
			holder = new ViewHolder();
            holder.tvName = (TextView)view.findViewById(R.id.tv_name);
			holder.tvTime = (TextView)view.findViewById(R.id.tv_time);
			holder.tvAreaNameTip = (TextView)view.findViewById(R.id.tv_area_name_tip);
			
			holder.cbWeek[0] = (CheckBox)view.findViewById(R.id.cb_w0);
			holder.cbWeek[1] = (CheckBox)view.findViewById(R.id.cb_w1);
			holder.cbWeek[2] = (CheckBox)view.findViewById(R.id.cb_w2);
			holder.cbWeek[3] = (CheckBox)view.findViewById(R.id.cb_w3);
			holder.cbWeek[4] = (CheckBox)view.findViewById(R.id.cb_w4);
			holder.cbWeek[5] = (CheckBox)view.findViewById(R.id.cb_w5);
			holder.cbWeek[6] = (CheckBox)view.findViewById(R.id.cb_w6);
			
			holder.tvArea = (TextView)view.findViewById(R.id.tv_area);
            holder.svStatus = (SwitchView)view.findViewById(R.id.sv_status);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		Item stItem = m_listItem.get(s32Position);
		
		holder.tvTime.setText(stItem.getT());
		// Each character of the week string flags one weekday ("1" = enabled)
		String sWeek = stItem.getW();
		// W may hold at most seven characters, one per box. A shorter string leaves the remaining
		// boxes as the recycled row had them. For example, "1000001" checks boxes 0 and 6 and
		// clears 1 to 5.
		for (int s32Index = 0; s32Index < sWeek.length(); s32Index++)
		{
			if (sWeek.substring(s32Index, s32Index + 1).equals("1"))
			{
				holder.cbWeek[s32Index].setChecked(true);
			}
			else
			{
				holder.cbWeek[s32Index].setChecked(false);
			}
		}
		
		// M equal to 0 means an area action: the device switch is hidden and the area line is
		// shown.
		if (stItem.getM() == 0)
		{
            holder.svStatus.setVisibility(View.GONE);

			// Only D values 1, 2 and 3 set a name; other values keep the recycled row's earlier
			// text.
			if (stItem.getD() == 1)
            {
                holder.tvName.setText(m_context.getString(R.string.all_system_disarm));
            }
            else if (stItem.getD() == 2)
            {
                holder.tvName.setText(m_context.getString(R.string.all_system_stay));
            }
            else if (stItem.getD() == 3)
            {
                holder.tvName.setText(m_context.getString(R.string.all_system_arm));
            }
			
			// Area names are joined with ", ", e.g. areas mapped to "Hall" and "Yard" give "Hall,
			// Yard". An id missing from the map adds "null".
			String sAreaName = "";
			for(int i = 0; i < stItem.getL().size(); i ++)
			{
				Where stWhere = stItem.getL().get(i);
				sAreaName += m_hmArea.get(stWhere.getA());
				if (i != stItem.getL().size() - 1)
				{
					sAreaName += ", ";
				}
			}
			
			holder.tvAreaNameTip.setVisibility(View.VISIBLE);
			holder.tvArea.setVisibility(View.VISIBLE);
			holder.tvArea.setText(sAreaName);
		}
		else
		{
            holder.svStatus.setVisibility(View.VISIBLE);
			holder.tvAreaNameTip.setVisibility(View.GONE);
			holder.tvArea.setVisibility(View.GONE);

			String sDevId = stItem.getI();
			Dev stDev = m_hmDev.get(sDevId);
			// For a device missing from the map, the name and switch keep the values from the
			// row's previous binding.
			if (stDev != null)
			{
				holder.tvName.setText(stDev.getN() + "(" + sDevId +")");

				if (m_hmDev.containsKey(sDevId)
						&& m_hmDev.get(sDevId) != null)
				{
					holder.svStatus.setData(stDev.getU(), stItem.getD());
				}
			}
		}

		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if (m_listItem != null)
        {
            m_s32Size = m_listItem.size();
        }

		super.notifyDataSetChanged();
	}

    private class ViewHolder
    {
        TextView                           tvName;
        TextView                           tvTime;
		TextView                           tvAreaNameTip;
		/**
		 * Index 0 to 6 lines up with the character positions of the item's W string.
		 */
		CheckBox[]                         cbWeek = new CheckBox[7];
		TextView                           tvArea;
        SwitchView                         svStatus;
    }
}
