/*
 * Wires the talkback tab's two buttons to the hosting WpBaseVideoActivity and to a TalkBack object
 * that the owner sets and clears from outside. The host is kept only when it is a
 * WpBaseVideoActivity; with any other host the buttons reach only the TalkBack. Each use of the
 * activity or the TalkBack is null-checked, so calls before setTalkBack or after destroyTalkBack
 * are ignored. The audio button's icon follows the activity's isOpenAudio state, both on creation
 * and after each toggle.
 */
package com.activity.wpro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.view.TalkBack;

/**
 * Talkback tab of the Wp video screen: start talkback, switch the video sound, full duplex.
 * The WpBaseVideoActivity twin of com.quarevex.MaTalkbackFragment.
 */
public class WpTalkbackFragment extends Fragment {
    private Button m_btnCtrlOpenAudio;
    /**
     * Null until setTalkBack is called, and null again after destroyTalkBack.
     */
    private TalkBack m_talkBack;
    private WpBaseVideoActivity m_videoActivity;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_talkback:             //对讲按钮
                    if (null != m_videoActivity) {
                        // The talkback overlay lives in the activity's layout, not the fragment's.
                        // It is shown before talkback starts.
                        m_videoActivity.findViewById(R.id.fl_talkback).setVisibility(View.VISIBLE);
                        m_videoActivity.startTalkback();
                    }
                    if (m_talkBack != null) {
                        m_talkBack.play();
                    }
                    break;

                case R.id.btn_ctrl_audio:           //打开关闭视频声音
                    if (m_videoActivity != null) {
                        // The icon is refreshed from isOpenAudio read after ctrlAudio, so it shows
                        // whatever state ctrlAudio left behind.
                        m_videoActivity.ctrlAudio(m_videoActivity.isOpenAudio());
                        videoCtrlAudio(m_videoActivity.isOpenAudio());
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // With any other host m_videoActivity stays null, and every activity step in this class is
        // skipped.
        if (context instanceof WpBaseVideoActivity) {
            m_videoActivity = (WpBaseVideoActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_talkback, container, false);
        ButtonUtil.setButtonListener(view, R.id.btn_talkback, m_onClickListener);
        // Kept so videoCtrlAudio can change this button's background later.
        m_btnCtrlOpenAudio = ButtonUtil.setButtonListener(view, R.id.btn_ctrl_audio, m_onClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (null != m_videoActivity) {
            // Sets the icon to the activity's current audio state once the fragment's view exists.
            videoCtrlAudio(m_videoActivity.isOpenAudio());
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void setTalkBack(TalkBack talkBack) {
        m_talkBack = talkBack;
    }

    public void destroyTalkBack() {
        m_talkBack = null;
    }

    /**
     * @param bIsOpenAudio : true-open false-close
     */
    public void videoCtrlAudio(boolean bIsOpenAudio) {
        // Calls from the activity while the fragment is not added return without touching the
        // button.
        if (!isAdded()) {
            return;
        }
        m_btnCtrlOpenAudio.setBackgroundResource(bIsOpenAudio ? R.drawable.replay_open_audio : R.drawable.replay_close_audio);
    }

    /**
     * @param isFullDuplex : true 全双工    false 半双工
     */
    public void setFullDuplex(boolean isFullDuplex) {
        // Ignored when no TalkBack is set.
        if (m_talkBack != null) {
            m_talkBack.setFullDuplex(isFullDuplex);
        }
    }
}
