package cn.quavivio.bean.me.pay;

import java.util.Map;

/**
 * 支付宝支付结果 (read from the map the Alipay SDK's payV2 returns)
 */
public class AliPayResult {

    private String resultStatus;

    public String getResultStatus() {
        return resultStatus;
    }

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }
}
