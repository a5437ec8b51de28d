/*
 * Click listener bound to one WpLoginActivity: it dismisses m_popupAccount first, then opens
 * MaAccountManagerActivity through the activity's gotoClass.
 */
package com.activity.wpro;

import android.view.View;

import com.activity.defense.MaAccountManagerActivity;

class WpLoginActivityAccountManageListener
    implements View.OnClickListener
{

    WpLoginActivityAccountManageListener(WpLoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view)
    {
        loginActivity.m_popupAccount.dismiss();
        loginActivity.gotoClass(MaAccountManagerActivity.class);
    }

    final WpLoginActivity loginActivity;
}
