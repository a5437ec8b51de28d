/*
 * Shows a portrait prompt inviting the user to add a device, with a back button and an add button
 * that opens MaSelectAddDevActivity and then closes this screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

public class MaPromptAddDevActivity extends MaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_ma_nrompt_add_dev);

        ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_add_dev, m_onClickListener);

        // Saved as soon as the screen is created, so the prompt counts as shown whichever button
        // is pressed, or if the screen is left some other way.
        SharedPreferencesUtil.saveShowedPromptAddDev(true);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;

                case R.id.btn_add_dev:
                    Intent intent = new Intent(MaPromptAddDevActivity.this, MaSelectAddDevActivity.class);
                    startActivity(intent);
                    // Finishing after the start removes the prompt, so going back from device
                    // selection does not return here.
                    finish();
                    break;
            }
        }
    };
}
