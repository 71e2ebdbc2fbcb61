/*
 * Holds one point's five values as public strings, with no checks.
 */
package cn.quavivio.bean.stock;

public class LanscapeHeadMinuteData {
    public String amount;
    public String avg_px;
    public String pre_close_px;
    public String price;
    public String time;
}
