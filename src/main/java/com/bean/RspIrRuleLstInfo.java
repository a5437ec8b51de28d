package com.bean;

import java.util.List;

/**
 * Response listing the IR key rules of a remote: Data[0] carries IrRuleMax and RspIrRuleLst.Rules.
 */
public class RspIrRuleLstInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * IrRuleMax sits in Data[0] beside RspIrRuleLst, not inside it as MaxStyKeys does in the
         * key list.
         */
        private int IrRuleMax;
        private RspIrRuleLstBean RspIrRuleLst;

        public int getIrRuleMax() {
            return IrRuleMax;
        }

        public RspIrRuleLstBean getRspIrRuleLst() {
            return RspIrRuleLst;
        }

        public static class RspIrRuleLstBean {
            /**
             * Stays null when the reply has no Rules key; it is not replaced by an empty list.
             */
            private List<Rule> Rules;

            public List<Rule> getRules() {
                return Rules;
            }

            /**
             * Type 0 is a learned key, other values a cloud code; Number is the index of the
             * remote, Sec the delay in seconds.
             */
            public static class Rule {
                private int Index;
                private int Type;
                private int Number;
                private int Sec;
                private String Name;

                public int getIndex() {
                    return Index;
                }

                public int getType() {
                    return Type;
                }

                public int getNumber() {
                    return Number;
                }

                public int getSec() {
                    return Sec;
                }

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
