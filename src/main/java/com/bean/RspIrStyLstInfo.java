/*
 * Models the remote-list reply as nested beans. A Data list holds entries that wrap an
 * RspIrStyLst, which carries the remote limit and a list of remotes, each with an index, type and
 * name. Only getters are declared.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response listing the learned remotes: Data[0].RspIrStyLst carries MaxStyDevs and Devs.
 */
public class RspIrStyLstInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyLstBean RspIrStyLst;

        public RspIrStyLstBean getRspIrStyLst() {
            return RspIrStyLst;
        }

        public static class RspIrStyLstBean {
            /**
             * The limit is reported apart from Devs, so it can differ from Devs.size().
             */
            private int MaxStyDevs;
            private List<DevBean> Devs;

            public int getMaxStyDevs() {
                return MaxStyDevs;
            }

            public List<DevBean> getDevs() {
                return Devs;
            }

            /**
             * One remote; it is handed to the remote's key screen in an Intent.
             */
            public static class DevBean implements Serializable {
                /**
                 * DevBean is the only Serializable class here, so a single remote, not the whole
                 * reply, can be put into an Intent.
                 */
                private int Index;
                private int Type;
                private String Name;

                public int getIndex() {
                    return Index;
                }

                public int getType() {
                    return Type;
                }

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
