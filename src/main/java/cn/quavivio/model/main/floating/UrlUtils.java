/*
 * Appends a wx query parameter to a URL, joining with & if it already contains ?.
 */
package cn.quavivio.model.main.floating;

public class UrlUtils {
    /**
     * 拼接微信标识参数到URL
     */
    public static String appendWxParam(String url, String wxParam) {
        if (url.contains("?")) {
            return url + "&wx=" + wxParam;
        } else {
            return url + "?wx=" + wxParam;
        }
    }
}
