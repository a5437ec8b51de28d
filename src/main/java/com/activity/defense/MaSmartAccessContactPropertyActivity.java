/*
 * Shows the contact-property screen from its layout with a back button and a fixed title, and uses
 * no intent data.
 */
package com.activity.defense;

import android.os.Bundle;

import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaSmartAccessContactPropertyActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_contact_property);
		setBackButton();
		setTitle("联系物业");
	}
}
