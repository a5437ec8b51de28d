package com.bean;

import java.util.List;

/**
 * Response to a CmdIrStyName command: Data[0].RspIrStyName.Status tells whether the device carried it out.
 */
public class RspIrStyNameInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyNameBean RspIrStyName;

        public RspIrStyNameBean getRspIrStyName() {
            return RspIrStyName;
        }

        public static class RspIrStyNameBean {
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
