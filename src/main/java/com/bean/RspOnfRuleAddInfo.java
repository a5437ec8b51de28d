package com.bean;

import java.util.List;

/**
 * Response to a CmdOnfRuleAdd command: Data[0].RspOnfRuleAdd.Status tells whether the device carried it out.
 */
public class RspOnfRuleAddInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspOnfRuleAddBean RspOnfRuleAdd;

        public RspOnfRuleAddBean getRspOnfRuleAdd() {
            return RspOnfRuleAdd;
        }

        public static class RspOnfRuleAddBean {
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
