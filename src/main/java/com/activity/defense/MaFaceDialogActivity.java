/*
 * Dialog that keeps the device id and FaceInfo list from its intent and offers three buttons. One
 * forwards both values to MaFaceDetailsActivity under the same extra keys and closes, one just
 * closes, and one stores false through SharedPreferencesUtil.savePushSwitchFace before closing. A
 * new intent replaces the stored values, so the forwarded list is always the latest one received.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bean.FaceInfo;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class MaFaceDialogActivity extends Activity implements View.OnClickListener {
    private String m_strDevId;
    private ArrayList<FaceInfo> m_listFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.dialog_face);
        ViewUtil.setViewListener(this, R.id.tv_to_view, this);
        ViewUtil.setViewListener(this, R.id.tv_know, this);
        ViewUtil.setViewListener(this, R.id.tv_no_prompt, this);
        initFaceInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFaceInfo(intent);
    }

    private void initFaceInfo(Intent intent) {
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Kept only to be forwarded unchanged; null if the extra is absent.
        m_listFace = (ArrayList<FaceInfo>) intent.getSerializableExtra("IT_DATA_KEY");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_view:
                // The details screen reads IT_DEV_ID and IT_DATA_KEY, so these keys must match
                // there.
                Intent intent = new Intent(this, MaFaceDetailsActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DATA_KEY", m_listFace);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_know:
                finish();
                break;
            case R.id.tv_no_prompt:
                // This is the only button that changes a stored setting.
                SharedPreferencesUtil.savePushSwitchFace(false);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Every button ends in finish, so each close path applies the zoom transition.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        super.finish();
    }
}
