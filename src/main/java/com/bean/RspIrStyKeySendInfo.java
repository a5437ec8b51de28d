package com.bean;

import java.util.List;

/**
 * Response to a CmdIrStyKeySend command: Data[0].RspIrStyKeySend.Status tells whether the device carried it out.
 */
public class RspIrStyKeySendInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyKeySendBean RspIrStyKeySend;

        public RspIrStyKeySendBean getRspIrStyKeySend() {
            return RspIrStyKeySend;
        }

        public static class RspIrStyKeySendBean {
            /**
             * Stays false when the reply carries no Status, so a missing field reads the same as a
             * refused send.
             */
            private boolean Status;

            public boolean isStatus() {
                return Status;
            }
        }
    }
}
