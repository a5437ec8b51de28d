/*
 * Channel picker for a video screen: it shows setChs' count of entries labelled "CH 1", "CH 2" and
 * so on in a horizontal list and highlights the selected one. Tapping an entry sends its
 * zero-based position to the handler given to registerHandler, so registerHandler must be called
 * before the list can be tapped. The replay button opens the replay screen with data from the host
 * activity, which must be a WpBaseVideoActivity.
 */
package com.activity.wpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaReplayActivity;
import com.quarevex.MaBaseChFragment;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.view.HorizontalListView;

/**
 * [channel]
 */
public class WpChFragment extends MaBaseChFragment {

    /**
     * Set only when the host is a WpBaseVideoActivity; getView and the replay button use it, so
     * with any other host it stays null.
     */
    private WpBaseVideoActivity m_videoActivity;
    private Handler m_handlerCh;
    /**
     * Drives getCount; with the default of 0 the list is empty.
     */
    private int m_s32ChCnt;
    /**
     * Zero-based index of the highlighted entry; the default of 0 highlights "CH 1".
     */
    private int m_s32ChSelect;
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;

    @Override
    public void onAttach(Context activity) {
        if (activity instanceof WpBaseVideoActivity) {
            m_videoActivity = (WpBaseVideoActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void registerHandler(Handler handlerCh) {
        m_handlerCh = handlerCh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vFragmentLayout = inflater.inflate(R.layout.fragment_wp_ch, container, false);

        ButtonUtil.setButtonListener(vFragmentLayout, R.id.btn_replay, m_onClickListener);

        HorizontalListView hlvArea = (HorizontalListView) vFragmentLayout.findViewById(R.id.hls_ch);
        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        hlvArea.setAdapter(m_horizontalListViewAdapterArea);
        hlvArea.setOnItemClickListener(m_onItemClickListenerArea);

        return vFragmentLayout;
    }

    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {
            // The position is the message's what value, with no other data: tapping "CH 3" sends
            // 2.
            m_handlerCh.sendEmptyMessage(s32Position);
        }
    };

    @Override
    public void setChs(int s32ChCnt) {
        // The count is stored and the list is refreshed once the adapter exists.
        m_s32ChCnt = s32ChCnt;
        if (m_horizontalListViewAdapterArea != null) {
            m_horizontalListViewAdapterArea.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with whatever count and selection were set while the view was hidden, including
        // setSelectCh changes, which do not refresh on their own.
        if (m_horizontalListViewAdapterArea != null) {
            m_horizontalListViewAdapterArea.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_replay:
                Intent intent = new Intent(m_videoActivity, MaReplayActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                // Passes the channel count from getVideoChs, not the selected channel; the base
                // class returns 0 unless overridden.
                intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
                intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                startActivity(intent);
                break;
            }
        }
    };

    public class HorizontalListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_s32ChCnt;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The label is
            // position + 1, so position 0 shows "CH 1".
            View view = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_ch, null);
            TextView textView = (TextView) view.findViewById(R.id.item_name);
            textView.setText("CH " + (position + 1));
            ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
            if (position == m_s32ChSelect) {
                imageView.setBackgroundResource(R.drawable.video_page_sel);
            } else {
                imageView.setBackgroundResource(R.drawable.selector_video_page);
            }
            return view;
        }
    }

    @Override
    public void setSelectCh(int s32ChSelect) {
        // Stores the index without redrawing; the highlight moves on the next refresh from setChs,
        // onResume or setSelectChView.
        m_s32ChSelect = s32ChSelect;
    }

    @Override
    public void setSelectChView(int s32ChSelect) {
        // An unchanged index skips the redraw, so after setSelectCh with the same value the list
        // keeps its old highlight until another refresh.
        if (m_s32ChSelect == s32ChSelect) {
            return;
        }
        m_s32ChSelect = s32ChSelect;
        if (m_horizontalListViewAdapterArea != null) {
            m_horizontalListViewAdapterArea.notifyDataSetChanged();
        }
    }

}
