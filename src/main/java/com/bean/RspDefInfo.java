/*
 * Models the generic reply as a list of Data entries, each wrapping an RspDef that holds an int
 * Status. Callers walk getData(), then getRspDef(), then getStatus().
 */
package com.bean;

import java.util.List;

/**
 * Generic command result (Type 0x80000000): Data[0].RspDef.Status is 0 on success.
 */
public class RspDefInfo {

    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private RspDefBean RspDef;

        public RspDefBean getRspDef() {
            return RspDef;
        }

        public static class RspDefBean {
            private int Status;

            public int getStatus() {
                return Status;
            }
        }
    }
}
