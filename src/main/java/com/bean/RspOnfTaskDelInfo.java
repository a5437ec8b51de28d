package com.bean;

import java.util.List;

/**
 * Response to a CmdOnfTaskDel command: Data[0].RspOnfTaskDel.Status tells whether the device carried it out.
 */
public class RspOnfTaskDelInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspOnfTaskDelBean RspOnfTaskDel;

        public RspOnfTaskDelBean getRspOnfTaskDel() {
            return RspOnfTaskDel;
        }

        public static class RspOnfTaskDelBean {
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
