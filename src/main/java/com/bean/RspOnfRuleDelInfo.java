package com.bean;

import java.util.List;

/**
 * Response to a CmdOnfRuleDel command: Data[0].RspOnfRuleDel.Status tells whether the device carried it out.
 */
public class RspOnfRuleDelInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspOnfRuleDelBean RspOnfRuleDel;

        public RspOnfRuleDelBean getRspOnfRuleDel() {
            return RspOnfRuleDel;
        }

        public static class RspOnfRuleDelBean {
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
