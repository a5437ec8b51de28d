package com.bean;

import java.util.List;

/**
 * Response to a CmdIrStyKeyDel command: Data[0].RspIrStyKeyDel.Status tells whether the device carried it out.
 */
public class RspIrStyKeyDelInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyKeyDelBean RspIrStyKeyDel;

        public RspIrStyKeyDelBean getRspIrStyKeyDel() {
            return RspIrStyKeyDel;
        }

        public static class RspIrStyKeyDelBean {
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
