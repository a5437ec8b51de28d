/*
 * Shows the about screen: the app description with the version name appended, and a text label for
 * the NAT type reported by NetManageAll. A long touch on the logo opens an info dialog with three
 * rows. One row opens LogcatActivity, one shows push token details, and one closes the dialog. A
 * single shared click listener handles all three rows and dismisses m_dialogAppInfo first. The
 * agreement text has a click listener that opens the user dialog, but the text itself is set to
 * GONE.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.AppUtil;
import com.util.PermissionUtil;
import com.view.LongTouchImageView;

public class MaAboutActivity extends MaBaseActivity {
    /**
     * Replaced each time showEditDeviceDialog runs. The click listener and onDestroy both act on
     * the latest instance.
     */
    private AlertDialog m_dialogAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_about);
        setBackButton();
        setTitle(R.string.setting_about_us);
        LongTouchImageView ivLogo = (LongTouchImageView) findViewById(R.id.iv_logo);
        TextView tvStatus = (TextView) findViewById(R.id.tv_p2p_status);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        String strAbout = getString(R.string.app_description) + AppUtil.getVersionName();
        tvContent.setText(strAbout);

        // Passes 5 * 1000 as the touch duration; how that value is measured is defined by
        // LongTouchImageView.
        ivLogo.setClickTime(5 * 1000);
        ivLogo.setMyLongTouchListener(new LongTouchImageView.OnMyLongTouchListener() {
            @Override
            public void onMyLongTouch() {
                showEditDeviceDialog();
            }
        });

        // Codes 0 to 3 map to fixed labels. Any other value leaves the status text as it was.
        int nAttType = NetManageAll.getSingleton().getNatType();
        switch (nAttType) {
            case 0: {
                tvStatus.setText("P2P unknown");
            }
            break;
            case 1: {
                tvStatus.setText("P2P IP-Restricted Cone type");
            }
            break;
            case 2: {
                tvStatus.setText("P2P Port-Restricted Cone type");
            }
            break;
            case 3: {
                tvStatus.setText("P2P Symmetric  Cone type");
            }
            break;
            default:
                break;
        }

        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.setVisibility(View.GONE);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.showUserDialog(MaAboutActivity.this);
            }
        });
    }

    //技术支持 电话
    private void showTechnicalSupportDialog() {
        // Asks for confirmation, then opens the dialer with a fixed number filled in. ACTION_DIAL
        // only fills in the number and does not place the call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.dialog_call_technical_support);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "12345678901"));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    /**
     * Every branch dismisses m_dialogAppInfo first. This listener is attached only to views inside
     * that dialog, so the field is already set whenever it fires.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_log_info:
                    m_dialogAppInfo.dismiss();
                    startActivity(new Intent(MaAboutActivity.this, LogcatActivity.class));
                    break;
                case R.id.tv_push_info:
                    m_dialogAppInfo.dismiss();
                    showPushInfoDialog();
                    break;
                case R.id.tv_cancel:
                    m_dialogAppInfo.dismiss();
                    break;
            }
        }
    };

    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout is inflated with a null parent and then set on the dialog with zero spacing
        // on every side, so the custom layout fills the dialog.
        View view = View.inflate(this, R.layout.dialog_app_info, null);
        ViewUtil.setViewListener(view, R.id.tv_push_info, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_log_info, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_dialogAppInfo = builder.create();
        m_dialogAppInfo.setView(view, 0, 0, 0, 0);
        m_dialogAppInfo.show();
    }

    private void showPushInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Joins the push token and the push number into a two-line message.
        String strInfo = "PushToken = " + AppUtil.getPushToken() + "\n" + "Pem = " + AppUtil.getPushNum();
        builder.setMessage(strInfo);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids a
        // leaked-window error.
        if (m_dialogAppInfo != null && m_dialogAppInfo.isShowing()) {
            m_dialogAppInfo.dismiss();
        }
        super.onDestroy();
    }
}
