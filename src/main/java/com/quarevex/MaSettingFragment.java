/*
 * Builds the settings screen: the version label, entries that open other activities, Wi-Fi setup
 * dialogs, push-notification switches and logout. Switch states are read from and saved to
 * SharedPreferencesUtil. Turning push on or off, and logging out, both send a push-enable request
 * and show a wait dialog. m_handler, registered with NetManage, receives the PushEnable reply and
 * either shows a result toast or exits the app, depending on m_bIsLogout. For logout there is also
 * a five-second timer that exits the app if no reply arrives. A single shared instance comes from
 * newInstance and is cleared in onDestroy.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaAccountInfoActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaChangePasswordActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.activity.defense.MaMainBaseActivity;
import com.activity.panel.MaGestureLockManageActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.smart.MaWifiBluetoothConfigEsptouchActivity;
import com.dorvobex.MaApConfigDorvoBexActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

/**
 * 设置
 */
public class MaSettingFragment extends MaBaseFragment implements View.OnClickListener {
    /**
     * One shared instance; newInstance returns the same fragment once created, until it is
     * destroyed.
     */
    private static volatile MaSettingFragment m_fragment;
    /**
     * Set in onAttach; every dialog, intent and exit call uses it, so it must be set before
     * onCreateView runs.
     */
    private MaMainBaseActivity m_context; //主页面
    private LoadingDialog m_dialogWait;
    /**
     * In-memory copies of the two push switches, flipped on each tap; the general one is loaded
     * from preferences in onCreateView.
     */
    private boolean m_bIsPushOn, m_bIsPushOnFace;
    private ImageView m_ivPushSwitch, m_ivPushSwitchFace;
    private AlertDialog m_dialogConfigureWifi;
    /**
     * Decides what the PushEnable reply does: true means exit the app, false means show a result
     * toast.
     */
    private boolean m_bIsLogout;
    /**
     * Milliseconds the logout flow waits for the PushEnable reply before it exits anyway.
     */
    private final int TIMEOUT_TIME = 5000;
    /**
     * The message code used for the logout timeout; it is sent in quitDialog and removed on cancel
     * or on reply.
     */
    private final int HANDLE_WHAT = 100;
    private Handler m_timeoutHandler;

