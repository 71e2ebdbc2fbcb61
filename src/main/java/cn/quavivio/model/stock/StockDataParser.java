/*
 * Two static parsers for snapshot responses keyed by a stock code. parseSnapshot reads
 * data.snapshot[code] as an array and copies positions 0 to 4 into a StockBean. It returns null
 * when any level is missing or parsing throws. parseFieldMap replaces the code with prod_code,
 * parses RealData, and pairs the snapshot's fields list with its prod_code list by index.
 */
package cn.quavivio.model.stock;

import cn.quavivio.bean.product.StockBean;
import cn.quavivio.bean.stock.RealData;
import cn.quavivio.third.http.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockDataParser {

    public static StockBean parseSnapshot(String jsonString, String stockCode) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            StockBean stockBean = new StockBean();

            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject optObject = data.optJSONObject("snapshot");
            JSONArray jsonArray = optObject.optJSONArray(stockCode);

            stockBean.setDate(jsonArray.optString(0));
            stockBean.setSharesPerHand(jsonArray.optString(1));
            stockBean.setLastPx(jsonArray.optString(2));
            stockBean.setPxChange(jsonArray.optString(3));
            stockBean.setPxChangeRate(jsonArray.optString(4));

            return stockBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, String> parseFieldMap(String jsonStr, String stockCode) {
        Map<String, String> data = new HashMap<>();

        try {
            jsonStr = jsonStr.replace(stockCode, "prod_code");
            RealData realData = JsonUtils.fromJson(jsonStr, RealData.class);
            List<String> fields = realData.getData().getSnapshot().getFields();
            List<String> prod_codes = realData.getData().getSnapshot().getProd_code();
            // Example: fields ["last_px","open_px"] with prod_code values ["10.5","10.1"] give
            // {last_px=10.5, open_px=10.1}. If the value list is shorter, the index error is
            // caught and the pairs added so far are returned.
            for (int i = 0; i < fields.size(); i++) {
                data.put(fields.get(i), prod_codes.get(i));
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                data = null;
            }
        }

        return data;
    }


}
