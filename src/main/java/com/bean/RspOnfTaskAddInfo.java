package com.bean;

import java.util.List;

/**
 * Response to a CmdOnfTaskAdd command: Data[0].RspOnfTaskAdd.Status tells whether the device carried it out.
 */
public class RspOnfTaskAddInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspOnfTaskAddBean RspOnfTaskAdd;

        public RspOnfTaskAddBean getRspOnfTaskAdd() {
            return RspOnfTaskAdd;
        }

        public static class RspOnfTaskAddBean {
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
