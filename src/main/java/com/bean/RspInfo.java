package com.bean;

import java.util.List;

/**
 * The common part of every gateway response: the device Id and the Type of each Data entry, which
 * tells which full response class to parse the JSON into.
 */
public class RspInfo {

    private String Id;
    private List<Data> Data;

    public String getId() {
        return Id;
    }

    public List<Data> getData() {
        return Data;
    }

    public static class Data {

        /**
         * A long, because types such as 0x80000000 (2147483648) exceed the largest int.
         */
        private long Type;

        public long getType() {
            return Type;
        }
    }
}
