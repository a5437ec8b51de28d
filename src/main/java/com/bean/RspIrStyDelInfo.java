package com.bean;

import java.util.List;

/**
 * Response to a CmdIrStyDel command: Data[0].RspIrStyDel.Status tells whether the device carried it out.
 */
public class RspIrStyDelInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyDelBean RspIrStyDel;

        public RspIrStyDelBean getRspIrStyDel() {
            return RspIrStyDel;
        }

        public static class RspIrStyDelBean {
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
