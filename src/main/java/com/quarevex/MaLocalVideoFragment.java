/*
 * Provides the record and screenshot buttons of a video screen and passes each press to the
 * hosting MaBaseVideoActivity. The host calls startRecord and stopRecord. While recording, a
 * self-reposting Handler message swaps the record icon between two drawables every 500 ms so it
 * blinks. stopRecord removes the pending message, which ends the loop, and restores the idle icon.
 * The host must be a MaBaseVideoActivity, because onAttach casts to it.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.tech.util.ViewUtil;

public class MaLocalVideoFragment extends Fragment implements View.OnClickListener {

    private MaBaseVideoActivity m_videoActivity;
    private ImageButton m_ibtnRecord;
    private boolean m_bIsRed;
    /**
     * Each message flips the icon and posts the next one 500 ms later, so a single message keeps
     * the blink going until removeMessages(0) stops it.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (m_bIsRed) {
                m_ibtnRecord.setImageResource(R.drawable.video_record_sel);
            } else {
                m_ibtnRecord.setImageResource(R.drawable.video_record_red);
            }
            m_bIsRed = !m_bIsRed;
            m_handler.sendEmptyMessageDelayed(0, 500);
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        // Any host context that is not a MaBaseVideoActivity fails this cast at attach time.
        m_videoActivity = (MaBaseVideoActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_loacl_video, container, false);
        // The record button is kept because the blink and stopRecord change its image.
        m_ibtnRecord = (ImageButton) ViewUtil.setViewListener(view, R.id.ibtn_record, this);
        ViewUtil.setViewListener(view, R.id.ibtn_shotscreen, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_record:
                m_videoActivity.videoRecord();
                break;

            case R.id.ibtn_shotscreen:
                m_videoActivity.videoShotScreen();
                break;

            default:
                break;
        }
    }

    public void startRecord() {
        // The first icon swap happens 500 ms after recording starts.
        m_handler.sendEmptyMessageDelayed(0, 500);
    }

    public void stopRecord() {
        // Removing the pending message ends the repost chain before the idle icon is set, so a
        // late message cannot overwrite it.
        m_handler.removeMessages(0);
        m_ibtnRecord.setImageResource(R.drawable.video_record);
    }
}
