/*
 * Builds the settings page from fragment_ma_setting and sends every row click to one onClick. Push
 * toggle and logout both call PushUtil.reqPushEnable and show m_dialogWait. The PushEnable reply
 * in m_handler closes that dialog, then exits the app or shows a toast, depending on m_bIsLogout.
 * Logout also arms m_timeoutHandler so the app exits with no reply, and cancelling the wait dialog
 * disarms it. Replies only reach m_handler after registerHandler has put it on NetManage.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaAccountInfoActivity;
import com.activity.defense.MaChangePasswordActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.dravilia.R;
import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

/**
 * The settings tab of StNewMainActivity, modelled on MaSettingFragment (whose host must be a
 * MaMainBaseActivity): local videos and screenshots, push switch, password, about, account
 * management and exit. Network configuration is not offered here: these screens reach it through
 * the add-device screen.
 */
public class StNewSettingFragment extends MaBaseFragment implements View.OnClickListener {
    /**
     * The one instance newInstance hands out; volatile so the unlocked read in double-checked
     * locking sees a fully built fragment.
     */
    private static volatile StNewSettingFragment m_fragment;
    /**
     * Built in onCreateView, so it is null until the view exists; shown while a PushEnable request
     * is pending.
     */
    private LoadingDialog m_dialogWait;
    /**
     * Read from SharedPreferencesUtil when the view is built and flipped on each tap of the push
     * row.
     */
    private boolean m_bIsPushOn;
    private ImageView m_ivPushSwitch;
    /**
     * Tells m_handler what a PushEnable reply answers: true after the exit dialog is confirmed,
     * false after a push-switch tap.
     */
    private boolean m_bIsLogout;
    /** Milliseconds to wait for the PushEnable reply after logout before quitting anyway. */
    private final int TIMEOUT_TIME = 5000;
    /**
     * what code of the delayed exit message; removing only this code drops the pending timeout and
     * nothing else.
     */
    private final int HANDLE_WHAT = 100;

    /**
     * Runs TIMEOUT_TIME ms after logout is confirmed and exits the app; it does so for any message
     * it receives, without checking what.
     */
    private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppUtil.exitApp(getActivity());
            return false;
        }
    });

    /**
     * The unlocked check skips synchronisation once an instance exists; the second check inside
     * the lock stops two threads from each building one.
     */
    public static StNewSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StNewSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            // Only clears the holder while it still points at this fragment, so a newer instance
            // is never dropped by an older one's teardown.
            m_fragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ma_setting, container, false);
        ((TextView) view.findViewById(R.id.tv_version)).setText(getString(R.string.app_description) + getVersionName());
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_video, this); // 本地视频
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_shot_screen, this); // 本地截屏
        ButtonUtil.setRelativeLayout(view, R.id.rl_push_switch, this); // 消息推送开关
        ButtonUtil.setRelativeLayout(view, R.id.rl_change_pwd, this); // 修改密码
        ButtonUtil.setRelativeLayout(view, R.id.rl_about, this); // 关于我们
        ButtonUtil.setButtonListener(view, R.id.btn_exit, this); // 退出
        view.findViewById(R.id.rl_wifi).setVisibility(View.GONE);
        // Only for user type 9 or that one account does the account-info row get this click
        // listener and become visible; otherwise it keeps the layout's own visibility.
        if (SharedPreferencesUtil.getUserType() == 9 || "20172017".equals(MaApplication.getAccount())) {
            ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        }

        m_ivPushSwitch = (ImageView) view.findViewById(R.id.iv_push_switch);
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        // The switch image follows the saved value, so it shows what the last tap stored.
        m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
        m_dialogWait = new LoadingDialog(getActivity());
        // Touching outside the wait dialog does not close it.
        m_dialogWait.setCanceledOnTouchOutside(false);
        m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Every cancel, including the one m_handler makes on a reply, removes a pending
                // logout timeout; cancelling the wait during logout therefore means the app does
                // not exit on its own.
                m_timeoutHandler.removeMessages(HANDLE_WHAT);
            }
        });
        return view;
    }

    /**
     * Package lookup for this app's own name; on NameNotFoundException the trace is printed and an
     * empty string returned.
     */
    private String getVersionName() {
        try {
            return " " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        // Stays null for rows handled in place (push switch, exit), so only navigation rows reach
        // startActivity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_local_video: // 本地视频
                intent = new Intent(getActivity(), MaLocalVideoActivity.class);
                break;
            case R.id.rl_local_shot_screen: // 本地截屏
                intent = new Intent(getActivity(), MaLocalShotScreenActivity.class);
                break;
            case R.id.rl_push_switch: // 消息推送开关
                // The new value is drawn and saved at once, before any reply arrives; the reply
                // itself only produces a toast in m_handler.
                m_bIsPushOn = !m_bIsPushOn;
                m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
                // Marks this request as a plain toggle; no timeout is armed, so the wait dialog
                // closes only on the reply or a cancel.
                m_bIsLogout = false;
                m_dialogWait.show();
                PushUtil.reqPushEnable(m_bIsPushOn);
                break;
            case R.id.rl_change_pwd: // 修改密码
                intent = new Intent(getActivity(), MaChangePasswordActivity.class);
                break;
            case R.id.rl_about: // 关于我们
                intent = new Intent(getActivity(), MaAboutActivity.class);
                break;
            case R.id.rl_account_info: // 前端账户管理
                intent = new Intent(getActivity(), MaAccountInfoActivity.class);
                break;
            case R.id.btn_exit: // 退出
                quitDialog();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 退出对话框: logout turns push off first; the app exits on the reply or after the timeout.
    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes first; the wait dialog then stays up until the
                // PushEnable reply or the timeout.
                dialog.cancel();
                m_dialogWait.show();
                // Armed before the request is sent, so the 5000 ms exit is already pending even if
                // the reply comes at once.
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                // Set before reqPushEnable so the reply is read as the logout answer.
                m_bIsLogout = true;
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // dismiss, unlike cancel, does not run the onCancel listener, so a pending logout timeout
        // survives the view being destroyed.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroyView();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_XML) {
                StructDocument structDocument = (StructDocument) msg.obj;
                String[] arrayLabels = structDocument.getArrayLabels();
                // Only replies whose last label is PushEnable are handled; other XML traffic on
                // the same NetManage passes through untouched.
                if ("PushEnable".equals(arrayLabels[arrayLabels.length - 1])) {
                    if (m_dialogWait.isShowing()) {
                        // cancel also runs the onCancel listener, which removes any pending
                        // timeout message.
                        m_dialogWait.cancel();
                    }
                    if (m_bIsLogout) {
                        // Removed here too, so the timeout cannot call exitApp a second time after
                        // this call.
                        m_timeoutHandler.removeMessages(HANDLE_WHAT);
                        AppUtil.exitApp(getActivity());
                    } else {
                        // For a plain toggle the reply is only shown as a toast built by XmlDevice
                        // from the document and labels.
                        XmlDevice.showXmlResultToastTips(structDocument.getDocument(), arrayLabels);
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void registerHandler() {
        // Until this runs, no server replies reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
