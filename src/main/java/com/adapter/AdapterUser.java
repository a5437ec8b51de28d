/*
 * RecyclerView adapter that lists users from a caller-supplied list, showing "ID:" plus the id and
 * the name in each row. Click and long-click handlers are attached once per holder. They read the
 * adapter's listener fields only when a click happens, so a listener set or replaced after holders
 * exist still receives events. Only one view type is created.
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

import java.util.ArrayList;

/**
 * 用户列表Adapter
 */

public class AdapterUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context m_context;
    private ArrayList<StructUserId> m_listNameId;
    /**
     * The listeners belong to this AdapterUser instance only.
     */
    private onItemClickListener onItemClickListener;
    private onItemLongClickListener onItemLongClickListener;

    /**
     * Passing null is allowed: clicks then reach no one, because the handler checks for null.
     */
    public void setOnItemClickListner(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public AdapterUser(Context context, ArrayList<StructUserId> arrayList) {
        this.m_context = context;
        m_listNameId = arrayList;
    }

    //创建一个展开list的viewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroupParent, int s32ViewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params.
        // RecyclerView then attaches the view itself.
        View nView = LayoutInflater.from(m_context).inflate(R.layout.item_user, viewGroupParent,false);
        return new ViewHolderNormal(nView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int s32Position) {
        // The cast holds because onCreateViewHolder builds ViewHolderNormal for every view type.
        ViewHolderNormal holder = (ViewHolderNormal) viewHolder;
        // An entry whose id is 5 shows "ID:5".
        holder.s_tvId.setText("ID:" + m_listNameId.get(s32Position).getId());
        holder.s_tvName.setText(m_listNameId.get(s32Position).getName());
    }

    @Override
    public int getItemCount() {
        return m_listNameId.size();
    }

    /**
     * Inner class, so clicks reach the listeners of the adapter that created this holder.
     */
    public class ViewHolderNormal extends RecyclerView.ViewHolder {
        public ImageView s_tvImage;
        public TextView s_tvId;
        public TextView s_tvName;

        public ViewHolderNormal(View viewItem) {
            super(viewItem);
            s_tvImage = (ImageView) itemView.findViewById(R.id.iv_image);
            s_tvId = (TextView) itemView.findViewById(R.id.tv_id);
            s_tvName = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                //点击
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read at click time, so it reports the row's
                        // position as last laid out rather than the position at bind time.
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                //长按
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(view, getLayoutPosition());
                    }
                    // Returns true even with no listener set, so the long press is consumed and no
                    // ordinary click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Receives the clicked row view and its layout position.
     */
    public interface onItemClickListener {
        void onItemClick(View view, int s32Position);
    }

    /**
     * Receives the long-pressed row view and its layout position. The press is consumed whatever
     * this does.
     */
    public interface onItemLongClickListener {
        void onItemLongClick(View view, int s32Position);
    }


}
