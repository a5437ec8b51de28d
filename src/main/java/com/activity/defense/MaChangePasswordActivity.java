/*
 * Lets the logged-in user change their account password. On creation it registers m_handler with
 * the NetManage singleton and sends GetAccountInfo for the current account. The reply fills
 * hmUserInfo and m_strReqOldPass. Pressing commit runs verifyInput, which checks the three fields
 * against that stored password. If every check passes, regChangePass sends ModifyAccountInfo
 * carrying the whole record with only the password replaced. A successful reply updates the saved
 * logins through saveAccount and closes the screen; a failed one hides the wait dialog and shows a
 * failure tip.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class MaChangePasswordActivity extends MaBaseActivity {

    private LoadingDialog m_dialogWait;
    private EditText m_etOldPassword;
    private EditText m_etNewPassword;
    private EditText m_etAgainNewPassword;

    /**
     * Record taken from the first Ln entry of the GetAccountInfo reply. It stays null until that
     * reply succeeds with at least one entry, and verifyInput refuses to submit while it is null.
     */
    private HashMap<String, Object> hmUserInfo;
    /**
     * Current password decoded from the record's Psw value. The old-password field must match it
     * exactly; it is null until the account reply arrives.
     */
    private String m_strReqOldPass;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_commit:
                    verifyInput();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_change_password);
        setBackButton();
        setTitle(R.string.forget_change_password);
        initView();

        m_dialogWait = new LoadingDialog(this);

        // Registered before getUserInfo sends its request, so the reply reaches m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate registration each time the screen comes back to the front, since
        // other screens register their own handlers with the same singleton.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void initView() {
        m_etOldPassword = (EditText) findViewById(R.id.et_old_password);
        m_etNewPassword = (EditText) findViewById(R.id.et_new_password);
        m_etAgainNewPassword = (EditText) findViewById(R.id.et_again_password);

        ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
    }

    /**
     * Both ReqAccount and AccountId carry the logged-in account, so the reply is expected to hold
     * that account's own record. The handler reads it from the first Ln entry.
     */
    private void getUserInfo() {
        HashMap<String, String> hmPara = new HashMap<>();
        hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmPara.put("IsOnlyTotal", XmlDevice.setS32Value(0));
        hmPara.put("ReqType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        hmPara.put("AccountId", XmlDevice.setStrValue(MaApplication.getAccount()));


        byte arrayResult[] = XmlDevice.setSimplePara("Pat", "GetAccountInfo", hmPara, R.array.GetAccountInfo);
        NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_GET_ACCOUNT_INFO);
    }

    private void regChangePass() {
        // The dialog stays up until the ModifyAccountInfo reply arrives. A failed reply dismisses
        // it; a successful one finishes the screen, and onDestroy then dismisses it.
        m_dialogWait.show();

        HashMap<String, String> hmPara = new HashMap<>();
        // Record fields are passed back exactly as the reply stored them, without setStrValue, so
        // every field except the password goes out unchanged. A key missing from the record is put
        // as null.
        hmPara.put("AccountType", (String) hmUserInfo.get("AccountType"));
        hmPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmPara.put("AccountId", (String) hmUserInfo.get("AccountId"));
        hmPara.put("Alias", (String) hmUserInfo.get("Alias"));
        // The password is the only value newly encoded from user input. verifyInput has just
        // checked this field against the confirmation.
        hmPara.put("Psw", XmlDevice.setStrValue(m_etNewPassword.getText().toString()));
        hmPara.put("AreaId", (String) hmUserInfo.get("AreaId"));
        hmPara.put("Email", (String) hmUserInfo.get("Email"));
        hmPara.put("StartTime", (String) hmUserInfo.get("StartTime"));
        hmPara.put("EndTime", (String) hmUserInfo.get("EndTime"));
        hmPara.put("LinkMan1", (String) hmUserInfo.get("LinkMan1"));
        hmPara.put("LinkMan2", (String) hmUserInfo.get("LinkMan2"));
        hmPara.put("LinkMan1Tel", (String) hmUserInfo.get("LinkMan1Tel"));
        hmPara.put("LinkMan2Tel", (String) hmUserInfo.get("LinkMan2Tel"));
        hmPara.put("LinkMan1Mobile", (String) hmUserInfo.get("LinkMan1Mobile"));
        hmPara.put("LinkMan2Mobile", (String) hmUserInfo.get("LinkMan2Mobile"));
        hmPara.put("LinkMan1Addr", (String) hmUserInfo.get("LinkMan1Addr"));
        hmPara.put("LinkMan2Addr", (String) hmUserInfo.get("LinkMan2Addr"));
        hmPara.put("Remarks", (String) hmUserInfo.get("Remarks"));
        // IdentityId is the device UUID, sent alongside the fixed Mode value of 1.
        hmPara.put("Mode", XmlDevice.setS32Value(1));
        hmPara.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        byte arrayResult[] = XmlDevice.setSimplePara("Pat", "ModifyAccountInfo", hmPara, R.array.ModifyAccountInfo);
        NetManage.getSingleton().reqTap(arrayResult, TapDefined.CMD_MODIFY_ACCOUNT_INFO);
    }

    /**
     * Checks run in a fixed order, and only the first failing one shows its tip: any empty field,
     * an old password differing from the stored one, a new password equal to the old, then a
     * confirmation differing from the new. Example: stored "abc", old "abc", new "xyz",
     * confirmation "xy" fails only the last check. If the account reply has not arrived,
     * m_strReqOldPass is null, equals returns false and the wrong-password tip is shown.
     */
    protected void verifyInput() {
        String strOldPassword = m_etOldPassword.getText().toString();
        String strNewPassword = m_etNewPassword.getText().toString();
        String strAgainNewPassword = m_etAgainNewPassword.getText().toString();

        if (TextUtils.isEmpty(strOldPassword) || TextUtils.isEmpty(strNewPassword) || TextUtils.isEmpty(strAgainNewPassword)) {
            ToastUtil.showTips(R.string.register_null_hint);
        } else if (!strOldPassword.equals(m_strReqOldPass)) {
            ToastUtil.showTips(R.string.setting_title_gesture_err);
        } else if (strOldPassword.equals(strNewPassword)) {
            ToastUtil.showTips(R.string.change_password_password_same);
        } else if (!strNewPassword.equals(strAgainNewPassword)) {
            ToastUtil.showTips(R.string.register_not_equal_hint);
        } else {
            // regChangePass reads every field from hmUserInfo, so it runs only once the record is
            // present.
            if (hmUserInfo != null) {
                regChangePass();
            } else {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document document = structDoc.getDocument();
                    String arrayLabels[] = structDoc.getArrayLabels();
                    // The last label names the API the reply belongs to. Both requests from this
                    // screen share this handler and are told apart only by that label.
                    String strApi = arrayLabels[arrayLabels.length - 1];
                    if ("GetAccountInfo".equals(strApi)) {
                        //==================== APP获取用户信息 ========================
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            HashMap<String, Object> hmLn = XmlDevice.parseLnList(document, arrayLabels);
                            List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmLn.get("Ln");
                            if (listLn != null && listLn.size() > 0) {
                                hmUserInfo = listLn.get(0);
                                m_strReqOldPass = XmlDevice.getStrValue((String) hmUserInfo.get("Psw"));
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    } else if ("ModifyAccountInfo".equals(strApi)) {
                        //==================== 修改APP用户信息 ========================
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            // saveAccount reads the old and new passwords from the entry fields,
                            // which still hold the values verifyInput checked.
                            saveAccount();
                            finish();
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            m_dialogWait.dismiss();
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                default:
                    return false;
            }

            // Returning false also lets the Handler run its own handleMessage, which does nothing
            // because only a callback was supplied.
            return false;
        }
    });

    /**
     * Saved logins are strings of account, password and custom id joined by "/". The entry built
     * with the old password is swapped for one with the new. Example: account "acc", old "p1", new
     * "p2", custom id 3 turns "acc/p1/3" into "acc/p2/3". If no matching old entry exists, remove
     * does nothing and the new entry is still added. A null saved set starts an empty one.
     */
    private void saveAccount() {
        String strAccount = MaApplication.getAccount();
        String strOldPwd = m_etOldPassword.getText().toString();
        String strNewPwd = m_etNewPassword.getText().toString();
        int s32CustomId = SharedPreferencesUtil.getLoginCustomId();
        String strOld = strAccount + "/" + strOldPwd + "/" + s32CustomId;
        String strNew = strAccount + "/" + strNewPwd + "/" + s32CustomId;
        Set<String> m_setAccountInfo = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfo == null) {
            m_setAccountInfo = new HashSet<>();
        }

        m_setAccountInfo.remove(strOld);
        m_setAccountInfo.add(strNew);
        SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfo);

        // The single saved password is updated separately from the set of saved logins.
        SharedPreferencesUtil.savePassword(strNewPwd);
    }

    @Override
    protected void onDestroy() {
        // Covers the success path, where finish runs while the wait dialog is still showing.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }

        super.onDestroy();
    }
}
