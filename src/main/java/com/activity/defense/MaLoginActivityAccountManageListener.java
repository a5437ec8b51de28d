/*
 * Click listener bound to one MaLoginActivity: a click dismisses that activity's m_popupAccount,
 * then calls its gotoClass with MaAccountManagerActivity.
 */
package com.activity.defense;

import android.view.View;

/**
 * Account popup item: it closes the popup before opening account management.
 */
class MaLoginActivityAccountManageListener implements View.OnClickListener{
	
	private final MaLoginActivity loginActivity;
	
	MaLoginActivityAccountManageListener(final MaLoginActivity loginActivity){
		this.loginActivity = loginActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Dismissed before navigating, so the popup does not stay open over the login screen.
		loginActivity.m_popupAccount.dismiss();
		loginActivity.gotoClass(MaAccountManagerActivity.class);
	}

}
