package com.activity.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activity.scene.ReqLocalDevInfo.Dev;
import com.activity.scene.ReqLocalSceneItemInfo.Item;
import com.dravilia.R;

import java.util.HashMap;
import java.util.List;

public class AdapterSceneRelate extends BaseAdapter
{
	private LayoutInflater              m_inflater;
	
	private List<Item>                  m_listItem;
	private HashMap<String, Dev>        m_hmDev;
	/**
	 * Cached row count, updated only in the constructor and in notifyDataSetChanged.
	 */
	private int                         m_s32Size;
	
    public AdapterSceneRelate(Context context, List<Item> listItem, HashMap<String, Dev> hmDev)
    {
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
		// A view holder is made once per inflated row and read back from the tag when the row is
		// recycled.
		if (view == null)
		{
			view = m_inflater.inflate(R.layout.item_scene_relate, parent, false);

			holder = new ViewHolder();
			holder.tvRelate = (TextView)view.findViewById(R.id.tv_relate);
            holder.tvAction = (TextView)view.findViewById(R.id.tv_action);
			holder.tvNum = (TextView)view.findViewById(R.id.tv_num);
            holder.svStatus = (SwitchView) view.findViewById(R.id.sv_status);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		
		Item stItem = m_listItem.get(s32Position);
		
		// Y is shown with an "s" suffix, e.g. 5 becomes "5s".
		holder.tvNum.setText(stItem.getY() + "" + "s");
		holder.tvRelate.setText(stItem.getO());
		// An unknown or null device leaves the action text and switch as the recycled row last had
		// them.
		if (m_hmDev.containsKey(stItem.getI())
				&& m_hmDev.get(stItem.getI()) != null)
		{
			holder.tvAction.setText(m_hmDev.get(stItem.getI()).getN() + "(" + stItem.getI() + ")");
			holder.svStatus.setData(m_hmDev.get(stItem.getI()).getU(), stItem.getD());
		}

		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// A null list keeps the earlier count before the list view is told to refresh.
		if (m_listItem != null)
		{
            m_s32Size = m_listItem.size();
		}
		super.notifyDataSetChanged();
	}

    private class ViewHolder
    {
        TextView                           tvRelate;
        TextView						   tvNum;
        TextView						   tvAction;
        SwitchView                         svStatus;
    }
}
