/*
 * Shows the account info screen with optional rows that depend on the user. The QR code row
 * appears for normal users, and the map row appears for one hard-coded account. The activity is
 * its own click listener, and a click on the QR code row opens MaAccountInfoQrCodeActivity.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.MaApplication;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

public class MaAccountInfoActivity extends MaBaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_account_info);
        setTitle(R.string.account_info);
        setBackButton();
        if(SharedPreferencesUtil.getUserType() == TapDefined.USER_NORMAL){
            // ButtonUtil.setRelativeLayout is given this activity as the listener, and the row it
            // returns is then made visible.
            RelativeLayout rlQrCode =  ButtonUtil.setRelativeLayout(this,R.id.rl_qr_code, this);
            rlQrCode.setVisibility(View.VISIBLE);
        }

        if("20172017".equals(MaApplication.getAccount())) {
            RelativeLayout rlMap = ButtonUtil.setRelativeLayout(this, R.id.rl_map, this);
            rlMap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.rl_qr_code:
             intent = new Intent(this, MaAccountInfoQrCodeActivity.class);
            break;
        }
        // Ids without a case leave intent null, so nothing is started.
        if(intent != null){
            startActivity(intent);
        }
    }
}
