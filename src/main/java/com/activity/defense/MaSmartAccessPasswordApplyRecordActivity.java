/*
 * Shows the temporary passwords issued for one access device, each with its validity window and
 * use status. onCreate takes the device from the intent's "IT_DATA_KEY" extra, binds an empty list
 * to the adapter, asks AccessUtil for the list with m_handler as the reply target, and shows the
 * wait dialog. m_handler parses the reply's "data" array into m_listRecordInfo and notifies the
 * adapter, which builds every row from that same list. Rows are only appended here; nothing in
 * this class clears the list.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.util.AccessUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartAccessPasswordApplyRecordActivity extends MaBaseActivity {

    private LoadingDialog m_dialogWait;
    private AccessInfo m_accessInfo;
    /**
     * Set once in onCreate from the stored server version; when true, begin and end times are
     * passed through DateUtil.utc2Local before display.
     */
    private boolean m_bIsUtcDate;

    private RecordInfoAdapter m_recordInfoAdapter;
    /**
     * Backing list shared by the handler, which appends to it, and the adapter, which reads it;
     * both run on the thread that created the activity.
     */
    private List<PasswordApplyRecordInfo> m_listRecordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_access_password_apply_record);
        setBackButton();
        setTitle("申请记录");
        m_dialogWait = new LoadingDialog(this);
        m_accessInfo = (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;

        PullAbleLoadMoreListView listView = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listRecordInfo = new ArrayList<>();
        m_recordInfoAdapter = new RecordInfoAdapter();
        listView.setAdapter(m_recordInfoAdapter);
        // m_accessInfo must be non-null here, so a missing "IT_DATA_KEY" extra throws before the
        // request is sent; the reply comes back as a Message on m_handler.
        AccessUtil.getSingleton().reqGetTemporaryPasswordList(m_handler, m_accessInfo.id, 1);
        m_dialogWait.show();
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread constructing the
     * activity.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dismissed before any check, so the dialog closes for every message, including empty,
            // failed or unrelated ones.
            m_dialogWait.dismiss();
            String strResult = (String) msg.obj;
            LogUtil.d("handleMessage result:" + strResult);
            // Messages with any other what value, and empty results, do nothing beyond closing the
            // dialog.
            if (msg.what == MsgDefined.CMD_JSON) {
                if (!TextUtils.isEmpty(strResult)) {
                    try {
                        JSONObject obj = new JSONObject(strResult);
                        JSONObject objResonse = obj.getJSONObject("response");
                        int iRet = objResonse.getInt("ret");
                        // A nonzero ret leaves the list unchanged and shows nothing to the user.
                        // Any missing field or non-JSON reply lands in the catch; rows parsed
                        // before the failure stay in the list, and the adapter is notified of
                        // them.
                        if (iRet == 0) {
                            JSONArray arrayList = obj.getJSONArray("data");
                            for (int i = 0; i < arrayList.length(); ++i) {
                                JSONObject objData = arrayList.getJSONObject(i);
                                PasswordApplyRecordInfo item = new PasswordApplyRecordInfo();
                                // Each getString or getInt throws JSONException when its key is
                                // absent, which ends parsing at that row.
                                item.password = objData.getString("password");
                                item.beginTime = objData.getString("beginTime");
                                item.endTime = objData.getString("endTime");
                                item.status = objData.getString("status");
                                item.vaild = objData.getInt("vaild");
                                m_listRecordInfo.add(item);
                            }
                            m_recordInfoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        m_recordInfoAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onDestroy() {
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    /**
     * One reply row; status and vaild are stored as received and only decoded in getView.
     */
    class PasswordApplyRecordInfo {
        public String password;     // 密码
        public String beginTime;    // 开始时间
        public String endTime;      // 结束时间
        public String status;       // 状态，是否使用 0:已使用 1:未使用
        public int vaild;          // 是否过期
    }

    /**
     * Reads m_listRecordInfo directly, so appending to the list and calling notifyDataSetChanged
     * is all a refresh needs.
     */
    class RecordInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listRecordInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listRecordInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift if rows are ever inserted ahead of
            // others.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (null == convertView) {
                view = View.inflate(MaSmartAccessPasswordApplyRecordActivity.this, R.layout.item_password_apply_record_info, null);
                viewHolder = new ViewHolder();
                viewHolder.tvPassword = (TextView) view.findViewById(R.id.tv_password);
                viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
                viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PasswordApplyRecordInfo item = m_listRecordInfo.get(position);
            String strTimeStart = item.beginTime;
            String strTimeStop = item.endTime;

            // Example: begin "A" and end "B" with m_bIsUtcDate false gives "有效期:A至B".
            StringBuilder strBuilderTime = new StringBuilder();
            strBuilderTime.append("有效期:");
            strBuilderTime.append(m_bIsUtcDate ? DateUtil.utc2Local(strTimeStart) : strTimeStart);
            strBuilderTime.append("至");
            strBuilderTime.append(m_bIsUtcDate ? DateUtil.utc2Local(strTimeStop) : strTimeStop);

            viewHolder.tvPassword.setText(item.password);
            viewHolder.tvTime.setText(strBuilderTime.toString());

            // Only vaild 1 with status "1" counts as unused. Traces: vaild 0 gives 已过期 whatever
            // the status; vaild 1 with status "0" gives 已使用; vaild 1 with status "2", or vaild 2
            // with status "1", gives 未知状态.
            if (1 == item.vaild && "1".equals(item.status)) {
                viewHolder.tvStatus.setText("未使用");
                // Colours are set in both branches because a recycled row still carries the
                // colours of the row it last showed.
                viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.theme));
                viewHolder.tvPassword.setTextColor(getResources().getColor(R.color.theme));
            } else {
                viewHolder.tvStatus.setTextColor(getResources().getColor(R.color.popu_hint));
                viewHolder.tvPassword.setTextColor(getResources().getColor(R.color.popu_hint));
                if (0 == item.vaild) {
                    viewHolder.tvStatus.setText("已过期");
                } else if ("0".equals(item.status)) {
                    viewHolder.tvStatus.setText("已使用");
                } else {
                    viewHolder.tvStatus.setText("未知状态");
                }
            }

            return view;
        }
    }

    /**
     * Holds a row's three TextViews so getView can refill a recycled view without looking them up
     * again.
     */
    class ViewHolder {
        public TextView tvPassword;
        public TextView tvStatus;
        public TextView tvTime;
    }
}
