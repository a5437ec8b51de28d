/*
 * Lists door-opening records for one access device, showing a photo, the source, the opening
 * method and the result, and opens a full-size picture when a row is tapped. onCreate reads the
 * device from "IT_DATA_KEY", wires up the list, adapter and click listener, and then requests the
 * records through AccessUtil with m_handler as the reply target. m_handler appends the parsed
 * "data" rows to m_listRecordInfo and notifies the adapter. The adapter and the click listener
 * both index that same list by position.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.lidroid.xutils.BitmapUtils;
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

public class MaSmartAccessRecordActivity extends MaBaseActivity {

    private AccessInfo m_accessInfo;
    private LoadingDialog m_dialogWait;
    private boolean m_bIsUtcDate;

    private RecordInfoAdapter m_recordInfoAdapter;
    private List<RecordInfo> m_listRecordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_access_record);
        setBackButton();
        m_accessInfo = (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
        setTitle(R.string.access_visitor_photo);

        PullAbleLoadMoreListView listView = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listRecordInfo = new ArrayList<>();
        m_recordInfoAdapter = new RecordInfoAdapter();
        listView.setAdapter(m_recordInfoAdapter);
        // The tapped position is used directly as a list index, and that row's pic URL is passed
        // on as the "IT_DATA_KEY" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentView = new Intent(MaSmartAccessRecordActivity.this, MaViewBigImageUrlActivity.class);
                RecordInfo item = m_listRecordInfo.get(position);
                intentView.putExtra("IT_DATA_KEY", item.pic);
                startActivity(intentView);
            }
        });

        // The dialog is created before the request is sent because the handler dismisses it
        // without a null check.
        m_dialogWait = new LoadingDialog(this);
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        AccessUtil.getSingleton().reqGetAppTrafficRecordList(m_handler, m_accessInfo.id, 0, 1);
        m_dialogWait.show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the dialog for every message, whatever its what value or content.
            m_dialogWait.dismiss();
            String strResult = (String) msg.obj;
            LogUtil.d("handleMessage result:" + strResult);
            if (msg.what == MsgDefined.CMD_JSON) {
                if (!TextUtils.isEmpty(strResult)) {
                    try {
                        JSONObject obj = new JSONObject(strResult);
                        JSONObject objResonse = obj.getJSONObject("response");
                        int iRet = objResonse.getInt("ret");
                        if (iRet == 0) {
                            JSONArray arrayList = obj.getJSONArray("data");
                            for (int i = 0; i < arrayList.length(); ++i) {
                                JSONObject objData = arrayList.getJSONObject(i);
                                RecordInfo item = new RecordInfo();
                                // Every "_s.jpg" in the URL becomes ".jpg", e.g. ".../a_s.jpg"
                                // becomes ".../a.jpg"; the list image and the tap-through image
                                // both use this rewritten URL.
                                item.pic = objData.getString("pic").replace("_s.jpg", ".jpg");
                                item.result = objData.getString("result");
                                item.type = objData.getString("type");
                                item.time = objData.getString("time");
                                m_listRecordInfo.add(item);
                            }
                            // On a parse error part way through, rows added before it stay and the
                            // adapter is told about them in the catch block.
                            m_recordInfoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        m_recordInfoAdapter.notifyDataSetChanged();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Codes are kept as strings and only mapped to text in getView.
     */
    class RecordInfo {
        public String pic;      // 图片URL
        public String result;   // 结果 0：成功 其他：失败
        public String type;     // 类型 2：密码 3：呼叫 4：APP
        public String time;     // 时间
    }

    class RecordInfoAdapter extends BaseAdapter {

        /**
         * A single BitmapUtils instance loads the images for all rows; the constructor sets its
         * default loading image once.
         */
        private BitmapUtils s_utils = new BitmapUtils(MaSmartAccessRecordActivity.this);

        RecordInfoAdapter() {
            s_utils.configDefaultLoadingImage(R.drawable.image_default);
        }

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (null == convertView) {
                view = View.inflate(MaSmartAccessRecordActivity.this, R.layout.item_record_info, null);
                viewHolder = new ViewHolder();
                viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                viewHolder.tvResult = (TextView) view.findViewById(R.id.tv_result);
                viewHolder.tvType = (TextView) view.findViewById(R.id.tv_type);
                viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
                // Resets a recycled image view so the previous row's picture does not show while
                // the new one loads, or stay when the new row has no pic.
                viewHolder.ivPic.setImageResource(R.drawable.image_default);
            }

            RecordInfo item = m_listRecordInfo.get(position);

            String strPic = item.pic;
            // An empty pic skips loading, so the row keeps the default image set above or at
            // inflation.
            if (!TextUtils.isEmpty(strPic)) {
                s_utils.display(viewHolder.ivPic, strPic);
                viewHolder.ivPic.setTag(strPic);
            }

            StringBuilder builderType = new StringBuilder();
            builderType.append("来自:");
            // Falls back to the device id when the name is empty or the literal string "null";
            // e.g. name "null" and id "A1" gives "来自:A1 ".
            builderType.append(TextUtils.isEmpty(m_accessInfo.name) || "null".equals(m_accessInfo.name) ? m_accessInfo.id : m_accessInfo.name);
            builderType.append(" ");
            // Type codes: "2" 密码开门, "3" 呼叫开门, "4" App远程开门; anything else, including null, gives
            // 未知.
            if ("2".equals(item.type)) {
                builderType.append("密码开门");
            } else if ("3".equals(item.type)) {
                builderType.append("呼叫开门");
            } else if ("4".equals(item.type)) {
                builderType.append("App远程开门");
            } else {
                builderType.append("未知");
            }

            viewHolder.tvType.setText(builderType.toString());
            // Only the exact string "0" counts as success; every other value, null included, shows
            // 开门失败.
            viewHolder.tvResult.setText("0".equals(item.result) ? "开门成功" : "开门失败");
            String strTime = item.time;
            // Times go through DateUtil.utc2Local only when the stored server version set
            // m_bIsUtcDate.
            viewHolder.tvTime.setText(m_bIsUtcDate ? DateUtil.utc2Local(strTime) : strTime);
            return view;
        }
    }

    class ViewHolder {
        public ImageView ivPic;
        public TextView tvResult;
        public TextView tvType;
        public TextView tvTime;
    }
}
