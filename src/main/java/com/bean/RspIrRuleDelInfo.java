package com.bean;

import java.util.List;

/**
 * Response to a CmdIrRuleDel command: Data[0].RspIrRuleDel.Status tells whether the device carried it out.
 */
public class RspIrRuleDelInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrRuleDelBean RspIrRuleDel;

        public RspIrRuleDelBean getRspIrRuleDel() {
            return RspIrRuleDel;
        }

        public static class RspIrRuleDelBean {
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
