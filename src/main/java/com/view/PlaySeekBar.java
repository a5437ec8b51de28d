package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Playback progress bar of the video views: they set the progress in percent (0..100) as the
 * file plays; it only shows it, so touches do not move it.
 */
public class PlaySeekBar extends SeekBar
{
	public PlaySeekBar(Context context)
	{
		super(context);
	}

	public PlaySeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Returning false leaves every touch unhandled, so dragging never changes the progress.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
}
