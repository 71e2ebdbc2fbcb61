// Stand-in for the quote service (/quote/v1/{real,tick,trend,kline,sort,wizard}) and the API's
// index quotations (part of stubs/server, see StubServer). Every value is computed from the stock
// data (stocks.json: previous close, the day's path as change-rate anchors, closes of past days,
// share counts) and the clock: the session runs 09:30-11:30 and 13:00-15:00, one row a minute.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Quotes {

    static final int MINUTES = 241;
    /** Sort rows list their fields in this order, whatever order they were asked in. */
    private static final List<String> SORT_ORDER = Arrays.asList("last_px", "amplitude", "prod_name",
            "rise_first_grp", "turnover_ratio", "px_change", "px_change_rate", "prod_code");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Api api;

    Quotes(Api api) {
        this.api = api;
    }

    void routes(StubServer s) {
        s.route("GET", "/quote/v1/(\\w+)", c -> {
            if (!api.quoteTokens.contains(c.p("access_token", "")))
                return new StubServer.Raw(401, "application/json; charset=utf-8",
                        "{\"error_code\":\"invalid_token\",\"error_info\":\"access_token无效\"}".getBytes("UTF-8"));
            JsonObject data = new JsonObject();
            switch (c.g(1)) {
                case "real": data.add("snapshot", real(c)); break;
                case "tick": data.add("tick", tick(c)); break;
                case "trend": data.add("trend", trend(c)); break;
                case "kline": data.add("candle", kline(c)); break;
                case "sort": data.add("sort", sort(c)); break;
                case "wizard": return StubServer.Raw.json(Api.obj("data", wizard(c)));
                default: throw new StubServer.ApiError(404, "no such quote service");
            }
            return StubServer.Raw.json(Api.obj("data", data));
        });
        // The index cards of the market page: the codes asked for (s_sh000001: 000001.SS), in the order asked.
        s.route("GET", "/v1/quotations", c -> {
            JsonArray out = new JsonArray();
            for (String asked : c.p("stockList", "").split(",")) {
                Stock st = find(api, asked.replaceAll("\\D", "") + (asked.contains("sh") ? ".SS" : ".SZ"));
                if (st == null) continue;
                out.add(Api.obj("stockCode", st.code, "stockName", st.name, "currentPrice", round(st.last()),
                        "changeAmount", f2(st.last() - st.preclose), "priceChangeRatio", f2(st.rate())));
            }
            return Api.obj("quotations", out);
        });
    }

    // ---- the services ----------------------------------------------------------------------

    /** Per code: data_timestamp, shares_per_hand, then the asked fields in the asked order. */
    private JsonObject real(StubServer.Call c) {
        List<String> fields = new ArrayList<>(Arrays.asList("data_timestamp", "shares_per_hand"));
        fields.addAll(Arrays.asList(c.p("fields", "last_px").split(",")));
        JsonObject snap = new JsonObject();
        snap.add("fields", Api.json(fields));
        for (String code : c.p("en_prod_code", "").split(",")) {
            Stock st = find(api, code.trim());
            if (st == null) continue;
            JsonArray row = new JsonArray();
            for (String f : fields) row.add(st.field(f));
            snap.add(st.code, row);
        }
        return snap;
    }

    private JsonObject tick(StubServer.Call c) {
        Stock st = stock(api, c.p("prod_code"));
        int count = c.i("data_count", 10);
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, st.now - count + 1); i <= st.now; i++)
            rows.add(Api.arrOf(st.stamp(i) + "00", f2(st.price(i)), "" + st.volume(i),
                    i > 0 && st.price(i) < st.price(i - 1) ? "2" : "1"));
        JsonObject tick = Api.obj("fields", Api.arrOf("business_time", "hq_px", "business_amount", "business_direction"));
        tick.add(st.code, rows);
        return tick;
    }

    /** Minute rows: min_time, then the asked fields (last_px, avg_px, business_amount). */
    private JsonObject trend(StubServer.Call c) {
        Stock st = stock(api, c.p("prod_code"));
        String date = c.p("date");
        if (date != null && !date.isEmpty() && !date.equals(DAY.format(st.session))) {
            int day = st.dayIndex(date);
            if (day < 0) throw new StubServer.ApiError(404, "no trend on " + date);
            st = st.onPastDay(day);
        }
        List<String> fields = new ArrayList<>(Collections.singletonList("min_time"));
        fields.addAll(Arrays.asList(c.p("fields", "last_px,avg_px,business_amount").split(",")));
        JsonArray rows = new JsonArray();
        long amount = 0;
        double balance = 0;
        for (int i = 0; i <= st.now; i++) {
            amount += st.volume(i);
            balance += st.volume(i) * st.price(i);
            JsonArray row = new JsonArray();
            for (String f : fields) {
                switch (f) {
                    case "min_time": row.add(st.stamp(i)); break;
                    case "last_px": row.add(f2(st.price(i))); break;
                    case "avg_px": row.add(f2(balance / amount)); break;
                    case "business_amount": row.add("" + st.volume(i)); break;
                    default: row.add(st.field(f));
                }
            }
            rows.add(row);
        }
        JsonObject trend = Api.obj("fields", fields, "crc", Api.obj(st.code, 0), "preclose_px", Api.obj(st.code, round(st.preclose)));
        trend.add(st.code, rows);
        return trend;
    }

    /** Candles of candle_period 6/7/8 (day/week/month), data_count of them up to before date. */
    private JsonObject kline(StubServer.Call c) {
        Stock st = stock(api, c.p("prod_code"));
        int period = c.i("candle_period", 6), count = c.i("data_count", 100);
        List<double[]> candles = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (int d = 0; d <= st.history.length; d++) {
            LocalDate day = st.dayDate(d);
            double[] k = st.dayCandle(d);
            int last = dates.size() - 1;
            boolean merge = last >= 0 && (period == 7 && sameWeek(st.dayDate(d - 1), day)
                    || period == 8 && st.dayDate(d - 1).getMonthValue() == day.getMonthValue());
            if (merge) {
                double[] m = candles.get(last);
                candles.set(last, new double[]{m[0], Math.max(m[1], k[1]), Math.min(m[2], k[2]), k[3], m[4] + k[4]});
                dates.set(last, DAY.format(day));
            } else {
                candles.add(k);
                dates.add(DAY.format(day));
            }
        }
        String before = c.p("date", "");
        int end = dates.size();
        if (!before.isEmpty()) while (end > 0 && dates.get(end - 1).compareTo(before) >= 0) end--;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, end - count); i < end; i++) {
            double[] k = candles.get(i);
            rows.add(Api.arrOf(dates.get(i), f2(k[0]), f2(k[1]), f2(k[2]), f2(k[3]), "" + (long) k[4]));
        }
        JsonObject candle = Api.obj("fields", Api.arrOf("min_time", "open_px", "high_px", "low_px", "close_px", "business_amount"));
        candle.add(st.code, rows);
        return candle;
    }

    private JsonObject sort(StubServer.Call c) {
        List<Stock> pool = new ArrayList<>();
        String codes = c.p("en_prod_code", "");
        if (!codes.isEmpty()) {
            for (String code : codes.split(",")) {
                Stock st = find(api, code.trim());
                if (st != null) pool.add(st);
            }
        } else {
            List<String> types = Arrays.asList(c.p("en_hq_type_code", "SS.ESA,SZ.ESA").split(","));
            for (Stock st : types.contains("XBHS.HY") ? industries(api) : all(api))
                if (types.contains(st.code.substring(st.code.indexOf('.') + 1) + "." + st.type)) pool.add(st);
        }
        String by = c.p("sort_field_name", "px_change_rate");
        Comparator<Stock> cmp = Comparator.comparingDouble(st -> Double.parseDouble(st.field(by)));
        pool.sort(c.i("sort_type", 1) == 1 ? cmp.reversed() : cmp);
        List<String> fields = new ArrayList<>(Arrays.asList(c.p("fields", "last_px").split(",")));
        fields.sort(Comparator.comparingInt(f -> SORT_ORDER.indexOf(f) < 0 ? 99 : SORT_ORDER.indexOf(f)));
        JsonObject sort = Api.obj("fields", fields);
        for (Stock st : pool.subList(0, Math.min(pool.size(), c.i("data_count", 20)))) {
            JsonArray row = new JsonArray();
            for (String f : fields) row.add(st.field(f));
            sort.add(st.code, row);
        }
        return sort;
    }

    /** Stocks whose code or name starts with the typed text (prod_code), in the asked markets. */
    private JsonArray wizard(StubServer.Call c) {
        String key = c.p("prod_code", "").trim().toUpperCase(Locale.ROOT);
        List<String> mics = Arrays.asList(c.p("en_finance_mic", "SS,SZ").split(","));
        JsonArray out = new JsonArray();
        if (key.isEmpty()) return out;
        for (Stock st : all(api)) {
            if (out.size() >= c.i("data_count", 8)) break;
            if (!mics.contains(st.code.substring(st.code.indexOf('.') + 1))) continue;
            if (st.code.startsWith(key) || st.name.startsWith(key))
                out.add(Api.obj("prod_code", st.code, "prod_name", st.name, "hq_type_code", st.type));
        }
        return out;
    }

    // ---- the stock model -------------------------------------------------------------------

    static List<Stock> all(Api api) {
        List<Stock> out = new ArrayList<>();
        for (JsonElement e : api.load("stocks").getAsJsonObject().getAsJsonArray("stocks")) out.add(new Stock(e.getAsJsonObject()));
        return out;
    }

    /** Industry blocks: their level follows the mean change of their member stocks. */
    static List<Stock> industries(Api api) {
        List<Stock> all = all(api), out = new ArrayList<>();
        for (JsonElement e : api.load("stocks").getAsJsonObject().getAsJsonArray("industries")) {
            JsonObject ind = e.getAsJsonObject();
            Stock lead = null;
            double[] anchors = null;
            int n = 0;
            for (Stock st : all) {
                if (!Api.str(ind, "code").equals(st.industry)) continue;
                if (lead == null || st.rate() > lead.rate()) lead = st;
                anchors = anchors == null ? st.anchors.clone() : anchors;
                for (int i = 0; i < anchors.length && n > 0; i++) anchors[i] += st.anchors[Math.min(i, st.anchors.length - 1)];
                n++;
            }
            if (lead == null) continue;
            JsonObject o = Api.obj("code", Api.str(ind, "code"), "name", Api.str(ind, "name"), "type", "HY",
                    "preclose", 1000, "shares", 1, "circulating", 1, "eps", 1, "bps", 1);
            JsonArray a = new JsonArray();
            for (double v : anchors) a.add(v / n);
            o.add("day", a);
            o.add("history", new JsonArray());
            Stock block = new Stock(o);
            block.lead = lead;
            out.add(block);
        }
        return out;
    }

    static Stock find(Api api, String code) {
        for (Stock st : all(api)) if (st.code.equals(code)) return st;
        for (Stock st : industries(api)) if (st.code.equals(code)) return st;
        return null;
    }

    static Stock stock(Api api, String code) {
        Stock st = find(api, code == null ? "" : code);
        if (st == null) throw new StubServer.ApiError(404, "no stock " + code);
        return st;
    }

    static final class Stock {
        final String code, name, type, industry;
        final double preclose, shares, circulating, eps, bps, baseVolume;
        final double[] anchors, history;
        final LocalDate session;
        /** The minute of the session that the clock has reached (0..240). */
        final int now;
        Stock lead;

        Stock(JsonObject o) {
            code = Api.str(o, "code");
            name = Api.str(o, "name");
            type = o.has("type") ? Api.str(o, "type") : "ESA";
            industry = Api.str(o, "industry");
            preclose = Api.num(o, "preclose").doubleValue();
            shares = Api.num(o, "shares").doubleValue();
            circulating = o.has("circulating") ? Api.num(o, "circulating").doubleValue() : shares;
            eps = Api.num(o, "eps").doubleValue();
            bps = Api.num(o, "bps").doubleValue();
            baseVolume = o.has("volume") ? Api.num(o, "volume").doubleValue() : shares / 200;
            anchors = doubles(o.getAsJsonArray("day"));
            history = doubles(o.getAsJsonArray("history"));
            // The clock is read in the JVM's default time zone, but the Shanghai (.SS) and
            // Shenzhen (.SZ) sessions run on China Standard Time. On a machine set to another
            // zone, the session date and minute picked here differ from the exchange's.
            LocalDateTime t = LocalDateTime.now();
            LocalDate d = t.toLocalDate();
            int m = minuteOf(t.toLocalTime());
            if (m < 0 || !tradingDay(d)) {
                do d = d.minusDays(1); while (!tradingDay(d));
                m = MINUTES - 1;
            }
            session = d;
            now = m;
        }

        private Stock(Stock s, double preclose, double[] anchors, LocalDate session) {
            code = s.code; name = s.name; type = s.type; industry = s.industry;
            shares = s.shares; circulating = s.circulating; eps = s.eps; bps = s.bps; baseVolume = s.baseVolume;
            history = s.history;
            this.preclose = preclose;
            this.anchors = anchors;
            this.session = session;
            this.now = MINUTES - 1;
        }

        /** The whole session of a past day (index into history), from its open to its close. */
        Stock onPastDay(int day) {
            double pre = day == 0 ? history[0] : history[day - 1], close = history[day];
            return new Stock(this, pre, new double[]{0, (close - pre) / pre * 100}, dayDate(day));
        }

        /** The price at a minute: the anchors (change rates in %) spread over the session, with a small swing. */
        double price(int minute) {
            double x = minute * (anchors.length - 1) / (double) (MINUTES - 1);
            int i = Math.min((int) x, anchors.length - 2);
            double rate = anchors.length == 1 ? anchors[0] : anchors[i] + (anchors[i + 1] - anchors[i]) * (x - i);
            double swing = minute == 0 || minute == MINUTES - 1 ? 0 : Math.sin(minute * 0.9 + code.hashCode()) * 0.15;
            return round(preclose * (1 + (rate + swing) / 100));
        }

        long volume(int minute) {
            return (long) (baseVolume / MINUTES * (1.2 + Math.cos(minute * 1.3 + code.hashCode()) * 0.5) / 100) * 100;
        }

        double last() {
            return price(now);
        }

        double rate() {
            return (last() - preclose) / preclose * 100;
        }

        String stamp(int minute) {
            int m = minute <= 120 ? 9 * 60 + 30 + minute : 13 * 60 + minute - 120;
            return DAY.format(session) + String.format("%02d%02d", m / 60, m % 60);
        }

        /** Day d of the history (the last index is the current session). */
        LocalDate dayDate(int d) {
            LocalDate day = session;
            for (int i = history.length; i > d; i--) do day = day.minusDays(1); while (!tradingDay(day));
            return day;
        }

        int dayIndex(String date) {
            for (int d = 0; d < history.length; d++) if (DAY.format(dayDate(d)).equals(date)) return d;
            return -1;
        }

        /** open, high, low, close, volume of day d; d == history.length is the current session. */
        double[] dayCandle(int d) {
            if (d == history.length) {
                double hi = 0, lo = Double.MAX_VALUE, vol = 0;
                for (int i = 0; i <= now; i++) {
                    hi = Math.max(hi, price(i));
                    lo = Math.min(lo, price(i));
                    vol += volume(i);
                }
                return new double[]{price(0), hi, lo, last(), vol};
            }
            double pre = d == 0 ? history[0] : history[d - 1], close = history[d];
            double open = round(pre * (1 + Math.sin(d * 2.1 + code.hashCode()) * 0.006));
            double wick = Math.abs(Math.cos(d * 1.7)) * 0.01;
            return new double[]{open, round(Math.max(open, close) * (1 + wick)), round(Math.min(open, close) * (1 - wick)),
                    close, baseVolume * (1 + Math.sin(d * 0.8) * 0.3)};
        }

        /** One field of the quote as text. */
        String field(String f) {
            double[] k = dayCandle(history.length);
            double last = last(), vol = k[4];
            switch (f) {
                case "data_timestamp": return stamp(now) + "00000";
                case "shares_per_hand": return "100";
                case "prod_code": return code;
                case "prod_name": return name;
                case "hq_type_code": return type;
                case "last_px": return f2(last);
                case "open_px": return f2(k[0]);
                case "high_px": return f2(k[1]);
                case "low_px": return f2(k[2]);
                case "preclose_px": return f2(preclose);
                case "px_change": return f2(last - preclose);
                case "px_change_rate": return f2(rate());
                case "amplitude": return f2((k[1] - k[2]) / preclose * 100);
                case "business_amount": return "" + (long) vol;
                case "business_balance": return "" + (long) (vol * (k[0] + last) / 2);
                case "business_amount_in": case "business_amount_out": {
                    long in = 0;
                    for (int i = 1; i <= now; i++) if (price(i) >= price(i - 1)) in += volume(i);
                    return "" + (f.endsWith("in") ? in : (long) vol - in);
                }
                case "turnover_ratio": return f2(vol / circulating * 100);
                case "vol_ratio": return f2(vol / (baseVolume * (now + 1) / MINUTES));
                case "market_value": return "" + (long) (last * shares);
                case "circulation_value": return "" + (long) (last * circulating);
                case "eps": return f2(eps);
                case "pe_rate": return eps == 0 ? "0.00" : f2(last / eps);
                case "dyn_pb_rate": return bps == 0 ? "0.00" : f2(last / bps);
                // Both limit prices are a fixed 10% either side of the previous close for every
                // stock. The exchanges use narrower or wider limits for some boards and flagged
                // stocks.
                case "up_px": return f2(preclose * 1.1);
                case "down_px": return f2(preclose * 0.9);
                case "bid_grp": case "offer_grp": return grp(f.startsWith("offer") ? 1 : -1);
                case "entrust_rate": case "pre_rate": {
                    double b = grpVolume(-1), o = grpVolume(1);
                    return f2((b - o) / (b + o) * 100);
                }
                case "rise_first_grp":
                    return lead == null ? "" : lead.code + "," + lead.name + "," + f2(lead.last()) + "," + f2(lead.rate()) + ",";
                default: return "";
            }
        }

        /** Five levels of price,volume,orders from the last price, a cent apart. */
        private String grp(int side) {
            StringBuilder b = new StringBuilder();
            for (int l = 0; l < 5; l++)
                b.append(f2(last() + side * 0.01 * (l + (side > 0 ? 1 : 0)))).append(',')
                        .append(levelVolume(side, l)).append(",").append(3 + l).append(',');
            return b.toString();
        }

        private long levelVolume(int side, int level) {
            return (long) (baseVolume / 2000 * (1.5 + Math.sin(level * 1.1 + side + now))) * 100;
        }

        private double grpVolume(int side) {
            double v = 0;
            for (int l = 0; l < 5; l++) v += levelVolume(side, l);
            return v;
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static int minuteOf(LocalTime t) {
        int m = t.getHour() * 60 + t.getMinute();
        if (m < 9 * 60 + 30) return -1;
        if (m <= 11 * 60 + 30) return m - (9 * 60 + 30);
        if (m <= 13 * 60) return 120;
        return Math.min(MINUTES - 1, 120 + m - 13 * 60);
    }

    /**
     * Only Saturdays and Sundays are skipped, so every other weekday counts as a trading day. The
     * Shanghai and Shenzhen exchanges also close on public holidays, so session dates, history
     * dates and week or month candles here can fall on days the exchanges were shut.
     */
    private static boolean tradingDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private static boolean sameWeek(LocalDate a, LocalDate b) {
        return a.minusDays(a.getDayOfWeek().getValue() - 1).equals(b.minusDays(b.getDayOfWeek().getValue() - 1));
    }

    private static double[] doubles(JsonArray a) {
        double[] out = new double[a == null ? 0 : a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsDouble();
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String f2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
