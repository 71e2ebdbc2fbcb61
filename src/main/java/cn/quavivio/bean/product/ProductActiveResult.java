/*
 * Mutable record of four public fields, each at its Java default until assigned.
 */
package cn.quavivio.bean.product;

/**
 * 激活产品的汇总结果 (filled by ProductViewHelper.applyActivations)
 */
public class ProductActiveResult {

    public boolean isProductActivated;
    public int activatedId;
    public String activatedGroupName;
    public int startDate;
}
