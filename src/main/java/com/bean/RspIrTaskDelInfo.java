package com.bean;

import java.util.List;

/**
 * Response to a CmdIrTaskDel command: Data[0].RspIrTaskDel.Status tells whether the device carried it out.
 */
public class RspIrTaskDelInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrTaskDelBean RspIrTaskDel;

        public RspIrTaskDelBean getRspIrTaskDel() {
            return RspIrTaskDel;
        }

        public static class RspIrTaskDelBean {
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
