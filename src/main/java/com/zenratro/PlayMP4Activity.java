/*
 * Plays a local video file whose path arrives in the launching intent, using a VideoView with the
 * standard playback controls.
 */
package com.zenratro;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.activity.defense.MaBaseActivity;
import com.dravilia.R;

public class PlayMP4Activity extends MaBaseActivity {
    VideoView mVideoView;
    MediaController mMediaController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_frame);

        setBackButton();
        setTitle(R.string.setting_local_video);
        // The path comes from the IT_DATA_KEY string extra set by the caller.
        String strFilePath = getIntent().getStringExtra("IT_DATA_KEY");

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mMediaController = new MediaController(this);
        mVideoView.setVideoPath(strFilePath);
        mVideoView.setMediaController(mMediaController);
        // Seeks to the start before start(), so playback begins at the beginning of the file.
        mVideoView.seekTo(0);
        mVideoView.requestFocus();
        mVideoView.start();
    }
}
