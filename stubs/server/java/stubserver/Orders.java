// Stand-in for the API's orders and billing (part of stubs/server, see StubServer): product
// details, orders per user (created, listed, looked up, invoice fields written), expiration and
// the payment poll. Billing stays unpaid: no payment provider is reached, so an order is paid only
// when test code calls StubServer.markOrderPaid; activations and VIP status come only from paid orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Orders {

    private static final String[] INVOICE_FIELDS = {"invoiceType", "invoiceTitle", "invoiceTaxpayerId", "invoiceTaxpayerAdd",
            "invoiceTaxpayerTel", "invoiceBankDeposit", "invoiceBankAccount", "consignee", "mobileNum", "pca", "address"};

    private final Api api;
    private final Account account;
    private long orderSeq = 201800000L;

    Orders(Api api, Account account) {
        this.api = api;
        this.account = account;
    }

    void routes(StubServer s) {
        // The products list is served by Api; one product (the app sometimes leaves out the "/").
        s.route("GET", "/v1/products/?(\\d+)", c -> {
            JsonObject p = product(Integer.parseInt(c.g(1)));
            // buyFlag 1: on sale (a product's "buyFlag": 0 in the data takes it off sale)
            return Api.obj("productId", Api.num(p, "productId"), "groupName", Api.str(p, "groupName"), "price", Api.num(p, "price"),
                    "originalPrice", Api.num(p, "originalPrice"), "duration", Api.num(p, "duration"),
                    "buyFlag", p.has("buyFlag") ? Api.num(p, "buyFlag") : 1);
        });
        // A new order: signed in by token, or a buyer who confirmed the phone number with an SMS code.
        s.route("POST", "/v1/20/orders", c -> {
            JsonObject user;
            if (c.token() != null && !c.token().isEmpty()) {
                String name = api.tokens.get(c.token());
                if (name == null) throw new StubServer.ApiError(20301, "登录已失效");
                user = api.users.get(name);
            } else {
                String phone = c.p("mobileNum", "");
                account.checkCode(phone, c.p("verifyCode", ""));
                if (api.users.containsKey(phone)) throw new StubServer.ApiError(20007, "该手机号已注册，请登录后购买");
                user = Api.obj("uid", 1000 + api.users.size() + 1, "loginName", phone, "screenName", "用户" + phone.substring(7),
                        "name", "", "level", 1, "gender", "", "qq", "", "wechat", "", "profileImgMobile", "");
                api.users.put(phone, user);
            }
            JsonObject p;
            try {
                p = product(Integer.parseInt(c.p("productId", "")));
            } catch (RuntimeException e) {
                throw new StubServer.ApiError(20006, "产品不存在");
            }
            if (!String.valueOf(Api.num(p, "price")).equals(c.p("actuallyPaid"))) throw new StubServer.ApiError(20005, "价格已变动");
            long orderNo = ++orderSeq;
            JsonObject o = Api.obj("orderNo", orderNo, "loginName", Api.str(user, "loginName"), "productId", Api.num(p, "productId"),
                    "groupName", Api.str(p, "groupName"), "coverMobileImageUrl", Api.str(p, "coverImageUrl"),
                    "orderPrice", Api.num(p, "originalPrice"), "actuallyPaid", Api.num(p, "price"), "paymentType", c.p("paymentType", ""),
                    "createdAt", Api.now(), "payStatus", 0, "payTime", 0,
                    "duration", Api.num(p, "duration"), "invoiceStatus", 0);
            api.orders.add(o);
            String charge = "charge-" + orderNo;
            String type = c.p("paymentType", "");
            if (type.equals("alipay") || type.equals("upacp")) return Api.obj("orderNo", String.valueOf(orderNo), "charge", charge);
            return Api.obj("orderNo", orderNo, "partnerId", "stub-partner", "prepayId", charge, "nonceStr", Long.toHexString(orderNo),
                    "timestamp", String.valueOf(Api.now()), "packageX", "Sign=WXPay", "sign", "");
        });
        // The payment poll: orderStatus 1 once the order is paid.
        s.route("GET", "/v1/payments/(\\d+)", c -> {
            JsonObject o = order(c.g(1), null);
            return Api.obj("orderNo", Api.num(o, "orderNo"), "groupName", Api.str(o, "groupName"), "orderStatus", Api.num(o, "payStatus"),
                    "actuallyPaid", Api.num(o, "actuallyPaid"), "serviceStartDate", start(o), "serviceEndDate", end(o));
        });
        // My orders (status=1: the paid ones), newest first, paged.
        s.route("GET", "/v1/orders/me", c -> {
            JsonObject u = api.user(c);
            List<JsonElement> mine = new ArrayList<>();
            for (int i = api.orders.size() - 1; i >= 0; i--) {
                JsonObject o = api.orders.get(i);
                if (!Api.str(o, "loginName").equals(Api.str(u, "loginName"))) continue;
                if (c.p("status") != null && Api.num(o, "payStatus").intValue() != c.i("status", 0)) continue;
                mine.add(Api.obj("orderNo", Api.num(o, "orderNo"), "productId", Api.num(o, "productId"), "groupName", Api.str(o, "groupName"),
                        "orderPrice", Api.num(o, "orderPrice"), "actuallyPaid", Api.num(o, "actuallyPaid"), "createdAt", Api.num(o, "createdAt"),
                        "serviceStartDate", start(o), "serviceEndDate", end(o), "invoiceStatus", Api.num(o, "invoiceStatus")));
            }
            JsonObject page = Api.paged("orders", mine, c);
            page.add("totalCount", page.remove("totalNumber"));
            return page;
        });
        s.route("GET", "/v1/orders/(\\d+)", c -> details(order(c.g(1), api.user(c))));
        // The invoice of an order: its fields are written and it counts as applied (status 1).
        s.route("POST", "/v1/orders/(\\d+)", c -> {
            JsonObject o = order(c.g(1), api.user(c));
            if (Api.num(o, "payStatus").intValue() != 1) throw new StubServer.ApiError(20008, "订单未支付，不能开具发票");
            for (String f : INVOICE_FIELDS) if (c.p(f) != null) o.addProperty(f, c.p(f));
            o.addProperty("invoiceStatus", 1);
            return details(o);
        });
        // Days left of the user's service of a product (0 without a paid order).
        s.route("GET", "/v1/user/expiration/(\\d+)", c -> {
            JsonObject o = api.paidOrder(api.user(c), Integer.parseInt(c.g(1)));
            return Api.obj("expirationLeft", o == null ? 0 : Math.max(0, (end(o) - Api.now()) / 86400));
        });
        s.route("GET", "/v1/user/authlist", c -> {
            JsonObject u = api.user(c);
            JsonArray out = new JsonArray();
            for (JsonElement p : api.arr("products")) {
                JsonObject o = api.paidOrder(u, Api.num(p, "productId").intValue());
                out.add(Api.obj("authType", Api.num(p, "productId"), "inService", o != null && end(o) > Api.now()));
            }
            return out;
        });
    }

    JsonObject product(int id) {
        for (JsonElement p : api.arr("products")) if (Api.num(p, "productId").intValue() == id) return p.getAsJsonObject();
        throw new StubServer.ApiError(404, "产品不存在");
    }

    /** An order by number; with a user, only that user's. */
    private JsonObject order(String orderNo, JsonObject user) {
        for (JsonObject o : api.orders)
            if (String.valueOf(Api.num(o, "orderNo")).equals(orderNo)
                    && (user == null || Api.str(o, "loginName").equals(Api.str(user, "loginName")))) return o;
        throw new StubServer.ApiError(404, "订单不存在");
    }

    private static long start(JsonObject o) {
        return Api.num(o, "payTime").longValue();
    }

    private static long end(JsonObject o) {
        return start(o) == 0 ? 0 : start(o) + Api.num(o, "duration").longValue() * 86400;
    }

    private static JsonObject details(JsonObject o) {
        JsonObject d = Api.obj("orderNo", Api.num(o, "orderNo"), "groupName", Api.str(o, "groupName"),
                "coverMobileImageUrl", Api.str(o, "coverMobileImageUrl"), "orderPrice", Api.num(o, "orderPrice"),
                "actuallyPaid", Api.num(o, "actuallyPaid"), "paymentType", Api.str(o, "paymentType"), "paidAt", start(o),
                "serviceStartDate", start(o), "serviceEndDate", end(o), "invoiceStatus", Api.num(o, "invoiceStatus"));
        for (String f : INVOICE_FIELDS) d.add(f, Api.json(f.equals("invoiceType") ? Api.num(o, f) : Api.str(o, f)));
        return d;
    }
}
