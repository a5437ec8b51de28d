package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * The function codes the band reports or is sent, one per entry.
 */
public class CRPFunctionInfo {
    private List<Integer> functions;

    /**
     * The list is kept by reference, so later changes to it show through.
     */
    public CRPFunctionInfo(List<Integer> functions) {
        this.functions = functions;
    }

    public List<Integer> getFunctions() {
        return functions;
    }
}
