package com.activity.defense;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.fragment.app.FragmentActivity;

import com.dravilia.R;
import com.tech.util.ViewUtil;

/**
 * Base of the app's ordinary screens. Their title bar carries a back button (ib_left) that
 * closes the screen.
 */
public abstract class MaBaseActivity extends FragmentActivity
{
	/**
	 * Subclasses call this after setContentView, so ib_left is already in the layout when the
	 * listener is set.
	 */
	protected void setBackButton()
	{
		ViewUtil.setViewListener(this, R.id.ib_left, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
