/*
 * Keeps a list of saved logins, each stored as one "account/password/serviceCode" string in a set
 * persisted through SharedPreferencesUtil. The set is copied into a list that backs the ListView,
 * so click positions index the list, and every change is written to both before the set is saved.
 * The add icon opens the input dialog in add mode and a row tap opens it in edit mode; a long
 * press asks to delete. Each add or edit also makes the entered login the current one, and a
 * delete makes the first remaining row current.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaAccountManagerActivity extends Activity
{
    /**
     * Persisted copy; being a set, identical entry strings collapse into one.
     */
    private Set<String> m_setAccountInfos;
    /**
     * Display order for the adapter; positions from the list view index into this list. On opening
     * it follows the set's iteration order.
     */
    private List<String> m_listAccountInfos;
    private AccountsAdapter m_accountsAdapter;

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ib_left:
                    finish();
                    break;
                case R.id.iv_more:
                    // -1 selects add mode in showAddAccountDialog.
                    showAddAccountDialog(-1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        Window window = getWindow();
        // From API 23 the status bar is made transparent with dark icons and the layout extends
        // beneath it; onResume removes the spacer view on older versions, where this is not done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flag = window.getDecorView().getSystemUiVisibility();
            flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flag);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_ma_account_manager);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_account_manager);

        m_listAccountInfos = new ArrayList<>();
        // A missing stored set is replaced by an empty one, so later add and save calls have a set
        // to work on.
        m_setAccountInfos = SharedPreferencesUtil.getAccountSetInfo();
        if (m_setAccountInfos == null)
        {
            m_setAccountInfos = new HashSet<>();
        }

        m_listAccountInfos.addAll(m_setAccountInfos);

        ImageView iv_more = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setImageResource(R.drawable.all_add_black);
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);

        ListView m_lvAccountList = (ListView) findViewById(R.id.lv_account);
        m_lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                showAddAccountDialog(position);
            }
        });
        m_lvAccountList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                showDeleteAccountDialog(position);
                return true;
            }
        });
        m_accountsAdapter = new AccountsAdapter();
        m_lvAccountList.setAdapter(m_accountsAdapter);
    }

    @Override
    protected void onResume()
    {
        // Below API 23 the content is not drawn under the status bar, so the spacer view reserved
        // for it is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();
    }

    class AccountsAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return m_listAccountInfos.size();
        }

        @Override
        public Object getItem(int position)
        {
            return m_listAccountInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call; only the account part before the first "/" is
            // shown.
            View view = View.inflate(MaAccountManagerActivity.this, R.layout.item_account_add_account, null);
            ((TextView) view.findViewById(R.id.tv_account)).setText(m_listAccountInfos.get(position).split("/")[0]);
            return view;
        }
    }

    /**
     * Views of the most recently opened dialog; each showAddAccountDialog call replaces them, and
     * verifyInput reads the dialog that is open.
     */
    private EditText m_etAccount;
    private EditText m_etPass;
    private EditText m_etServiceCode;
    private Dialog m_dialogAdd;

    /**
     * position -1 opens an empty form for a new login, with only the service code pre-filled from
     * the current login custom id; a list index pre-fills the form by splitting that entry on "/"
     * into account, password and service code.
     */
    private void showAddAccountDialog(final int position)
    {
        View view = View.inflate(MaAccountManagerActivity.this, R.layout.dialog_add_account, null);
        m_etAccount = (EditText) view.findViewById(R.id.et_phone);
        m_etPass = (EditText) view.findViewById(R.id.et_pass);
        m_etServiceCode = (EditText) view.findViewById(R.id.et_service_code);

        if (position >= 0)
        {
            ((TextView) view.findViewById(R.id.tv_hint)).setText(R.string.account_change_account);
            String[] split = m_listAccountInfos.get(position).split("/");
            m_etAccount.setText(split[0]);
            m_etAccount.setSelection(split[0].length());
            m_etPass.setText(split[1]);
            m_etServiceCode.setText(split[2]);
        }
        else
        {
            // Concatenating with "" turns the int id into text, e.g. 1 becomes "1".
            m_etServiceCode.setText(SharedPreferencesUtil.getLoginCustomId() + "");
        }

        ButtonUtil.setButtonListener(view, R.id.btn_save, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                verifyInput(position);
            }
        });

        m_dialogAdd = new Dialog(MaAccountManagerActivity.this, R.style.BaseDialogStyle);
        // Outside taps do not close the form; verifyInput dismisses it once the input passes its
        // checks.
        m_dialogAdd.setCanceledOnTouchOutside(false);
        m_dialogAdd.setContentView(view);
        m_dialogAdd.show();
    }

    /**
     * Validates the open form and, on success, writes the entry into the list and set at the given
     * position (or at the top for -1), saves the set and makes this login the current account.
     */
    private void verifyInput(int position)
    {
        String account = m_etAccount.getText().toString().trim();
        String pass = m_etPass.getText().toString().trim();
        String serviceCode = m_etServiceCode.getText().toString().trim();

        //其中一项为空，Toast提醒 用户输入的信息不完整
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(serviceCode))
        {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }
        int customId;
        try
        {
            // The text form is kept in the entry while the parsed int is saved as the custom id,
            // e.g. "007" stays "007" in the entry and 7 is saved.
            customId = Integer.parseInt(serviceCode);
        }
        catch (NumberFormatException e)
        {
            ToastUtil.showTips(R.string.all_set_format_err);
            return;
        }
        // Dismissed only after both checks pass, so an error toast leaves the form open for
        // correction.
        m_dialogAdd.dismiss();

        String accountInfo = account + "/" + pass + "/" + serviceCode;

        if (position >= 0)
        {
            // Edit replaces the entry in place, and the set is rebuilt from the whole list so the
            // old string leaves it and the new one enters.
            m_listAccountInfos.remove(position);
            m_listAccountInfos.add(position, accountInfo);
            m_setAccountInfos.clear();
            m_setAccountInfos.addAll(m_listAccountInfos);
        }
        else
        {
            // New entries appear first in the list.
            m_listAccountInfos.add(0, accountInfo);
            m_setAccountInfos.add(accountInfo);
        }

        m_accountsAdapter.notifyDataSetChanged();
        SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);
        // The entered login becomes the current account, password and custom id.
        SharedPreferencesUtil.saveAccount(account);
        SharedPreferencesUtil.savePassword(pass);
        // serviceCode was checked above to be a decimal int before anything was saved.
        SharedPreferencesUtil.saveLoginCustomId(customId);
    }

    private void showDeleteAccountDialog(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.account_del_account);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The set entry is removed by the string at position before the list removal,
                // which would shift later indexes.
                m_setAccountInfos.remove(m_listAccountInfos.get(position));
                m_listAccountInfos.remove(position);
                m_accountsAdapter.notifyDataSetChanged();
                SharedPreferencesUtil.saveAccountSetInfo(m_setAccountInfos);

                // The first remaining row becomes the current login; its service code falls back
                // to 1 when it does not parse as a decimal int.
                if (m_listAccountInfos.size() > 0)
                {
                    String strAccountInfo = m_listAccountInfos.get(0);
                    SharedPreferencesUtil.saveAccount(strAccountInfo.split("/")[0]);
                    SharedPreferencesUtil.savePassword(strAccountInfo.split("/")[1]);
                    try
                    {
                        SharedPreferencesUtil.saveLoginCustomId(Integer.parseInt(strAccountInfo.split("/")[2]));
                    }
                    catch (NumberFormatException e)
                    {
                        SharedPreferencesUtil.saveLoginCustomId(1);
                    }
                }
                else
                {
                    // With no accounts left, the current login is cleared and the custom id reset
                    // to 1.
                    SharedPreferencesUtil.saveAccount("");
                    SharedPreferencesUtil.savePassword("");
                    SharedPreferencesUtil.saveLoginCustomId(1);

                }
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }
}
