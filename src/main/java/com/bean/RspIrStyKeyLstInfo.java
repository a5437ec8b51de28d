/*
 * Models the key-list reply as nested beans. A Data list holds entries that wrap an
 * RspIrStyKeyLst, which carries the key limit and a list of keys; each key is a numeric code with
 * a name. Only getters are declared.
 */
package com.bean;

import java.util.List;

/**
 * Response listing the keys of a remote: Data[0].RspIrStyKeyLst carries MaxStyKeys and Keys.
 */
public class RspIrStyKeyLstInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspIrStyKeyLstBean RspIrStyKeyLst;

        public RspIrStyKeyLstBean getRspIrStyKeyLst() {
            return RspIrStyKeyLst;
        }

        public static class RspIrStyKeyLstBean {
            /**
             * The limit is a separate number from the Keys list, so it may differ from
             * Keys.size().
             */
            private int MaxStyKeys;
            private List<KeyBean> Keys;

            public int getMaxStyKeys() {
                return MaxStyKeys;
            }

            public List<KeyBean> getKeys() {
                return Keys;
            }

            public static class KeyBean {
                private int Key;
                private String Name;

                public int getKey() {
                    return Key;
                }

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
