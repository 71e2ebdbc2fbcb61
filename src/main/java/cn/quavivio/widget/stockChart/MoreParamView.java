package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.bean.stock.RealData;

/**
 * 更多行情参数 (the popup under the head view): volume ratio, amplitude, order ratio, inner and
 * outer volume, earnings per share, P/E, P/B, limit-up and limit-down prices and market values.
 */
public class MoreParamView extends LinearLayout {

    private static final String[][] PARAMS = {
            {"量比", "vol_ratio", "n"}, {"振幅", "amplitude", "%"}, {"委比", "entrust_rate", "%"},
            {"内盘", "business_amount_in", "v"}, {"外盘", "business_amount_out", "v"}, {"每股收益", "eps", "n"},
            {"市盈率", "pe_rate", "n"}, {"市净率", "dyn_pb_rate", "n"}, {"涨停", "up_px", "p"},
            {"跌停", "down_px", "p"}, {"流通市值", "circulation_value", "v"}, {"总市值", "market_value", "v"}};

    private final TextView[] paramTexts;

    public MoreParamView(Context context) {
        this(context, null);
    }

    public MoreParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = ChartHeadView.dp(context, 10);
        setPadding(padding, 0, padding, padding);
        paramTexts = ChartHeadView.addGrid(this, PARAMS, 3);
    }

    public void setParamData(RealData realData) {
        ChartHeadView.showParams(ChartHeadView.fieldsOf(realData), PARAMS, paramTexts);
    }
}
