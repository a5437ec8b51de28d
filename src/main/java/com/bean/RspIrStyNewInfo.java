package com.bean;

import java.util.List;

/**
 * Response to a CmdIrStyNew command: Data[0].RspIrStyNew.Status tells whether the device carried it out.
 */
public class RspIrStyNewInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyNewBean RspIrStyNew;

        public RspIrStyNewBean getRspIrStyNew() {
            return RspIrStyNew;
        }

        public static class RspIrStyNewBean {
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
