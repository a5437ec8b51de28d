/*
 * Shows a video view handed in by the caller inside the layout_video container. setReal may run
 * before or after the layout is inflated. If it runs before, the view is only stored, and
 * onActivityCreated later moves it into the container.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.view.VideoBaseView;

public class MaRealIpcFragment extends Fragment{
	private LinearLayout m_layoutVideo;
	private VideoBaseView m_realView;
	private MaBaseVideoActivity m_maVideoActivity;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// m_maVideoActivity stays null when the host is some other activity.
		if(context instanceof MaBaseVideoActivity){
			m_maVideoActivity=(MaBaseVideoActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_real, container, false);
		m_layoutVideo=(LinearLayout)view.findViewById(R.id.layout_video);

		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(m_realView!=null){
			// A view can have only one parent, so it is removed from its previous container before
			// being added here.
			if(m_realView.getParent()!=null)
				((ViewGroup)m_realView.getParent()).removeView(m_realView);
			m_layoutVideo.addView(m_realView);
		}
	}

	/**
	 * Detaches the old view from its parent before replacing it. The new view is added to
	 * m_layoutVideo here if the layout exists, otherwise in onActivityCreated.
	 */
	public void setReal(VideoBaseView videoBaseView){
		if((m_realView!=null)&&(m_realView.getParent()!=null)){
			((ViewGroup)m_realView.getParent()).removeView(m_realView);
		}
		m_realView=videoBaseView;

		videoBaseView.setShowBorder(false);
		if(m_layoutVideo!=null)
			m_layoutVideo.addView(videoBaseView);
	}
}
