/*
 * Shows the host activity's channels in a grid and reports taps to a handler given by the caller.
 * setChs, setSelectCh and registerHandler have to be called before onCreateView and the first tap,
 * because the adapter is built from m_s32ChCnt there and each tap is sent to m_handlerCh. Later
 * selection changes go through setSelectChView, which refreshes the adapter, and onResume applies
 * the stored selection again.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.activity.defense.MaBaseVideoActivity;
import com.adapter.AdapterCh;
import com.dravilia.R;

/**
 * Ma Ch Fragment. 
 */

public class MaChFragment extends MaBaseChFragment {
    /**
     * Host activity, used as the adapter's context.
     */
    private MaBaseVideoActivity m_videoActivity;
    private int m_s32ChCnt;
    private int m_s32ChSelect;
    private AdapterCh m_adapterCh;
    private Handler m_handlerCh;


    @Override
    public void onAttach(Context context) {
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void registerHandler(Handler handlerCh) {
        m_handlerCh = handlerCh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_ch, container, false);
        GridView gvCh = (GridView) view.findViewById(R.id.gv_ch);
        // 点击GridView的每个图标无变化
        ColorDrawable drawable = new ColorDrawable(
                Color.TRANSPARENT);
        gvCh.setSelector(drawable);
        // The channel count is read only here; a later setChs changes the field but not this
        // adapter.
        m_adapterCh = new AdapterCh(m_videoActivity, m_s32ChCnt);
        gvCh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int s32Position, long id) {
                // The tapped grid position is sent as the message code, so position 0 arrives as
                // msg.what 0.
                m_handlerCh.sendEmptyMessage(s32Position);
            }
        });

        gvCh.setAdapter(m_adapterCh);
        return view;
    }

    @Override
    public void setChs(int s32ChCnt) {
        m_s32ChCnt = s32ChCnt;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_adapterCh != null) {
            m_adapterCh.setSelect(m_s32ChSelect);
            m_adapterCh.notifyDataSetChanged();
        }
    }

    @Override
    public void setSelectCh(int s32ChSelect) {
        m_s32ChSelect = s32ChSelect;
    }

    @Override
    public void setSelectChView(int s32ChSelect) {
        // The same channel returns early, which skips a needless adapter refresh.
        if (m_s32ChSelect == s32ChSelect) {
            return;
        }

        m_s32ChSelect = s32ChSelect;
        // Before onCreateView the adapter is null, so only the field is stored and onResume
        // applies it later.
        if (m_adapterCh != null) {
            m_adapterCh.setSelect(m_s32ChSelect);
            m_adapterCh.notifyDataSetChanged();
        }
    }
}