    public MaSettingFragment() {
        // Any message that reaches this handler exits the app; only the delayed HANDLE_WHAT
        // message from quitDialog is sent to it.
        m_timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AppUtil.exitApp(m_context);
                return false;
            }
        });
    }

    /**
     * Double-checked locking on the class together with the volatile field ensures only one
     * instance is created even when threads race.
     */
    public static MaSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaSettingFragment();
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
            m_fragment = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a MaMainBaseActivity; any other context makes this cast throw
        // ClassCastException.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_setting, container, false);
        ((TextView) view.findViewById(R.id.tv_version)).setText(getString(R.string.app_description) + getVersionName());
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_video, this); // 本地视频
        ButtonUtil.setRelativeLayout(view, R.id.rl_local_shot_screen, this); // 本地截屏
        ButtonUtil.setRelativeLayout(view, R.id.rl_wifi, this); // 智能配网
        ButtonUtil.setRelativeLayout(view, R.id.rl_push_switch, this); // 消息推送开关
        ButtonUtil.setRelativeLayout(view, R.id.rl_change_pwd, this); // 修改密码
        ButtonUtil.setRelativeLayout(view, R.id.rl_about, this); // 关于我们

        ButtonUtil.setButtonListener(view, R.id.btn_exit, this); // 退出
        // The account-management entry is shown only for user type 9 or for that one account
        // string; otherwise it stays as the layout sets it.
        if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())) {
            ButtonUtil.setRelativeLayout(view, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        }

        m_ivPushSwitch = (ImageView) view.findViewById(R.id.iv_push_switch);
        m_ivPushSwitchFace = (ImageView) view.findViewById(R.id.iv_push_switch_face);
        // Shows the stored general push state; the face switch icon is not refreshed here.
        getSwitchState();
        m_dialogWait = new LoadingDialog(m_context);
        m_dialogWait.setCanceledOnTouchOutside(false);
        // Cancelling the wait dialog removes the pending logout timeout, so the app does not exit
        // on its own after that.
        m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });

        // Returns false, so the long press is not consumed and is handled as it would be without a
        // listener.
        view.findViewById(R.id.iv_logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns a space plus the package's versionName (for example " 2.1"), or an empty string if
     * the package is not found.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = m_context.getPackageManager();
        // 获取当前应用的版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(m_context.getPackageName(), 0);
            return " " + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    // 获取开关状态
    private void getSwitchState() {
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
    }

    // 获取人脸开关状态
    private void getSwitchStateFace() {
        m_bIsPushOnFace = SharedPreferencesUtil.isPushSwitchFace();
        m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_local_video: // 本地视频
                intent = new Intent(m_context, MaLocalVideoActivity.class);
                break;
            case R.id.rl_local_shot_screen: // 本地截屏
                intent = new Intent(m_context, MaLocalShotScreenActivity.class);
                break;
            case R.id.rl_wifi: // 智能配网
                showConfigureWifiDialog();
                break;
            // The new state is saved locally before the server replies. The wait dialog stays up
            // until the PushEnable reply arrives in m_handler.
            case R.id.rl_push_switch: // 消息推送开关
                m_bIsPushOn = !m_bIsPushOn;
                m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
                // Cleared so that the PushEnable reply shows a toast instead of exiting the app.
                m_bIsLogout = false;
                m_dialogWait.show();
                PushUtil.reqPushEnable(m_bIsPushOn);
                break;
            // Changes only the local setting and reports success at once, without sending a
            // request or showing the wait dialog.
            case R.id.rl_push_switch_face: // 人脸推送开关
                m_bIsPushOnFace = !m_bIsPushOnFace;
                m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
                ToastUtil.showTips(R.string.all_ctrl_success);

                break;
            case R.id.rl_change_pwd: // 修改密码
                intent = new Intent(m_context, MaChangePasswordActivity.class);
                break;
            case R.id.btn_exit: // 退出
                quitDialog();
                break;
            case R.id.rl_about: // 关于我们
                intent = new Intent(m_context, MaAboutActivity.class);
                break;
            case R.id.rl_account_info: // 前端账户管理
                intent = new Intent(m_context, MaAccountInfoActivity.class);
                break;
            case R.id.rl_change_gesture_lock_pwd: // 修改手势密码
                intent = new Intent(m_context, MaGestureLockManageActivity.class);
                break;
            // These ids belong to the dialog built by showConfigureWifiDialog, so
            // m_dialogConfigureWifi is already set when they are clicked.
            case R.id.tv_smart:
                m_dialogConfigureWifi.dismiss();
                showSelectWifiConfigDialog();
                break;
            case R.id.tv_ap:
                m_dialogConfigureWifi.dismiss();
                showSelectWifiApDialog();
                break;
            case R.id.tv_Bluetooth:
                m_dialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaWifiBluetoothConfigEsptouchActivity.class);
                break;

            // 声波配网设备
            case R.id.tv_sound:
                m_dialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                break;
            case R.id.tv_ap_dorvobex: // DorvoBex AP配网
                m_dialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
                break;
        }
        // Stays null for the cases that only open dialogs or toggle switches, so no activity is
        // started for them.
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 智能配网对话框
    private void showConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, this); // Ap配网
        ViewUtil.setViewListener(view, R.id.tv_smart, this); // 智能配网
        ViewUtil.setViewListener(view, R.id.tv_sound, this).setVisibility(View.VISIBLE); // 声波配网
        view.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
        m_dialogConfigureWifi = builder.create();
        // Sets the custom view with zero spacing on every side.
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    // 选择主机类型
    private void showSelectWifiApDialog() {
        String[] items = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 选择主机类型
    private void showSelectWifiConfigDialog() {
        String[] items = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 退出对话框
    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                m_dialogWait.show();
                // The timer starts and m_bIsLogout is set before the request goes out, so a fast
                // reply is still handled as a logout.
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                m_bIsLogout = true;
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // Closes the wait dialog before the view goes away so it is not left showing over a
        // destroyed view.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }

        super.onDestroyView();
    }

    /**
     * Handles only CMD_XML messages whose last label is PushEnable; other replies fall through
     * untouched.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: // 命令响应
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arryLabels = structDocument.getArrayLabels();
                    // The last entry of the label path names the command this reply belongs to.
                    String label = arryLabels[arryLabels.length - 1];
                    if ("PushEnable".equals(label)) {
                        if (m_dialogWait.isShowing()) {
                            // cancel() also fires the wait dialog's cancel listener, which removes
                            // any pending logout timeout.
                            m_dialogWait.cancel();
                        }
                        if (m_bIsLogout) {
                            m_timeoutHandler.removeMessages(HANDLE_WHAT);
                            AppUtil.exitApp(m_context);
                        } else {
                            // For a switch toggle, shows a toast based on the result in the reply
                            // document.
                            XmlDevice.showXmlResultToastTips(document, arryLabels);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
