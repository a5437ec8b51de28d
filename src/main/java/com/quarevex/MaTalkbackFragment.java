/*
 * Talkback controls over a video screen: the talk button shows the talkback overlay, starts
 * talkback in the host video activity and plays the TalkBack the host set through setTalkBack. The
 * audio button toggles video sound through the host and swaps its own icon with videoCtrlAudio.
 * m_videoActivity is set only when the host is a MaBaseVideoActivity, so on other hosts only the
 * overlay and TalkBack parts act. destroyTalkBack releases the TalkBack and leaves the field null.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.view.TalkBack;

/**
 * @function : 对讲控制打开关闭video声音，开始对讲结束对讲，销毁Fragment
 */
public class MaTalkbackFragment extends Fragment {
    private Button m_btnCtrlOpenAudio;
    private TalkBack m_talkBack;
    private MaBaseVideoActivity m_videoActivity;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int s32ViewId = v.getId();
            switch (s32ViewId) {
                case R.id.btn_talkback:             //对讲按钮
                    // The overlay is the holding screen's, also on the Android host's video screen,
                    // which is no video activity.
                    getActivity().findViewById(R.id.fl_talkback).setVisibility(View.VISIBLE);
                    if(null != m_videoActivity) {
                        m_videoActivity.startTalkback();
                    }
                    if(m_talkBack != null) {
                        m_talkBack.play();
                    }

                    break;

                case R.id.btn_ctrl_audio:           //打开关闭视频声音
                    // Sound can only be toggled while the video is playing; otherwise a tip asks
                    // the user to open the video.
                    if(m_videoActivity != null && m_videoActivity.getVideoView() != null && m_videoActivity.getVideoView().isPlay()) {
                        // The current state goes to ctrlAudio and the icon is set for the flipped
                        // state: with audio open (true), the button shows the closed icon.
                        boolean bOpenAudio = m_videoActivity.isOpenAudio();
                        m_videoActivity.ctrlAudio(bOpenAudio);
                        videoCtrlAudio(!bOpenAudio);
                    }
                    else {
                        ToastUtil.showTips(R.string.video_open_please);
                    }

                    break;
            }
        }
    };

    /**
     * m_videoActivity is set before super.onAttach, so it is already in place by the time the
     * later lifecycle callbacks run.
     */
    public void onAttach(Context context) {
        if(context instanceof MaBaseVideoActivity)
        {
            m_videoActivity = (MaBaseVideoActivity)context;
        }

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_talkback, container, false);
        ButtonUtil.setButtonListener(view, R.id.btn_talkback,   m_onClickListener);
        m_btnCtrlOpenAudio = ButtonUtil.setButtonListener(view, R.id.btn_ctrl_audio,  m_onClickListener);

        return view;
    }

    /**
     * Once the view exists, the icon is matched to the activity's current audio state.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if(null != m_videoActivity){
            videoCtrlAudio(m_videoActivity.isOpenAudio());
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @function : 设置对讲BackFragmentView
     * @param talkBack
     */
    public void setTalkBack(TalkBack talkBack) {
        this.m_talkBack = talkBack;
    }

    /**
     * @function : 销毁对讲MaTalkBackFragment
     */
    public void destroyTalkBack() {
        // Requires a TalkBack from setTalkBack; afterwards the field is null, so the talk button
        // skips play and setFullDuplex throws NullPointerException until a new one is set.
        m_talkBack.stop();

        m_talkBack.destroy();
        m_talkBack = null;

    }

    /**
     * @function : 控制视频声音的打开和关闭
     * @param bIsOpenAudio : true-open false-close
     */
    public void videoCtrlAudio(boolean bIsOpenAudio) {
        // Returns without changing the icon when the fragment is not added to an activity.
        if(!this.isAdded()){
            return;
        }

        //按声音状态切换按钮图标
        int audioResId;
        if(bIsOpenAudio){
            audioResId = R.drawable.replay_open_audio;
        }else{
            audioResId = R.drawable.replay_close_audio;
        }
        m_btnCtrlOpenAudio.setBackgroundResource(audioResId);
    }

    /**
     * @function : 控制是否全双工，打开对讲时调用
     * @param isFullDuplex : true 全双工    false 半双工
     */
    public void setFullDuplex(boolean isFullDuplex) {
        // Needs a TalkBack set through setTalkBack first.
        m_talkBack.setFullDuplex(isFullDuplex);
    }
}
