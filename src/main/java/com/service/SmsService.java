/*
 * Watches incoming SMS while the service runs and records those from known alarm numbers. onCreate
 * registers an SMSMsgReceiver and onDestroy unregisters it. For each message the receiver gets the
 * text and the sender's last 11 digits, compares the sender with every phone number stored in
 * MaMsmDataBase, and for each match shows a toast and stores a received-log entry under that row's
 * name.
 */
package com.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.database.MaMsmDataBase;
import com.util.BroadcastReceiverUtil;

public class SmsService extends Service {

    /**
     * The system action for incoming SMS; delivery also needs the RECEIVE_SMS permission.
     */
    private final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private SMSMsgReceiver m_SMSMsgReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_SMSMsgReceiver = new SMSMsgReceiver();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{SMS_RECEIVED}, m_SMSMsgReceiver);
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(m_SMSMsgReceiver);
        super.onDestroy();
    }

    public class SMSMsgReceiver extends BroadcastReceiver {
        /**
         * Sender of the last parsed message, cut to at most 11 trailing characters; set by
         * getMessage.
         */
        private String m_strTelNum = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_RECEIVED)) {
                // getMessage must run first because it sets m_strTelNum, which the comparison
                // below reads.
                String msg = getMessage(intent);
                MaMsmDataBase msgDataBase = new MaMsmDataBase();
                Cursor cursorName = msgDataBase.fetchDeviceAllData();
                if ((null != cursorName) && (cursorName.getCount() > 0)) {
                    // Both arrays are filled in cursor order, so index j pairs a phone number with
                    // its name.
                    String[] strTel = new String[cursorName.getCount()];
                    String[] strName = new String[cursorName.getCount()];
                    int i = 0;
                    while (cursorName.moveToNext()) {
                        strTel[i] = cursorName.getString(cursorName
                                .getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
                        strName[i] = cursorName.getString(cursorName
                                .getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
                        i++;
                    }
                    // Every matching row gets its own toast and log entry, so a number stored
                    // twice is logged twice.
                    for (int j = 0; j < cursorName.getCount(); j++) {
                        if (strTel[j].equals(m_strTelNum)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            msgDataBase.insertLogData(strName[j], strTel[j], msg,
                                    MaMsmDataBase.LOG_RECV);
                        }
                    }
                }
            }
        }

        private String getMessage(Intent intent) {
            String msg = "";
            String mobileNum = "";
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each PDU is a raw byte array, and one long SMS can come as several PDUs.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] message = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                // With several PDUs, the sender of the last part is kept and the bodies are joined in order.
                for (SmsMessage currentMessage : message) {
                    mobileNum = currentMessage.getDisplayOriginatingAddress();
                    msg += currentMessage.getDisplayMessageBody();
                }
                String strTel = mobileNum;
                m_strTelNum = strTel;
                // Example: a sender "+0012345678901" has 14 characters, so substring(3, 14) keeps
                // "12345678901"; numbers shorter than 11 are kept whole.
                int length = 11;
                String strSub = strTel;
                int wei = strTel.length();
                // 只保留号码的后11位
                if (wei >= 11) {
                    m_strTelNum = strSub.substring(wei - length, wei);
                } else {
                    m_strTelNum = strSub;
                }
            }
            return msg;
        }

    }
}
