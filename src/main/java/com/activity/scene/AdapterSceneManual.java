/*
 * Binds manual scene items to list rows, using view holders so recycled rows are refilled instead
 * of inflated again. Each Item shows its Y value as a number. Items with M equal to 0 are labelled
 * with a system state chosen by D and list their area names from the area map. Any other item is
 * labelled from the device map and shows a SwitchView. The row count is cached and refreshed only
 * in notifyDataSetChanged, so a change to the list is not counted until that method is called.
 */
package com.activity.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activity.scene.ReqLocalDevInfo.Dev;
import com.activity.scene.ReqLocalSceneItemInfo.Item;
import com.activity.scene.ReqLocalSceneItemInfo.Item.Where;
import com.dravilia.R;

import java.util.HashMap;
import java.util.List;

public class AdapterSceneManual extends BaseAdapter
{
	private Context                     m_context;
	private LayoutInflater              m_inflater;
	
	private List<Item>                  m_listItem;
	private HashMap<Integer, String>    m_hmArea;
	private HashMap<String, Dev>        m_hmDev;
	/**
	 * Cached row count: set from the list in the constructor and updated only in
	 * notifyDataSetChanged, or 0 when the list was null.
	 */
	private int                         m_s32Size;
    
    public AdapterSceneManual(Context context, List<Item> listItem, HashMap<Integer, String> hmArea, HashMap<String, Dev> hmDev)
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
		// A first-time row is inflated and its child views are looked up once; a recycled row
		// brings its holder back through the tag.
		if (view == null)
		{
			view = m_inflater.inflate(R.layout.item_scene_manual, parent, false);

			holder = new ViewHolder();
			holder.tvName = (TextView)view.findViewById(R.id.tv_name);
			holder.tvNum = (TextView)view.findViewById(R.id.tv_num);
			holder.tvAreaTip = (TextView)view.findViewById(R.id.tv_area_tip);
			holder.tvArea = (TextView)view.findViewById(R.id.tv_area);
            holder.svStatus = (SwitchView) view.findViewById(R.id.sv_status);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		
		Item stItem = m_listItem.get(s32Position);
		
		holder.tvNum.setText(stItem.getY() + "");
		// M equal to 0 marks an area item: it shows the area line and hides the device switch.
		if (stItem.getM() == 0)
		{
			// Only D values 1, 2 and 3 set a name; any other D leaves whatever text the recycled
			// row last held.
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

			String sAreaName = "";
			// Area names are joined with ", " between them, e.g. areas 1 and 4 mapped to "Hall"
			// and "Yard" give "Hall, Yard". An area id absent from the map is appended as "null".
			for(int i = 0; i < stItem.getL().size(); i ++)
			{
				Where stWhere = stItem.getL().get(i);
				sAreaName += m_hmArea.get(stWhere.getA());
				if (i != stItem.getL().size() - 1)
				{
					sAreaName += ", ";
				}
			}

			holder.tvArea.setText(sAreaName);
			holder.tvAreaTip.setVisibility(View.VISIBLE);
			holder.tvArea.setVisibility(View.VISIBLE);
            holder.svStatus.setVisibility(View.GONE);
		}
		else
		{
			String sDevId = stItem.getI();

			holder.tvAreaTip.setVisibility(View.GONE);
			holder.tvArea.setVisibility(View.GONE);
            holder.svStatus.setVisibility(View.VISIBLE);

			// When the device id is missing from the map, or maps to null, the name and switch
			// keep the values from the row's previous binding.
			if (m_hmDev.containsKey(sDevId)
					&& m_hmDev.get(sDevId) != null)
			{
				Dev stDev = m_hmDev.get(sDevId);
				// The SwitchView takes the device's U value together with the item's own D value.
				holder.svStatus.setData(stDev.getU(), stItem.getD());
				holder.tvName.setText(stDev.getN() + "(" + sDevId + ")");
			}
		}
		
		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// A null list keeps the previous count instead of resetting it.
		if (m_listItem != null)
		{
            m_s32Size = m_listItem.size();
		}

		super.notifyDataSetChanged();
	}

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder
    {
        TextView                           tvName;
        TextView						   tvNum;
        TextView						   tvAreaTip;
        TextView						   tvArea;
        SwitchView                         svStatus;
    }
}
