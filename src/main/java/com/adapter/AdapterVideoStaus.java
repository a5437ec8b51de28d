/*
 * Shows one row per video channel with its 1-based channel number, a connected/lost text and a
 * replay text. Both texts are read from two parallel untyped lists at the same index, and a new
 * row is inflated on every call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.R;

import java.util.List;

public class AdapterVideoStaus extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List m_listStatus;
    private List m_listReplay;


    public AdapterVideoStaus(Context context, List listStatus, List listReplay) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_listStatus = listStatus;
        this.m_listReplay = listReplay;
    }


    @Override
    public int getCount() {
        // The row count comes from the replay list. The status list is read at the same positions,
        // so it must be at least as long.
        return this.m_listReplay.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = m_inflater.inflate(R.layout.item_video_staus, null);
        ViewHolderStatus holder = new ViewHolderStatus();
        holder.tvCh = (TextView) rowView.findViewById(R.id.tv_ch);
        holder.tvStatus = (TextView) rowView.findViewById(R.id.tv_status);
        holder.tvReplay = (TextView) rowView.findViewById(R.id.tv_replay);
        holder.tvCh.setText("" + (position + 1));

        // equals(1) compares with a boxed Integer, so only an Integer element equal to 1 counts as
        // connected. A Long 1 or the string "1" shows the loss text.
        if (m_listStatus.get(position).equals(1)) {
            holder.tvStatus.setText(R.string.setting_video_connection_success);
        } else {
            holder.tvStatus.setText(R.string.setting_video_loss);
        }

        // Likewise, only an Integer 0 shows the no-replay text, and every other value shows the
        // record text.
        if (m_listReplay.get(position).equals(0)) {
            holder.tvReplay.setText(R.string.all_no_replay);
        } else {
            holder.tvReplay.setText(R.string.video_item_record);
        }
        return rowView;
    }


    class ViewHolderStatus {
        TextView tvCh;
        TextView tvStatus;
        TextView tvReplay;
    }
}
