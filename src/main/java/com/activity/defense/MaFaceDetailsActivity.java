/*
 * Lists the FaceInfo entries passed in the launching intent, each with a picture requested from a
 * device. initFaceInfo reads the device id and the list, starts the loading animation and sends
 * one image request per entry through FaceUtil, with m_handler as the reply target. The handler
 * decodes each Base64 image reply into a Bitmap, appends it to m_listPic and refreshes
 * FaceAdapter. The adapter draws row text from m_listFace and, when one has arrived, the picture
 * at the same index. A new intent clears the pictures and repeats the requests.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.FaceInfo;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.util.FaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaFaceDetailsActivity extends MaBaseActivity {
    /**
     * Back-button label, filled from the IT_NEXT_BACK extra.
     */
    private TextView textView;
    /**
     * Sent with every image request and shown on every row.
     */
    private String m_strDevId;
    private FaceUtil m_faceUtil;
    /**
     * Row source for FaceAdapter; replaced by each new intent, so getCount follows the latest
     * list.
     */
    private ArrayList<FaceInfo> m_listFace;
    /**
     * Filled in reply arrival order by the handler, so index i holds the i-th accepted reply and
     * is read by the row at the same position.
     */
    private List<Bitmap> m_listPic;// 加载的集合图片

    private ImageView m_ivLoading;// 加载图标
    private AnimationDrawable m_loadAnim;// 加载动画

    private FaceAdapter m_faceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_face_details);

        Intent intent = getIntent();

        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        setTitle(R.string.title_alarm_info);

        m_ivLoading = findViewById(R.id.iv_more);
        // Clearing the image leaves only the background, which holds the AnimationDrawable that
        // changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast holds only while loading_anim is an animation-list drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_faceUtil = FaceUtil.getSingleton();
        initFaceInfo(getIntent());

        /** 创建适配器对象 */
        ListView lv_face = findViewById(R.id.lv_face);
        m_faceAdapter = new FaceAdapter();
        lv_face.setAdapter(m_faceAdapter);

        m_listPic = new ArrayList<>();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Old pictures are dropped before the new requests go out, so replies for the new list
        // start again at index 0.
        m_listPic.clear();
        initFaceInfo(intent);
        // Rows for the new list are drawn at once; their pictures fill in as replies arrive.
        m_faceAdapter.notifyDataSetChanged();
    }

    private void initFaceInfo(Intent intent) {
        // The animation runs until the first non-empty image reply, which hides it even while
        // other requests are still pending.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // If the extra is absent the list is null and the loop below throws NullPointerException.
        m_listFace = (ArrayList<FaceInfo>) intent.getSerializableExtra("IT_DATA_KEY");
        for (FaceInfo faceInfo : m_listFace) {
            // All requests share m_handler, so replies are told apart only by the order they
            // arrive in.
            m_faceUtil.reqGetAlarmImgBin(m_handler, m_strDevId, faceInfo.B);
        }
    }

    /** 修改加载状态 */
    private void changeState(int state) {
        // States other than SHOW and DISMISS leave the view unchanged.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /** 消息处理 */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String strMsgContent = (String) msg.obj;
            // Only CMD_JSON messages are handled; msg.obj must then be the reply JSON text.
            switch (msg.what) {
                case MsgDefined.CMD_JSON:// Socket接收
                    if (!TextUtils.isEmpty(strMsgContent)) {
                        try {
                            JSONObject jsonObject = new JSONObject(strMsgContent);
                            JSONObject req = jsonObject.getJSONObject("request");
                            String type = req.getString("type");
                            // Replies to other request types arriving on this handler are ignored.
                            if ("GetAlarmImgBinReq".equals(type)) {
                                JSONObject jsonObjectRes = jsonObject.getJSONObject("response");
                                int ret = jsonObjectRes.getInt("ret");
                                // A non-zero ret or an empty resultBin adds no entry to m_listPic.
                                if (ret == 0) {
                                    String resultBin = jsonObjectRes.getString("resultBin");
                                    if (!TextUtils.isEmpty(resultBin)) {
                                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                        byte[] decodedString = Base64.decode(resultBin, Base64.DEFAULT);
                                        // decodeByteArray returns null for undecodable bytes; the
                                        // null is still appended, keeping later indices in place,
                                        // and getView skips it.
                                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                        m_listPic.add(decodedByte);
                                        m_faceAdapter.notifyDataSetChanged();

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only logged, and the loading
                            // animation keeps running.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /** 自定义适配器 */
    class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows m_listFace, not the picture count, so rows appear before their
            // pictures.
            return m_listFace.size();
        }

        @Override
        public FaceInfo getItem(int position) {
            return m_listFace.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on each call; the passed convertView is not reused.
            convertView = LayoutInflater.from(MaFaceDetailsActivity.this).inflate(R.layout.item_face, null);
            ImageView iv_icon = convertView.findViewById(R.id.iv_icon);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_num = convertView.findViewById(R.id.tv_num);
            TextView tv_id = convertView.findViewById(R.id.tv_id);
            TextView tv_type = convertView.findViewById(R.id.tv_type);

            FaceInfo faceInfo = getItem(position);
            // The name line stays empty when N is empty.
            if (!TextUtils.isEmpty(faceInfo.N)) {
                tv_name.setText(getString(R.string.all_name) + ":" + faceInfo.N);
            }
            // For example, D of 87 shows the compatibility label, a colon and "87%".
            tv_num.setText(getString(R.string.all_compatibility) + ":" + faceInfo.D + "%");
            tv_id.setText(getString(R.string.all_dev_id) + ":" + m_strDevId);
            // M of 0 and 1 pick two distinct labels; any other value falls to face_strange.
            switch (faceInfo.M) {
                case 0:
                    tv_type.setText(R.string.face_white);
                    break;
                case 1:
                    tv_type.setText(R.string.face_black);
                    break;
                default:
                    tv_type.setText(R.string.face_strange);
                    break;
            }
            // The row stays without a picture until a reply for its index has arrived and decoded
            // to a non-null Bitmap.
            if (m_listPic.size() > position && null != m_listPic.get(position)) {
                iv_icon.setImageBitmap(m_listPic.get(position));
            }
            return convertView;
        }
    }
}
