package com.bean;

import java.util.List;

/**
 * Response to a CmdIrTaskAdd command: Data[0].RspIrTaskAdd.Status tells whether the device carried it out.
 */
public class RspIrTaskAddInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrTaskAddBean RspIrTaskAdd;

        public RspIrTaskAddBean getRspIrTaskAdd() {
            return RspIrTaskAdd;
        }

        public static class RspIrTaskAddBean {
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
