/*
 * Shows five image buttons that pick a video view mode and keeps exactly one of them highlighted.
 * A tap maps the button to an index from 0 to 4, grays that button while clearing the rest, then
 * passes the same index to the VideoBaseView handed in through setFishView. That view must be set
 * before the first tap, because onClick calls it without checking.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dravilia.R;
import com.tech.util.ViewUtil;
import com.view.VideoBaseView;

/**
 *  视角模式
 */
public class MaScreenModeFragment extends MaBaseFragment implements View.OnClickListener {
    /**
     * One button per mode, in index order: m_viewMode1 is index 0 and m_viewMode5 is index 4.
     */
    ImageButton m_viewMode1;
    ImageButton m_viewMode2;
    ImageButton m_viewMode3;
    ImageButton m_viewMode4;
    ImageButton m_viewMode5;
    /**
     * Supplied by setFishView and told about every mode change in onClick; it stays null until
     * that setter runs.
     */
    VideoBaseView m_videoBaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_screen_mode, container, false);

        // Registers this fragment as the click listener, and the cast expects the returned view to
        // be an ImageButton.
        m_viewMode1 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode1, this);
        m_viewMode2 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode2, this);
        m_viewMode3 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode3, this);
        m_viewMode4 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode4, this);
        m_viewMode5 = (ImageButton)ViewUtil.setViewListener(view, R.id.btn_mode5, this);

        // Starts with the first button highlighted, which matches the index onClick falls back to.
        setModeSelect(0);
        return view;
    }


    @Override
    public void onClick(View view) {
        // 默认第一种模式
        int index = 0;
        // Maps the clicked id to a mode index; btn_mode1, or any id not listed, keeps the default
        // 0.
        switch(view.getId()) {
            case R.id.btn_mode2: index = 1; break;
            case R.id.btn_mode3: index = 2; break;
            case R.id.btn_mode4: index = 3; break;
            case R.id.btn_mode5: index = 4; break;
        }

        // The highlight is updated before the view changes mode, so both always receive the same
        // index.
        setModeSelect(index);
        m_videoBaseView.changeMode(index);
    }

    /**
     * Grays the button at index and makes the other four transparent; for example, index 2 grays
     * only m_viewMode3.
     */
    public void setModeSelect(int index) {
        switch (index) {
            case 0:
                m_viewMode1.setBackgroundResource(R.color.base_gray);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;

            case 1:
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.base_gray);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;

            case 2:
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.base_gray);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;

            case 3:
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.base_gray);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;

            case 4:
                m_viewMode1.setBackgroundResource(R.color.transparent);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.base_gray);
                break;

            // Any index outside 0 to 4 is treated like 0, so the first button is highlighted.
            default:
                m_viewMode1.setBackgroundResource(R.color.base_gray);
                m_viewMode2.setBackgroundResource(R.color.transparent);
                m_viewMode3.setBackgroundResource(R.color.transparent);
                m_viewMode4.setBackgroundResource(R.color.transparent);
                m_viewMode5.setBackgroundResource(R.color.transparent);
                break;
        }
    }

    /**
     * Must be called before any mode button is clicked, since onClick forwards the chosen index
     * here.
     */
    public void setFishView(VideoBaseView videoBaseView) {
        m_videoBaseView = videoBaseView;
    }
}
