/*
 * A talkback and audio control panel shown inside a video screen. It keeps a reference to the host
 * activity only when that host is a MaBaseVideoActivity, and sends clicks on both of its buttons
 * through one shared listener that calls back into the host. The audio button's background follows
 * the host's isOpenAudio state: it is set once the activity is created and again after each audio
 * click. Under any other host the reference stays null and the click handling does nothing.
 */
package com.zenratro;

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

public class GlnkTalkbackFragment extends Fragment {
    private MaBaseVideoActivity           m_videoActivity;
    private Button                        m_btnCtrlOpenAudio;

    @Override
    public void onAttach(Context activity) {
        // Leaves m_videoActivity null for other hosts, which the null checks in the listener and
        // in onActivityCreated rely on.
        if(activity instanceof MaBaseVideoActivity) m_videoActivity = (MaBaseVideoActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_ma_talkback, container, false);

        ButtonUtil.setButtonListener(mainView, R.id.btn_talkback, m_onClickListener);
        // Only the audio button is kept, because its background is swapped later to show the audio
        // state.
        m_btnCtrlOpenAudio = ButtonUtil.setButtonListener(mainView, R.id.btn_ctrl_audio, m_onClickListener);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(null != m_videoActivity)
            videoCtrlAudio(m_videoActivity.isOpenAudio());     /*是否打开了音频*/
        super.onActivityCreated(savedInstanceState);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_talkback:
                    if(m_videoActivity != null){
                        m_videoActivity.findViewById(R.id.fl_talkback).setVisibility(View.VISIBLE);
                        // Opening talkback while the host reports audio as off calls the host's
                        // ctrlAudio with false.
                        if (!m_videoActivity.isOpenAudio()) {
                            m_videoActivity.ctrlAudio(false);
                        }
                    }

                    break;
                case R.id.btn_ctrl_audio:
                    if (m_videoActivity != null) {
                        m_videoActivity.ctrlAudio(m_videoActivity.isOpenAudio());
                        // Reads isOpenAudio again after ctrlAudio, so the icon shows whatever
                        // state the host ends up in rather than the state before the click.
                        videoCtrlAudio(m_videoActivity.isOpenAudio());
                    }
                    break;
            }
        }
    };

    public void videoCtrlAudio(boolean bIsOpenAudio) {
        // Skips the update while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        m_btnCtrlOpenAudio.setBackgroundResource(bIsOpenAudio ? R.drawable.replay_open_audio : R.drawable.replay_close_audio);
    }
}
