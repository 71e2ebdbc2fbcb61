package cn.quavivio.api;

/**
 * Every getter falls to the production branch for any environment value other than 1 or 2.
 */
public class ServerUrls {

    /**
     * 1:本地开发, 2:预发环境, 3:生产环境
     */
    private static int environment = Integer.getInteger("quavivio.env", 3);

    /**
     * host:port of the local environment (1), from -Dquavivio.host; unset, each local address
     * keeps the host written in its branch.
     */
    private static final String localHost = System.getProperty("quavivio.host");

    private static String localHost(String written) {
        return localHost != null ? localHost : written;
    }

    /**
     * 网页地址
     */
    public static String getWebBaseUrl() {
        // This variable holds the web base, not the API base.
        String apiBaseUrl;
        switch (environment) {
            case 1:
                apiBaseUrl = "http://" + localHost("192.168.90.206:8080") + "/";
                break;
            case 2:
                apiBaseUrl = "http://prem.stockapp.example/";
                break;
            default:
                apiBaseUrl = "http://m.stockapp.example/";
                break;
        }
        return apiBaseUrl;
    }

    public static String getApiBaseUrl() {
        String apiBaseUrl;
        switch (environment) {
            case 1:
                // Locally the API shares host and port 8080 with the web base and differs only by
                // the v1/ path. The tg API uses 8081. A quavivio.host setting puts them all on that host.
                apiBaseUrl = "http://" + localHost("192.168.90.206:8080") + "/v1/";
                break;
            case 2:
                apiBaseUrl = "https://preapi.stockapp.example/v1/";
                break;
            default:
                apiBaseUrl = "https://api.stockapp.example/v1/";
                break;
        }
        return apiBaseUrl;
    }

    public static String getTgApiBaseUrl() {
        String tgApiBaseUrl;
        switch (environment) {
            case 1:
                tgApiBaseUrl = "http://" + localHost("192.168.90.206:8081") + "/v1/";
                break;
            case 2:
                tgApiBaseUrl = "https://pretgapi.stockapp.example/v1/";
                break;
            default:
                tgApiBaseUrl = "https://tgapi.stockapp.example/v1/";
                break;
        }
        return tgApiBaseUrl;
    }

    /**
     * Each value ends with "code=", so the caller appends the stock code directly. No encoding
     * happens here.
     */
    public static String getStockH5Url() {
        String stockH5Url;
        switch (environment) {
            case 1:
                stockH5Url = "http://" + localHost("192.168.199.108:85") + "/niuke/app_h5/index.html?code=";
                break;
            case 2:
                stockH5Url = "http://prestatic.stockapp.example/html/stock_app/index.html?code=";
                break;
            default:
                stockH5Url = "http://cdn.stockapp.example/html/stock_app/index.html?code=";
                break;
        }
        return stockH5Url;
    }

    public static String getWxQrCodeUrl() {
        String wxQrCodeUrl;
        switch (environment) {
            // Environment 1 uses the pre-release QR endpoint too, unless a local host is set.
            case 1:
                if (localHost != null) {
                    wxQrCodeUrl = "http://" + localHost + "/v1/qrcode/obo?channel=197&deviceid=";
                    break;
                }
            case 2:
                // Ends with "deviceid=", so the caller appends the device id. The channel value
                // differs between the two branches.
                wxQrCodeUrl = "https://prewxapi.stockapp.example/v1/qrcode/obo?channel=197&deviceid=";
                break;
            default:
                wxQrCodeUrl = "https://wxapi.stockapp.example/v1/qrcode/obo?channel=355&deviceid=";
                break;
        }
        return wxQrCodeUrl;
    }

    /**
     * 行情令牌: one endpoint on the API host.
     */
    public static String getQuoteTokenUrl() {
        return getApiBaseUrl() + "hscloud/token";
    }

    /**
     * 行情服务; ends in '/', the caller appends real, tick, trend, kline, sort or wizard.
     */
    public static String getQuoteBaseUrl() {
        if (environment == 1 && localHost != null) {
            return "http://" + localHost + "/quote/v1/";
        }
        return "https://open.hscloud.cn/quote/v1/";
    }
}
