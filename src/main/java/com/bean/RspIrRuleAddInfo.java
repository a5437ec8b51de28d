package com.bean;

import java.util.List;

/**
 * Response to a CmdIrRuleAdd command: Data[0].RspIrRuleAdd.Status tells whether the device carried it out.
 */
public class RspIrRuleAddInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrRuleAddBean RspIrRuleAdd;

        public RspIrRuleAddBean getRspIrRuleAdd() {
            return RspIrRuleAdd;
        }

        public static class RspIrRuleAddBean {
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
