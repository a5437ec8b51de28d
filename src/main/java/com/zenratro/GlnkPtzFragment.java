/*
 * A fragment with four direction buttons that send pan/tilt move commands to a camera through the
 * host activity's player. onAttach keeps the host only if it is a MaBaseVideoActivity.
 * onCreateView inflates the layout and wires all four buttons to one shared listener. On a click,
 * the listener checks the host and the player and requires playback to be running; it then takes
 * the channel from the player's data source and sends the move. setPtzEnabled only greys out the
 * controls and relies on views that exist only after onCreateView.
 */
package com.zenratro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.activity.defense.MaBaseVideoActivity;
import com.quarevex.MaBaseFragment;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;

import glnk.client.GlnkChannel;
import glnk.io.GlnkCode;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkPlayer;

//GLNK摄像机控制
public class GlnkPtzFragment extends MaBaseFragment{
	
	private RelativeLayout m_rlActionControl;
	private Button m_btnTop;
	private Button m_btnBottom;
	private Button m_btnLeft;
	private Button m_btnRight;
	
	/**
	 * Null when the fragment is attached to any other activity type, and then every button click
	 * does nothing.
	 */
	private MaBaseVideoActivity m_videoActivity;
	
	/**
	 * One listener serves all four buttons and picks the direction from the clicked view's id.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (m_videoActivity == null) {
				return;
			}
			
			GlnkPlayer glnkPlayer = m_videoActivity.getGlnkPlayer();
			if (glnkPlayer == null) {
				return;
			}
			// When the video is not playing, the user gets a tip and no command is sent.
			if (!glnkPlayer.isPlaying()) {
				ToastUtil.showTips(R.string.video_open_please);
				return;
			}
			// The cast assumes the player's data source is a GlnkDataSource; any other type throws
			// ClassCastException here.
			GlnkDataSource glnkDataSource = (GlnkDataSource) glnkPlayer.getDataSource();
			GlnkChannel glnkChannel = glnkDataSource.getGlnkChannel();
			// PTZ direction command with action parameter 4
			switch (v.getId()) {
			case R.id.btn_top:
				glnkChannel.sendPTZCmd(GlnkCode.PTZCMD.PTZ_MV_UP, 4);
				break;
			case R.id.btn_bottom:
				glnkChannel.sendPTZCmd(GlnkCode.PTZCMD.PTZ_MV_DOWN, 4);
				break;
			case R.id.btn_left:
				glnkChannel.sendPTZCmd(GlnkCode.PTZCMD.PTZ_MV_LEFT, 4);
				break;
			case R.id.btn_right:
				glnkChannel.sendPTZCmd(GlnkCode.PTZCMD.PTZ_MV_RIGHT, 4);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Context activity) {
		// A host of another type leaves m_videoActivity unset, but the fragment still attaches
		// normally.
		if (activity instanceof MaBaseVideoActivity) {
			m_videoActivity = (MaBaseVideoActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_ptz, container, false);
		
		m_rlActionControl = (RelativeLayout) view.findViewById(R.id.rl_action_control);
		
		// The returned buttons are stored because setPtzEnabled disables them later.
		m_btnTop = ButtonUtil.setButtonListener(view, R.id.btn_top, m_onClickListener);
		m_btnBottom = ButtonUtil.setButtonListener(view, R.id.btn_bottom, m_onClickListener);
		m_btnLeft = ButtonUtil.setButtonListener(view, R.id.btn_left, m_onClickListener);
		m_btnRight = ButtonUtil.setButtonListener(view, R.id.btn_right, m_onClickListener);
		
		return view;
	}
	
	/**
	 * Only false has an effect: it swaps the background and disables all four buttons. true does
	 * nothing and does not re-enable them. Calling this before onCreateView throws
	 * NullPointerException, because the view fields are still null.
	 */
	public void setPtzEnabled(boolean isPtz) {
		if (!isPtz) {
			m_rlActionControl.setBackgroundResource(R.drawable.single_video_action_control_disable);
			m_btnTop.setEnabled(false);
			m_btnBottom.setEnabled(false);
			m_btnLeft.setEnabled(false);
			m_btnRight.setEnabled(false);
		}
	}
}
