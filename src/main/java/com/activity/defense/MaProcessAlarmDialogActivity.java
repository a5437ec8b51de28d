/*
 * Shows a pop-up for an incoming alarm, built from the launch intent and rebuilt for each later
 * intent delivered through onNewIntent. Each delivered alarm adds one to the app-wide alarm count
 * shown on the badge, and tapping the badge opens MaAlarmFilterInfoActivity with IT_TYPE 1. The
 * dismiss button queues an update that sets ReadState and AlarmState to 1 and records the current
 * user as receiver and operator. It then clears the app's alarm-notify flag and closes with a zoom
 * animation.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.NumImageView;

import java.util.HashMap;

public class MaProcessAlarmDialogActivity extends FragmentActivity implements View.OnClickListener {

    Context m_context;

    NumImageView m_numImageView;

    /**
     * Id of the alarm currently displayed; it is replaced on each new intent, so dismissing
     * updates only the latest alarm.
     */
    String m_strAlarmId;
    TextView m_tvAlarmDevAlias, m_tvAlarmSubDevAlias, m_tvAlarmType, m_tvAlarmTime, m_tvDevId, m_tvZoneNum;
    LinearLayout m_llAlarmSubDevAlias, m_llAlarmZoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        m_context = this;
        setContentView(R.layout.activity_process_alarm_dialog);

        ButtonUtil.setButtonListener(this, R.id.btn_negative, this);

        m_tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        m_numImageView = (NumImageView) findViewById(R.id.niv_alarm);
        m_tvAlarmDevAlias = (TextView) findViewById(R.id.tv_alarm_dev_alias);
        m_tvAlarmSubDevAlias = (TextView) findViewById(R.id.tv_alarm_sub_dev_alias);
        m_tvAlarmType = (TextView) findViewById(R.id.tv_alarm_type);
        m_tvAlarmTime = (TextView) findViewById(R.id.tv_alarm_time);

        m_tvZoneNum = (TextView) findViewById(R.id.tv_alarm_zone_num);

        m_llAlarmSubDevAlias = (LinearLayout) findViewById(R.id.ll_sub_dev_alias);
        m_llAlarmZoneNum = (LinearLayout) findViewById(R.id.ll_alarm_zone_num);

        m_numImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, MaAlarmFilterInfoActivity.class);
                intent.putExtra("IT_TYPE", 1);
                startActivity(intent);
            }
        });

        process(getIntent());
    }

    /**
     * Fills every field from the alarm carried by intent. It is called from both onCreate and
     * onNewIntent, so the view shows the newest alarm.
     */
    private void process(Intent intent) {
        // The count is app-wide and grows by one per delivered intent; for example, a stored count
        // of 2 shows and stores 3. Nothing in this class lowers it.
        int count = MaApplication.getAlarmCount();
        count++;
        m_numImageView.setNum(count);
        MaApplication.setAlarmCount(count);

        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(intent);
        m_strAlarmId = alarmInfo.getAlarmId();
        m_tvDevId.setText(alarmInfo.getAlarmDevId());
        m_tvAlarmDevAlias.setText(alarmInfo.getAlarmDevAlias());
        m_tvAlarmType.setText(alarmInfo.getAlarmCodeName());
        m_tvAlarmTime.setText(alarmInfo.getAlarmTime());

        String strSubDevAlias = alarmInfo.getAlarmSubDevAlias();
        // Rows with no data are hidden: an empty sub-device alias hides its row, and a zone number
        // of -1 hides the zone row.
        if (TextUtils.isEmpty(strSubDevAlias))
            m_llAlarmSubDevAlias.setVisibility(View.GONE);
        else {
            m_llAlarmSubDevAlias.setVisibility(View.VISIBLE);
            m_tvAlarmSubDevAlias.setText(strSubDevAlias);
        }

        int s32ZoneNum = alarmInfo.getZoneNum();
        if (-1 == s32ZoneNum) {
            m_llAlarmZoneNum.setVisibility(View.GONE);
        } else {
            m_llAlarmZoneNum.setVisibility(View.VISIBLE);
            // Any zone number other than -1, including 0, is shown as text.
            m_tvZoneNum.setText("" + s32ZoneNum);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        process(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                // The update is queued before the activity finishes, using m_strAlarmId from the
                // last alarm shown.
                regUpdateAlarmInfoState();
                MaApplication.setIsNotifyAlarm(false);
                finish();
                break;
        }
    }

    /**
     * Builds the UpdateAlarmInfoState task and hands it to TaskDispatcher without waiting; no
     * result comes back to this activity.
     */
    private void regUpdateAlarmInfoState() {
        HashMap<String, String> map = new HashMap<>();
        map.put("AlarmId", XmlDevice.setStrValue(m_strAlarmId));
        map.put("ReadState", XmlDevice.setS32Value(1));
        map.put("AlarmState", XmlDevice.setS32Value(1));
        // Each timestamp calls getCurrentTime separately, so the three values can differ if the
        // clock moves between calls.
        map.put("ReceiptTime", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
        map.put("OpearteTime0", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
        map.put("OpearteTime1", XmlDevice.setStrValue(DateUtil.getCurrentTime()));
        // The receipt and operate fields carry the same db id, account and alias, all taken from
        // the signed-in user.
        map.put("ReceiptDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        map.put("AlarmReceiptId", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("ReceiptAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        map.put("OpearteDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        map.put("AlarmOpearteId", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("OpearteAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        map.put("OpearteMark", XmlDevice.setStrValue(""));

        StructTask taskData = new StructTask();
        taskData.setCmd(2);
        taskData.setSecondLabel("Pat");
        taskData.setThirdLabel("UpdateAlarmInfoState");
        taskData.setMapLabel(map);

        taskData.setResId(R.array.UpdateAlarmInfoState);
        taskData.setTapDef(TapDefined.CMD_UPDATE_ALARM_INFO_STATE);

        TaskDispatcher taskDispatcher = TaskDispatcher.getInstance();
        taskDispatcher.addTask(taskData);
    }

    @Override
    public void finish() {
        // Applied on every finish, including the one from the dismiss button, so the dialog closes
        // with the zoom animation.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        super.finish();
    }
}
