/*
 * Carries only a list of integer trace ids, stored and returned as given and null until set.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 股票预警删除所需的bean
 */

public class StockWarningDelBean {
    private List<Integer> traceIds;

    public List<Integer> getTraceIds() {
        return traceIds;
    }

    public void setTraceIds(List<Integer> traceIds) {
        this.traceIds = traceIds;
    }
}
