package com.activity.wpro;

import android.view.View;

import com.activity.defense.MaAccountManagerActivity;

class WpLoginActivityClosure10
    implements View.OnClickListener
{

    WpLoginActivityClosure10(WpLoginActivity wploginactivity)
    {
        loginActivity = wploginactivity;
    }

    @Override
    public void onClick(View view)
    {
        // This requires m_popupAccount to be set when the click arrives. The popup is closed
        // before the account manager opens.
        loginActivity.m_popupAccount.dismiss();
        loginActivity.gotoClass(MaAccountManagerActivity.class);
    }

    final WpLoginActivity loginActivity;
}
