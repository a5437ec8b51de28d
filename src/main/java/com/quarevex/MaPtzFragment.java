/*
 * Shows a four-way pan/tilt pad for the video of the hosting activity. The host sets the enabled
 * flag with setPtzEnabled before the activity is created, and onActivityCreated then enables or
 * disables the pad and switches its background. A press forwards the matching direction to the
 * host's video view, but only while that video is playing; otherwise it shows a tip asking the
 * user to open the video. Hosts that are not a MaBaseVideoActivity get a pad that ignores presses.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.view.VideoBaseView;

public class MaPtzFragment extends MaBaseFragment {

    private Button m_btnTop;
    private Button m_btnBottom;
    private Button m_btnLeft;
    private Button m_btnRight;
    /**
     * Read only in onActivityCreated, so a change made after that point does not update the
     * buttons or background.
     */
    private boolean m_bIsPtzEn;
    private MaBaseVideoActivity m_videoActivity;
    private RelativeLayout m_rlActionControl;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With any other host, m_videoActivity stays null and the click listener ignores every
        // press.
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_ptz, container, false);
        m_rlActionControl = (RelativeLayout) view.findViewById(R.id.rl_action_control);
        m_btnTop = ButtonUtil.setButtonListener(view, R.id.btn_top, m_onClickListener);
        m_btnBottom = ButtonUtil.setButtonListener(view, R.id.btn_bottom, m_onClickListener);
        m_btnLeft = ButtonUtil.setButtonListener(view, R.id.btn_left, m_onClickListener);
        m_btnRight = ButtonUtil.setButtonListener(view, R.id.btn_right, m_onClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The background and all four buttons follow the same flag, so the pad looks and acts
        // disabled together.
        m_rlActionControl.setBackgroundResource(m_bIsPtzEn ? R.drawable.single_video_action_control :
                R.drawable.single_video_action_control_disable);
        m_btnTop.setEnabled(m_bIsPtzEn);
        m_btnBottom.setEnabled(m_bIsPtzEn);
        m_btnLeft.setEnabled(m_bIsPtzEn);
        m_btnRight.setEnabled(m_bIsPtzEn);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m_videoActivity != null) {
                VideoBaseView videoView = m_videoActivity.getVideoView();
                // Commands are sent only while the video plays; otherwise the user gets a tip
                // instead of a silent no-op.
                if (videoView.isPlay()) {
                    switch (view.getId()) {
                        case R.id.btn_bottom:
                            videoView.setPtzBottom();
                            break;

                        case R.id.btn_left:
                            videoView.setPtzLeft();
                            break;

                        case R.id.btn_right:
                            videoView.setPtzRight();
                            break;

                        case R.id.btn_top:
                            videoView.setPtzTop();
                            break;
                    }
                } else {
                    ToastUtil.showTips(R.string.video_open_please);
                }
            }
        }
    };

    /**
     * Only stores the flag; it is applied when onActivityCreated runs.
     */
    public void setPtzEnabled(boolean bIsPtzEn) {
        m_bIsPtzEn = bIsPtzEn;
    }
}
