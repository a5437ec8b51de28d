/*
 * Models the timed-task reply as nested beans. A Data list holds entries carrying the task limit
 * and an RspIrTaskLst, which wraps a list of tasks. Each task has an index, type, remote number,
 * time text, week-day flags and key name. Only getters are declared.
 */
package com.bean;

import java.util.List;

/**
 * Response listing the timed IR key tasks: Data[0] carries IrTaskMax and RspIrTaskLst.Tasks.
 */
public class RspIrTaskLstInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * The limit sits on DataBean beside RspIrTaskLst, not inside it, so it is read as
         * getData().get(0).getIrTaskMax().
         */
        private int IrTaskMax;
        private RspIrTaskLstBean RspIrTaskLst;

        public int getIrTaskMax() {
            return IrTaskMax;
        }

        public RspIrTaskLstBean getRspIrTaskLst() {
            return RspIrTaskLst;
        }

        public static class RspIrTaskLstBean {
            private List<Task> Tasks;

            public List<Task> getTasks() {
                return Tasks;
            }

            /**
             * Sends key Name of remote Number at Time on the week days flagged in Wday.
             */
            public static class Task {
                private int Index;
                private int Type;
                private int Number;
                /**
                 * Time stays as text; no parsing happens here.
                 */
                private String Time;
                /**
                 * getWday returns this same array, not a copy, so changing its elements changes
                 * the task.
                 */
                private int[] Wday;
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

                public String getTime() {
                    return Time;
                }

                public int[] getWday() {
                    return Wday;
                }

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
