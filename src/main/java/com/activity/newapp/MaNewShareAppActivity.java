/*
 * Shows the share-app dialog layout as a screen with a back button and the share title.
 */
package com.activity.newapp;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.dravilia.R;

/**
 * Comment：分享app
 * 
 */

public class MaNewShareAppActivity extends MaBaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_share_app);

		setBackButton();

		this.setTitle(R.string.share_app);

	}
}
