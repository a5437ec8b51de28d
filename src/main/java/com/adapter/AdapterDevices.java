/*
 * Lists user IDs in a RecyclerView, showing each entry's ID, name and an online or offline icon.
 * Click and long-click events go to the listeners set through the two setters, along with the
 * row's layout position. The list reference is kept as given, and getItemCount reports 0 when it
 * is null.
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
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;

import java.util.ArrayList;

/**
 * 选择设备页面
 */
public class AdapterDevices extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private Context m_context;
	/**
	 * The listeners belong to this AdapterDevices instance only; its ViewHolderNormal reaches
	 * them as an inner class.
	 */
	private OnItemClickListener m_onItemClickListener;
	private OnItemLongClickListener m_onItemLongClickListener;
	private ArrayList<StructUserId> m_listUserId;
	
	public interface  OnItemClickListener {
		void onItemClick(View view, int position);
	}
	
	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}
	
	/**
	 * Holders read the field at click time, so a listener set later still applies to rows that are
	 * already bound.
	 */
	public void setOnItemClickListner(OnItemClickListener onItemClickListener) {
		m_onItemClickListener = onItemClickListener;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		m_onItemLongClickListener = onItemLongClickListener;
	}
	
	public AdapterDevices(Context context, ArrayList<StructUserId> listUserId) {
		LogUtil.d("AdapterDevices()");
		m_context = context;
		m_listUserId = listUserId;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroupParent, int s32ViewType) {
		// Inflating against the parent with attachToRoot false applies the parent's layout params
		// without adding the view twice, as RecyclerView requires.
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_device, viewGroupParent, false);
		return new ViewHolderNormal(view);
	}
	
	public class ViewHolderNormal extends RecyclerView.ViewHolder {

		public ImageView s_tvImage;
		public TextView s_tvId;
		public TextView s_tvName;
		
		public ViewHolderNormal(View viewItem) {
			super(viewItem);
			s_tvImage = (ImageView)viewItem.findViewById(R.id.iv_image);
			s_tvId = (TextView)viewItem.findViewById(R.id.tv_id);
			s_tvName = (TextView)viewItem.findViewById(R.id.tv_name);
			
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (m_onItemClickListener != null) {
						// getLayoutPosition is the position in the current layout, which can
						// briefly differ from the adapter position while updates are pending.
						m_onItemClickListener.onItemClick(view, getLayoutPosition());
					}
				}
			});
			
			itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					if (m_onItemLongClickListener != null) {
						m_onItemLongClickListener.onItemLongClick(view, getLayoutPosition());
					}
					// Returning true consumes the long press, so the plain click listener does not
					// also fire.
					return true;
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int s32Position) {
		ViewHolderNormal holderNormal = (ViewHolderNormal)viewHolder;
		holderNormal.s_tvId.setText("ID:" +  m_listUserId.get(s32Position).getId());
		holderNormal.s_tvName.setText(m_listUserId.get(s32Position).getName());
		// Only status 1 shows the online drawable, and any other value shows the offline one.
		if (m_listUserId.get(s32Position).getStatus() == 1) {
			holderNormal.s_tvImage.setBackgroundResource(R.drawable.st_eavs);
		} else {
			holderNormal.s_tvImage.setBackgroundResource(R.drawable.new_dev_ic_eavs_offline);
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives 0 items, so onBindViewHolder is never called for it. The size is
		// logged on every call.
		int retVal = 0;
		if (m_listUserId != null) {
			LogUtil.d("m_listUserId.size() = " + m_listUserId.size());
			retVal = m_listUserId.size();
		}
		return retVal;
	}
}
