/*
 * Static wrappers around the quote server. fetchToken obtains an access token, and the other
 * fetchers send it as access_token with a product code and field list to the real, tick, trend and
 * kline endpoints. Each fetcher returns null at once when the token or code is null. It also
 * returns null, after printing the exception, on an unsuccessful response or an IOException. Most
 * of them replace every occurrence of the product code in the response text with prod_code before
 * parsing, so a JSON key named after the stock maps onto a fixed bean field. Extending StockTasks
 * lets callers reach the thread helpers through StockApi.
 */
package cn.quavivio.model.stock;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.quavivio.api.ServerUrls;
import cn.quavivio.bean.stock.KlineData;
import cn.quavivio.bean.stock.RealData;
import cn.quavivio.bean.stock.RealStockBean;
import cn.quavivio.bean.stock.TickData;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.bean.stock.TrendData;
import cn.quavivio.third.http.JsonUtils;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Response;

public class StockApi extends StockTasks {

    /**
     * Returns the token nested under data in the parsed response, or null when the response is
     * unsuccessful or reading it throws IOException.
     */
    public static String fetchToken() {
        try {
            Response response = OkGo.a(ServerUrls.getQuoteTokenUrl())
                    .j();
            if (response.isSuccessful()) {
                String jsonString = response.body().string();
                HengshengToken tokenData = JsonUtils.fromJson(jsonString, HengshengToken.class);
                String token = tokenData.getData().getHscloudToken();
                return token;
            }
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RealData fetchRealData(String token, String prodCode) {
        if (token == null || prodCode == null) {
            return null;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.clear();
        params.put("access_token", token);
        params.put("en_prod_code", prodCode);
        params.put("fields", "open_px,high_px,business_balance,low_px,turnover_ratio,vol_ratio,"
                + "preclose_px,amplitude,eps,business_amount_in,business_amount_out,entrust_rate,"
                + "circulation_value,market_value,pre_rate,up_px,down_px,dyn_pb_rate,bid_grp,"
                + "offer_grp,last_px,px_change,px_change_rate,entrust_rate,pe_rate");

        try {
            Response realResponse = OkGo.a(ServerUrls.getQuoteBaseUrl() + "real")
                    .params(params, new boolean[0])
                    .j();
            // Besides isSuccessful, the status must be exactly 200, so any other 2xx status falls
            // through to closing the body and returning null.
            if (realResponse.isSuccessful() && realResponse.code() == 200) {
                String jsonString = realResponse.body().string();
                String jsonReal;
                // Example: a snapshot keyed by "600000.SS" becomes keyed by prod_code, the fixed
                // name RealData reads. Any other occurrence of the code text in the body is
                // replaced as well.
                jsonReal = jsonString.replace(prodCode, "prod_code");
                return JsonUtils.fromJson(jsonReal, RealData.class);
            }
            realResponse.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks only for name and change rate, and parses the body as received, with no prod_code
     * replacement.
     */
    public static RealStockBean fetchRealStockBean(String token, String prodCode) {
        if (token == null || prodCode == null) {
            return null;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.clear();
        params.put("access_token", token);
        params.put("en_prod_code", prodCode);
        params.put("fields", "prod_name,px_change_rate");

        try {
            Response realResponse = OkGo.a(ServerUrls.getQuoteBaseUrl() + "real")
                    .params(params, new boolean[0])
                    .j();
            if (realResponse.isSuccessful() && realResponse.code() == 200) {
                String jsonString = realResponse.body().string();
                return JsonUtils.fromJson(jsonString, RealStockBean.class);
            }
            realResponse.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TickData fetchTicks(String token, String prodCode) {
        if (token == null || prodCode == null) {
            return null;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.clear();
        params.put("access_token", token);
        params.put("prod_code", prodCode);
        // Asks for 10 ticks, sent as a string like every parameter here.
        params.put("data_count", "10");

        try {
            Response tickResponse = OkGo.a(ServerUrls.getQuoteBaseUrl() + "tick")
                    .params(params, new boolean[0])
                    .j();
            if (tickResponse.isSuccessful() && tickResponse.code() == 200) {
                String jsonString = tickResponse.body().string();
                String jsonTick = jsonString.replace(prodCode, "prod_code");
                return JsonUtils.fromJson(jsonTick, TickData.class);
            }
            tickResponse.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes a null date, which fetchTrend leaves out of the request.
     */
    public static TrendData fetchTodayTrend(String token, String prodCode) {
        return fetchTrend(token, prodCode, null);
    }

    public static TrendData fetchTrend(String token, String prodCode, String date) {
        if (token == null || prodCode == null) {
            return null;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.clear();
        params.put("access_token", token);
        params.put("prod_code", prodCode);
        params.put("fields", "last_px,avg_px,business_amount");

        // TextUtils.isEmpty treats both null and "" as empty, so the date parameter is sent only
        // when it has text.
        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }

        try {
            Response trendResponse = OkGo.a(ServerUrls.getQuoteBaseUrl() + "trend")
                    .params(params, new boolean[0])
                    .j();

            if (trendResponse.isSuccessful() && trendResponse.code() == 200) {
                String jsonString = trendResponse.body().string();
                String jsonTrend = jsonString.replace(prodCode, "prod_code");
                return JsonUtils.fromJson(jsonTrend, TrendData.class);
            }
            trendResponse.body().close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The date comes first, ahead of token and code. An empty or null date is not sent, which is
     * the form loadKlineLatest uses, while a date is sent when older candles are requested. The
     * period and count arrive as strings, and get_type is always offset.
     */
    public static KlineData fetchKline(String date, String token, String prodCode, String candlePeriod, String count) {
        if (token == null || prodCode == null) {
            return null;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.clear();
        params.put("access_token", token);
        params.put("prod_code", prodCode);
        params.put("get_type", "offset");
        params.put("candle_period", candlePeriod);
        params.put("data_count", count);
        params.put("fields", "open_px,high_px,low_px,close_px,business_amount");

        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }

        try {
            Response klineResponse = OkGo.a(ServerUrls.getQuoteBaseUrl() + "kline")
                    .params(params, new boolean[0])
                    .j();
            if (klineResponse.isSuccessful() && klineResponse.code() == 200) {
                String jsonString = klineResponse.body().string();
                String jsonKline = jsonString.replace(prodCode, "prod_code");
                return JsonUtils.fromJson(jsonKline, KlineData.class);
            }
            klineResponse.body().close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
