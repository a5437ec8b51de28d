/*
 * Feeds a RecyclerView with rows built from one list of StructUserId entries, drawn in one of two
 * styles chosen once by the type argument. Type 0 stores the list as the top list and shows each
 * entry's type text and number on a background picked by row position. Any other type stores it as
 * the name list and shows the type text in black with the entry's icon instead of a number. Every
 * row uses the same layout and holder, and taps are reported by adapter position to the listener
 * given to setOnItemClickListner.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravilia.R;
import com.tech.struct.StructUserId;

import java.util.ArrayList;

public class AdaptQuery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction: 0 selects the top-list style and any other value the name-list style.
     * It also decides which of the two list fields every method reads.
     */
    private int m_type;
    /**
     * Only one of these two lists is assigned, depending on m_type, and the other stays null. Each
     * read must therefore sit behind the same m_type check.
     */
    private ArrayList<StructUserId> m_listTop;
    private ArrayList<StructUserId> m_listNameId;
    private Context m_context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListner(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdaptQuery(Context context, int type, ArrayList<StructUserId> listOption) {
        m_type = type;
        m_context = context;
        if (type == 0) {
            m_listTop = listOption;
        } else {
            m_listNameId = listOption;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(m_context)
                .inflate(R.layout.item_query_middle_new, parent, false);
        return new ViewHolderNormal(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderNormal viewHolderNormal = ((ViewHolderNormal) holder);
        if (m_type == 0) {
            // The background follows the row position, not the entry. Row 0 and row 1 each get
            // their own drawable, and every row from 2 on shares the third.
            if (position == 0) {
                viewHolderNormal.lyType.setBackgroundResource(R.drawable.new_style_report_ic_area);
            } else if (position == 1) {
                viewHolderNormal.lyType.setBackgroundResource(R.drawable.new_style_report_ic_user);
            } else {
                viewHolderNormal.lyType.setBackgroundResource(R.drawable.new_style_report_ic_dev);
            }
            StructUserId StructUserId = m_listTop.get(position);
            viewHolderNormal.tvName.setText(StructUserId.getType());
            viewHolderNormal.tvNum.setText(String.valueOf(StructUserId.getNum()));
            // In this style the icon slot is hidden and only the number is shown.
            viewHolderNormal.IvIcon.setVisibility(View.GONE);
        } else {
            viewHolderNormal.lyType.setBackgroundResource(R.drawable.linearlayout_pay_cencus);
            StructUserId StructUserId = m_listNameId.get(position);
            viewHolderNormal.tvName.setText(StructUserId.getType());
            viewHolderNormal.tvName.setTextColor(Color.BLACK);
            // In this style the number is hidden and the icon taken from the entry is shown
            // instead.
            viewHolderNormal.tvNum.setVisibility(View.GONE);
            viewHolderNormal.IvIcon.setVisibility(View.VISIBLE);
            viewHolderNormal.IvIcon.setImageResource(StructUserId.getIcon());
        }
    }


    @Override
    public int getItemCount() {
        if (m_type == 0) {
            return m_listTop.size();
        } else {
            return m_listNameId.size();
        }
    }


    /**
     * Looks up the row's child views once and attaches the click handler when the holder is
     * created, so binding only has to set their content.
     */
    public class ViewHolderNormal extends RecyclerView.ViewHolder {

        public LinearLayout lyType;
        public TextView tvName;
        public TextView tvNum;
        public ImageView IvIcon;

        public ViewHolderNormal(@NonNull View itemView) {
            super(itemView);
            lyType = itemView.findViewById(R.id.ly_type);
            tvName = itemView.findViewById(R.id.tv_type);
            tvNum = itemView.findViewById(R.id.textView_table);
            IvIcon = itemView.findViewById(R.id.iv_dev_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position is read at click time rather than captured at bind, so it
                        // matches the current data. NO_POSITION, for a row that is being removed
                        // or not yet laid out, is ignored.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(pos);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
