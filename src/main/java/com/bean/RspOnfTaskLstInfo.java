/*
 * Models the on/off task reply as nested beans. A Data list holds entries carrying the task limit
 * and an RspOnfTaskLst, which wraps a list of tasks. Each task has an index, on and off times,
 * week-day flags and a name. Only getters are declared.
 */
package com.bean;

import java.util.List;

/**
 * Response listing the on/off switch tasks: Data[0] carries OnOffTaskMax and RspOnfTaskLst.Tasks.
 */
public class RspOnfTaskLstInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * Kept on DataBean beside RspOnfTaskLst, so it is read as
         * getData().get(0).getOnOffTaskMax().
         */
        private int OnOffTaskMax;
        private RspOnfTaskLstBean RspOnfTaskLst;

        public int getOnOffTaskMax() {
            return OnOffTaskMax;
        }

        public RspOnfTaskLstBean getRspOnfTaskLst() {
            return RspOnfTaskLst;
        }

        public static class RspOnfTaskLstBean {
            private List<Task> Tasks;

            public List<Task> getTasks() {
                return Tasks;
            }

            /**
             * Switches on at OnTime and off at OffTime on the week days flagged in Wday.
             */
            public static class Task {
                private int Index;
                /**
                 * Both times stay as text; nothing here parses them or checks their order.
                 */
                private String OnTime;
                private String OffTime;
                /**
                 * getWday hands back this same array rather than a copy.
                 */
                private int[] Wday;
                private String Name;

                public int getIndex() {
                    return Index;
                }

                public String getOnTime() {
                    return OnTime;
                }

                public String getOffTime() {
                    return OffTime;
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
