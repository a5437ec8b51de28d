/*
 * Feeds a RecyclerView with one row per StructNameId, showing a fixed point icon, the entry's id
 * and its name. onCreateViewHolder inflates item_on_off_line into a ViewHolderNormal, and
 * onBindViewHolder fills it by position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.tech.struct.StructNameId;

import java.util.ArrayList;

public class AdapterOnOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// 上下文环境
	private Context        m_context;
	private ArrayList<StructNameId> m_listNameId;
	
	public AdapterOnOffline(Context context, ArrayList<StructNameId> listNameId) {
		m_context     = context;
		m_listNameId  = listNameId;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the row take layout params from the
		// RecyclerView without being added to it; RecyclerView adds it itself.
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_on_off_line, parent, false);
		return new ViewHolderNormal(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates ViewHolderNormal.
		ViewHolderNormal viewHolderNormal = (ViewHolderNormal)holder;
		viewHolderNormal.s_tvImage.setImageResource(R.drawable.new_alarm_info_point);
		viewHolderNormal.s_tvId.setText(m_listNameId.get(position).getId());
		viewHolderNormal.s_tvName.setText(m_listNameId.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return m_listNameId.size();
	}

	public class ViewHolderNormal extends RecyclerView.ViewHolder {
		/**
		 * Field initializers run after super(itemView) returns, so itemView is already set when
		 * these lookups run.
		 */
		public ImageView s_tvImage =(ImageView)itemView.findViewById(R.id.iv_image);
		// 声明文本域
		public TextView s_tvName = (TextView)itemView.findViewById(R.id.tv_name);
		public TextView s_tvId = (TextView)itemView.findViewById(R.id.tv_id);
		public ViewHolderNormal(View itemView) {
			super(itemView);
		}
	}
}
