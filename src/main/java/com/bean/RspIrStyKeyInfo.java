package com.bean;

import java.util.List;

/**
 * Response to a CmdIrStyKey command: Data[0].RspIrStyKey.Status tells whether the device carried it out.
 */
public class RspIrStyKeyInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyKeyBean RspIrStyKey;

        public RspIrStyKeyBean getRspIrStyKey() {
            return RspIrStyKey;
        }

        public static class RspIrStyKeyBean {
            /**
             * Stays false when the reply carries no Status, so a missing field reads the same as a
             * failure.
             */
            private boolean Status;

            public boolean isStatus() {
                return Status;
            }
        }
    }
}
