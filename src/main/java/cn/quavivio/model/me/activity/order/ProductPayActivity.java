/*
 * Runs a product purchase screen. It fills in the price, duration and name from a bean in the
 * intent or from a product fetched by id. It lets the user pick a payment channel and accept the
 * agreement, and a user who is not logged in must also enter a phone number and an SMS or voice
 * verification code. A pay click posts an order through submitOrder, and a reply with code 0 goes
 * to handleChargeResponse, which launches the Alipay, WeChat or UnionPay client. Results come back
 * through mHandler after the Alipay call, through onActivityResult with a pay_result extra, or
 * through Credential events on EventBus, and a success on any of these starts queryOrderStatus,
 * which polls until the order status is 1 and then opens ProductPaySuccessActivity. All these
 * paths share the payIdle flag, which blocks a second order while one is in flight.
 */
package cn.quavivio.model.me.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.info.ProductDetailsBean;
import cn.quavivio.bean.live.ResponseBean;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.bean.me.order.OrderSuccessBean;
import cn.quavivio.bean.me.pay.AliPayResult;
import cn.quavivio.bean.me.pay.WXPayBean;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.credential.Credential;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.DialogUtils;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.util.PhoneUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.i.d;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The HandlerLeak warning suppressed here is the lint check on the anonymous Handler subclass held
 * in mHandler; this one activity owns both the order form and the whole payment flow.
 */
@SuppressLint("HandlerLeak")
public class ProductPayActivity extends BaseActivity {

    /**
     * Product being bought, set from the mProductBean extra or by onDataLoaded; submitOrder does
     * nothing while it is null, so a pay click before a fetch completes has no effect.
     */
    private ProductDetailsBean.DataBean productBean;
    private TextView expDateText;
    private TextView productNameText;
    private TextView expDataDesText;
    private EditText phoneEdit;
    private EditText identityEdit;
    private Button identityButton;
    private Button smsButton;
    private Button voiceButton;
    private LinearLayout resendLayout;
    private RelativeLayout aliPayLayout;
    private ImageView aliPayIcon;
    private RelativeLayout wxPayLayout;
    private ImageView wxPayIcon;
    private RelativeLayout unionPayLayout;
    private ImageView unionPayIcon;
    /**
     * Payment channel sent as paymentType; each of the three channel rows assigns it, and
     * handleChargeResponse branches on alipay, upacp, or the value the WeChat row assigns.
     */
    private String payType = "";
    private TextView phoneHintText;
    private TextView identityHintText;
    private TextView protocolText;
    private ImageView protocolIcon;
    /**
     * Toggled by protocolIcon; while false the pay button only shows a toast, and it starts false,
     * so the icon must be tapped once before any order can be placed.
     */
    private boolean agreed = false;
    private Button payButton;
    private SPUtils spUtils;
    /**
     * Order number taken from the charge reply or the WeChat payload and appended to
     * ApiUrls.payments by every polling request, so it must be set before queryOrderStatus runs.
     */
    private String orderNo;
    /**
     * False from submitOrder until the attempt ends; every failure, cancel and dialog-dismiss path
     * sets it back to true, while the success path resets it only just before finishing the
     * activity.
     */
    private boolean payIdle = true;
    /**
     * Handle of the polling interval; unsubscribed when polling reaches an end and again in
     * onDestroy if it is still active.
     */
    private rx.Subscription subscription;
    private OrderSuccessBean orderSuccess;
    private Dialog loginDialog;
    /**
     * 0 until the success screen has been opened, then 1, so a late poll reply cannot open
     * ProductPaySuccessActivity a second time.
     */
    private int successShown = 0;
    private SmsCountDownTimer countDownTimer;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView confirmPriceText;
    private LinearLayout smsHintLayout;
    private RelativeLayout continueExpLayout;
    private TextView continueExpTimeText;
    private RelativeLayout expLayout;
    private LinearLayout payPhoneLayout;
    private LinearLayout myInfoLayout;
    private TextView phoneErrorText;
    /**
     * The verification-code POST, chosen by type in requestSmsCode between the SMS and voice
     * endpoints.
     */
    private d smsRequest;
    /**
     * Mode argument handed unchanged to UPPayAssistEx.startPay.
     */
    private final String transType = "00";
    /**
     * Starts true and is set true again after every code reply or failure, so the next resend
     * click only clears the phone field and asks for it again; the click after that actually
     * sends.
     */
    private boolean needReinputPhone = true;

    /**
     * Built on the main thread with the no-argument constructor, so it is bound to the main looper
     * and handleMessage may touch views even though startAliPay posts to it from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Map returned by PayTask.payV2 in startAliPay, and AliPayResult reads
            // the result status out of it.
            AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
            String resultStatus = aliPayResult.getResultStatus();
            // Only 9000 leads on to polling the order; every other status, listed or not, takes
            // the same path of a toast, payIdle back to true and the loading view hidden, so the
            // user can pay again.
            if (resultStatus.equals("9000")) {
                queryOrderStatus();
            } else if (resultStatus.equals("6001")) {
                ToastUtils.showShort("");
                payIdle = true;
                loadingView.setVisibility(View.GONE);
            } else if (resultStatus.equals("6002")) {
                ToastUtils.showShort("");
                payIdle = true;
                loadingView.setVisibility(View.GONE);
            } else if (resultStatus.equals("8000")) {
                ToastUtils.showShort("");
                payIdle = true;
                loadingView.setVisibility(View.GONE);
            } else if (resultStatus.equals("4000")) {
                ToastUtils.showShort("");
                payIdle = true;
                loadingView.setVisibility(View.GONE);
            } else {
                ToastUtils.showShort("");
                payIdle = true;
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Registering on EventBus here pairs with the unregister in onDestroy; findViews must run
     * before applyIntentData and bindClickListeners because both read the view fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pay);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        showLoading = true;
        spUtils = SPUtils.getInstance("login");
        findViews();
        applyIntentData();
        bindClickListeners();
    }

    private void findViews() {
        originalPriceText = findViewById(R.id.tv_product_price_original);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
        priceText = findViewById(R.id.tv_product_price);
        continueExpLayout = findViewById(R.id.rl_continue_product_exp_data);
        continueExpTimeText = findViewById(R.id.tv_continue_product_exp_time);
        expLayout = findViewById(R.id.rl_product_exp_data);
        expDateText = findViewById(R.id.tv_product_exp_date);
        expDataDesText = findViewById(R.id.tv_product_exp_data_des);
        productNameText = findViewById(R.id.tv_product_pay_product);
        payPhoneLayout = findViewById(R.id.ll_product_pay_phone);
        myInfoLayout = findViewById(R.id.ll_my_info);
        phoneEdit = findViewById(R.id.et_product_pay_phone);
        smsHintLayout = findViewById(R.id.ll_sms_hint);
        identityEdit = findViewById(R.id.et_product_pay_identity);
        identityButton = findViewById(R.id.btn_product_pay_identity);
        phoneHintText = findViewById(R.id.tv_product_phone_hint);
        identityHintText = findViewById(R.id.tv_product_pay_identity_hint);
        phoneErrorText = findViewById(R.id.tv_phone_error_hint);
        resendLayout = findViewById(R.id.ll_get_identity_again);
        smsButton = findViewById(R.id.btn_get_identity_again_sms);
        voiceButton = findViewById(R.id.btn_get_identity_again_voice);
        aliPayLayout = findViewById(R.id.rl_order_confirm_aliPay);
        aliPayIcon = findViewById(R.id.iv_order_confirm_aliPay);
        wxPayLayout = findViewById(R.id.rl_order_confirm_wxPay);
        wxPayIcon = findViewById(R.id.iv_order_confirm_wxPay);
        unionPayLayout = findViewById(R.id.rl_order_confirm_unionPay);
        unionPayIcon = findViewById(R.id.iv_order_confirm_unionPay);
        protocolText = findViewById(R.id.tv_product_protocol);
        protocolIcon = findViewById(R.id.iv_product_protocol);
        payButton = findViewById(R.id.btn_order_confirm_pay);
        confirmPriceText = findViewById(R.id.tv_product_confirm_price);

        // Sixty-second countdown ticking once a second, created once here and restarted by
        // startCountDown after each successful send.
        countDownTimer = new SmsCountDownTimer(60000L, 1000L);
    }

    /**
     * Logged-in users and continue-pay launches skip the phone and code inputs, so the pay button
     * is enabled and bound at once; otherwise IdentityTextWatcher binds it when a code is typed.
     * The product then comes from up to three extras, applied in this order.
     */
    private void applyIntentData() {
        if (spUtils.getBoolean("isLogin")) {
            myInfoLayout.setVisibility(View.GONE);
            payPhoneLayout.setVisibility(View.GONE);
            payButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_c8));
            payButton.setClickable(true);
            bindPayButton();
        }
        // A continue-pay launch shows a week range from DateUtils in place of the product duration
        // row.
        if (getIntent().getBooleanExtra("isContinuePay", false)) {
            continueExpLayout.setVisibility(View.VISIBLE);
            expLayout.setVisibility(View.GONE);
            myInfoLayout.setVisibility(View.GONE);
            payPhoneLayout.setVisibility(View.GONE);
            payButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_c8));
            payButton.setClickable(true);
            continueExpTimeText.setText(DateUtils.getWeekRange());
            bindPayButton();
        }
        // A passed bean fills the views at once; prices are divided by 100 for display only, and
        // submitOrder later sends the undivided values.
        productBean = getIntent().getParcelableExtra("mProductBean");
        if (productBean != null) {
            //价格信息
            priceText.setText(productBean.getPrice() / 100 + "");
            confirmPriceText.setText(productBean.getPrice() / 100 + "");
            originalPriceText.setText(productBean.getOriginalPrice() / 100 + "");
            expDateText.setText(productBean.getDuration() + "");
            expDataDesText.setText("经合规确认后，产品即刻生效。有效期即指购买成功后的" + productBean.getDuration() + "");
            productNameText.setText(productBean.getGroupName());
            titleText.setText(productBean.getGroupName());
            if (productBean.getGroupName().contains("")) {
                unionPayLayout.setVisibility(View.GONE);
            }
        }

        // 0 is the default when the extra is absent, so a product id of 0 is never fetched; a
        // nonzero id starts loadProduct, and onDataLoaded overwrites productBean when the reply
        // arrives.
        int productId = getIntent().getIntExtra("mProductId", 0);
        if (productId != 0) {
            loadProduct(productId);
        }
        // An order bean supplies only the title and the product id, and the product itself is
        // fetched again, so productBean may stay null until that fetch lands.
        OrderBean.DataBean.OrdersBean orderBean = getIntent().getParcelableExtra("ordersBean");
        if (orderBean != null) {
            titleText.setText(orderBean.getGroupName());
            loadProduct(orderBean.getProductId());
            if (orderBean.getGroupName().contains("")) {
                unionPayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the agreement link, the code buttons, the three channel rows (each marks its own icon
     * and greys the other two) and the agreement checkbox; the pay button is bound elsewhere, by
     * applyIntentData or IdentityTextWatcher.
     */
    private void bindClickListeners() {
        String protocolStr = "未注册过的手机号将自动创建为示例账号，登录即代表您已经阅读并同意《购买协议》";
        SpannableString productString = new SpannableString(protocolStr);
        // The span starts at index 32 of the 38-character text, so only the trailing 《购买协议》 is
        // clickable; changing the wording means moving this offset.
        productString.setSpan(new AgreementSpan(this), 32, productString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(productString);
        // LinkMovementMethod lets the span receive clicks, and the transparent highlight removes
        // the press flash.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);
        // The first send goes through validatePhoneAndSend, which ignores needReinputPhone; both
        // resend buttons go through resendCode, which honors it.
        identityButton.setOnClickListener(v -> validatePhoneAndSend("sms"));
        smsButton.setOnClickListener(v -> resendCode("sms"));
        voiceButton.setOnClickListener(v -> resendCode("voice"));
        wxPayLayout.setOnClickListener((view) -> {
            payType = "";
            aliPayIcon.setImageResource(R.mipmap._zhifugouxuanhui);
            wxPayIcon.setImageResource(R.mipmap._zhifugouxuanlan);
            unionPayIcon.setImageResource(R.mipmap._zhifugouxuanhui);
        });
        aliPayLayout.setOnClickListener((view) -> {
            payType = "alipay";
            aliPayIcon.setImageResource(R.mipmap._zhifugouxuanlan);
            wxPayIcon.setImageResource(R.mipmap._zhifugouxuanhui);
            unionPayIcon.setImageResource(R.mipmap._zhifugouxuanhui);
        });
        unionPayLayout.setOnClickListener((view) -> {
            payType = "upacp";
            aliPayIcon.setImageResource(R.mipmap._zhifugouxuanhui);
            wxPayIcon.setImageResource(R.mipmap._zhifugouxuanhui);
            unionPayIcon.setImageResource(R.mipmap._zhifugouxuanlan);
        });
        protocolIcon.setOnClickListener((view) -> {
            if (agreed) {
                protocolIcon.setImageResource(R.mipmap._gou_mai_wei_xuan);
                agreed = false;
            } else {
                protocolIcon.setImageResource(R.mipmap._gou_mai_xuan);
                agreed = true;
            }
        });
        identityEdit.addTextChangedListener(new IdentityTextWatcher());
    }

    /**
     * Setting the listener replaces the previous one, so repeated calls from the watcher still
     * leave a single handler, and setOnClickListener makes the view clickable again. The checks
     * run in order: agreement first, then the installed-client check for the WeChat choice, then
     * payIdle, which drops clicks while an order is in flight.
     */
    private void bindPayButton() {
        payButton.setOnClickListener((view) -> {
            if (!agreed) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(payType, "") && !ContactUtils.isWeChatInstalled(this)) {
                /**====检测是否安装====*/
                ToastUtils.showShort("您没有安装微信或安装的版本不支持");
            } else if (payIdle) {
                submitOrder();
            }
        });
    }

    /**
     * Only afterTextChanged acts: an empty code field greys the pay button and makes it
     * unclickable, and any text restores the colour and rebinds the listener.
     */
    private class IdentityTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                payButton.setBackgroundColor(ContextCompat.getColor(context, R.color.gary_c5));
                payButton.setClickable(false);
            } else {
                payButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_c8));
                payButton.setClickable(true);
                bindPayButton();
            }
        }
    }

    /**
     * Click target for the agreement text, drawn without an underline; onClick opens the agreement
     * page in WebViewActivity, starting from the outer activity rather than the stored context.
     */
    private class AgreementSpan extends ClickableSpan {
        private Context context;

        AgreementSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor(""));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            WebViewActivity.start(ProductPayActivity.this, "", "http://m.vendor.example/agreement/pay", true);
        }
    }

    /**
     * Sends a GET to ApiUrls.products with the id appended; RequestCallback is given
     * ProductDetailsBean.DataBean as its type, the same type onDataLoaded accepts.
     */
    private void loadProduct(int productId) {
        com.lzy.okgo.a_2.a(ApiUrls.products + productId)
                .a(new RequestCallback((Type) ProductDetailsBean.DataBean.class));
    }

    /**
     * Posts the order to ApiUrls.orders20. payIdle turns false before the request so that repeat
     * clicks are dropped, and the loading view appears when the request starts. A logged-in user
     * is identified by the stored accessTokenVip token, and anyone else by the typed phone number
     * and verification code.
     */
    private void submitOrder() {
        if (productBean != null) {
            payIdle = false;
            boolean isLogin = spUtils.getBoolean("isLogin");
            String accessToken = spUtils.getString("accessTokenVip");
            // Captured in a final local so the reply is routed by the channel chosen at submit
            // time, even if the user taps another row before it returns.
            final String payType = this.payType;
            d post = com.lzy.okgo.a_2.b(ApiUrls.orders20);
            post.a("productId", productBean.getProductId() + "", new boolean[0]);
            // actuallyPaid and orderPrice carry the raw price values, not the figures divided by
            // 100 that the screen shows.
            post.a("actuallyPaid", productBean.getPrice() + "", new boolean[0]);
            post.a("orderPrice", productBean.getOriginalPrice() + "", new boolean[0]);
            post.a("paymentType", this.payType, new boolean[0]);
            if (isLogin) {
                post.a("accessToken", accessToken);
            } else {
                post.a("mobileNum", phoneEdit.getText().toString(), new boolean[0]);
                post.a("verifyCode", identityEdit.getText().toString(), new boolean[0]);
            }
            post.a(new com.lzy.okgo.c.d() {
                @Override
                public void a(String s, Call call, Response response) {
                    handleOrderResponse(s, payType);
                }

                @Override
                public void a(com.lzy.okgo.i.b_2 request) {
                    super.a(request);
                    loadingView.setVisibility(View.VISIBLE);
                }

                // A network failure ends the attempt: the loading view is hidden and paying is
                // allowed again.
                @Override
                public void a(Call call, Response response, Exception e) {
                    super.a(call, response, e);
                    payIdle = true;
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showShort("");
                }
            });
        }
    }

    /**
     * The raw text goes to LoginUtils.handleTokenExpired before it is parsed. Code 0 continues to
     * payment. 20007 opens the login dialog and leaves payIdle false and the loading view up until
     * that dialog is closed. A null parse, every other listed code and any unknown code end with a
     * toast, a hidden loading view and payIdle true, and an unknown code shows the server's own
     * message.
     */
    private void handleOrderResponse(String response, String payType) {
        LoginUtils.handleTokenExpired(context, response);
        ResponseBean responseBean = JsonUtils.fromJson(response, ResponseBean.class);
        if (responseBean == null) {
            ToastUtils.showShort("服务器开小差了~请稍后再试");
            loadingView.setVisibility(View.GONE);
            payIdle = true;
        } else if (responseBean.getCode() == 20005) {
            ToastUtils.showShort("");
            loadingView.setVisibility(View.GONE);
            payIdle = true;
        } else if (responseBean.getCode() == 20006) {
            ToastUtils.showShort("下单失败，请稍后重试");
            loadingView.setVisibility(View.GONE);
            payIdle = true;
        } else if (responseBean.getCode() == 20007) {
            showLoginDialog();
        } else if (responseBean.getCode() == 20301) {
            ToastUtils.showShort("您的登录状态已失效，请重新登录后尝试");
            loadingView.setVisibility(View.GONE);
            payIdle = true;
        } else if (responseBean.getCode() == 10001) {
            ToastUtils.showShort("服务器开小差了~请稍后再试");
            loadingView.setVisibility(View.GONE);
            payIdle = true;
        } else if (responseBean.getCode() == 0) {
            handleChargeResponse(response, payType);
        } else {
            ToastUtils.showShort(responseBean.getMessage());
            loadingView.setVisibility(View.GONE);
            payIdle = true;
        }
    }

    /**
     * Alipay and UnionPay take orderNo and the charge string from the data object, and the WeChat
     * branch passes data as a whole string to handleWxPay, which reads orderNo from it. A payType
     * matching none of the three does nothing. On a JSONException the trace is printed and no
     * payment is started.
     */
    private void handleChargeResponse(String response, String payType) {
        if (TextUtils.equals(payType, "alipay")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject json = jsonObject.getJSONObject("data");
                orderNo = json.getString("orderNo");
                startAliPay(json.getString("charge"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(payType, "")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String data = jsonObject.getString("data");
                handleWxPay(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(payType, "upacp")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject json = jsonObject.getJSONObject("data");
                String charge = json.getString("charge");
                orderNo = json.getString("orderNo");
                System.out.println("data data" + charge);
                startUnionPay(charge);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a PayReq from the WXPayBean parsed out of data and sends it through IWXAPI; if
     * parsing yields null, nothing is sent. orderNo is set before sending, so later polling has
     * it.
     */
    private void handleWxPay(String response) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "");
        WXPayBean wxPayBean = JsonUtils.fromJson(response, WXPayBean.class);
        PayReq req = new PayReq();
        if (wxPayBean != null) {
            orderNo = wxPayBean.getOrderNo() + "";
            req.appId = "";
            req.partnerId = wxPayBean.getPartnerId();
            req.prepayId = wxPayBean.getPrepayId();
            req.nonceStr = wxPayBean.getNonceStr();
            req.timeStamp = wxPayBean.getTimestamp();
            req.packageValue = wxPayBean.getPackageX();
            req.sign = wxPayBean.getSign();
            api.sendReq(req);
        }
    }

    /**
     * Handles Credential events posted on EventBus. success starts order polling, cancle and fail
     * (matched exactly as spelled) reset payIdle and hide the loading view, and any other value is
     * ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(Credential credential) {
        switch (credential.getValue()) {
            case "success":
                ToastUtils.showShort("");
                queryOrderStatus();
                break;
            case "cancle":
                payIdle = true;
                loadingView.setVisibility(View.GONE);
                ToastUtils.showShort("");
                break;
            case "fail":
                payIdle = true;
                loadingView.setVisibility(View.GONE);
                ToastUtils.showShort("");
                break;
            default:
                break;
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread, and its
     * result map goes to mHandler for handling on the main thread.
     */
    private void startAliPay(String response) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ProductPayActivity.this);
                Map<String, String> result = alipay.payV2(response, true);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
// 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Opens the UnionPay client with the charge string as order data and transType as mode; its
     * answer returns through onActivityResult.
     */
    private void startUnionPay(String response) {
        UPPayAssistEx.startPay(this, null, null, response, transType);
    }

    /**
     * Reads pay_result from the returned extras, compared without regard to case. success starts
     * polling, while fail and cancel reset payIdle and hide the loading view. An empty value or
     * any other word only shows a toast and leaves payIdle as it was, and a null Intent is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (TextUtils.isEmpty(str)) {
                ToastUtils.showShort("");
            } else {
                if (str.equalsIgnoreCase("success")) {
                    //成功
                    queryOrderStatus();
                    msg = "";
                } else if (str.equalsIgnoreCase("fail")) {
                    payIdle = true;
                    loadingView.setVisibility(View.GONE);
                    msg = "";
                } else if (str.equalsIgnoreCase("cancel")) {
                    payIdle = true;
                    loadingView.setVisibility(View.GONE);
                    msg = "";
                }
                ToastUtils.showShort(msg);
            }
        }
    }

    /**
     * Observable.interval first emits after one full period, so the first GET to ApiUrls.payments
     * plus orderNo goes out 2 s after the call and one follows every 2 s. The interval never ends
     * on its own: it stops only when handleOrderQuery sees an end state, when onQueryFailed runs,
     * or when onDestroy unsubscribes. A status other than 1 keeps it running.
     */
    private void queryOrderStatus() {
        loadingView.setVisibility(View.VISIBLE);
        subscription = Observable.interval(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        com.lzy.okgo.a_2.a(ApiUrls.payments + orderNo)
                                .a(new com.lzy.okgo.c.d() {
                                    @Override
                                    public void a(String s, Call call, Response response) {
                                        handleOrderQuery(s);
                                    }

                                    @Override
                                    public void a(Call call, Response response, Exception e) {
                                        super.a(call, response, e);
                                        onQueryFailed();
                                    }
                                });
                    }
                });
    }

    /**
     * Polling stops on an unparsable reply, on a reply without data, or on order status 1; any
     * other status leaves the interval running. Requests sent before the unsubscribe can still
     * answer afterwards, which is why the success launch is guarded.
     */
    private void handleOrderQuery(String response) {
        orderSuccess = JsonUtils.fromJson(response, OrderSuccessBean.class);
        if (orderSuccess == null) {
            loadingView.setVisibility(View.GONE);
            subscription.unsubscribe();
        } else {
            if (orderSuccess.getData() == null) {
                loadingView.setVisibility(View.GONE);
                subscription.unsubscribe();
            } else {
                if (orderSuccess.getData().getOrderStatus() == 1) {
                    loadingView.setVisibility(View.GONE);
                    subscription.unsubscribe();
                    //防止多次打开
                    if (subscription.isUnsubscribed() && successShown == 0) {
                        Intent intent = new Intent(context, ProductPaySuccessActivity.class);
                        intent.putExtra("orderSuccessBean", orderSuccess.getData());
                        startActivity(intent);
                        successShown = 1;
                        payIdle = true;
                        finish();
                    }
                }
            }
        }
    }

    /**
     * A single failed poll stops all polling and lets the user start a new payment.
     */
    private void onQueryFailed() {
        loadingView.setVisibility(View.GONE);
        payIdle = true;
        subscription.unsubscribe();
    }

    /**
     * Both the login button and the close icon dismiss the dialog, set payIdle back to true and
     * hide the loading view, which ends the state handleOrderResponse leaves open for code 20007;
     * the login button also starts LoginActivity with isNeedBack set.
     */
    private void showLoginDialog() {
        // context is replaced by this activity whenever its class string differs from the literal
        // here; the dialog itself is built from this, not from context.
        if (!context.getClass().toString().equals("class activity.ProductPayActivity")) {
            context = this;
        }
        LinearLayout loginLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_pay_login, new LinearLayout(this), false);
        loginDialog = new Dialog(this, R.style.MyDialog);
        if (loginDialog.getWindow() != null) {
            loginDialog.getWindow().setContentView(loginLayout);
        }
        loginDialog.show();
        ImageView loginButton = loginLayout.findViewById(R.id.iv_pay_to_login);
        ImageView closeImage = loginLayout.findViewById(R.id.iv_pay_to_login_close);
        loginButton.setOnClickListener((view) -> {
            /**====跳转登录====*/
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNeedBack", true);
            startActivity(intent);
            loginDialog.dismiss();
            payIdle = true;
            loadingView.setVisibility(View.GONE);
        });
        closeImage.setOnClickListener((view) -> {
            loginDialog.dismiss();
            payIdle = true;
            loadingView.setVisibility(View.GONE);
        });
    }

    /**
     * Checks the phone field before the first send. An empty field gives a toast. An invalid
     * number shows the error hint and the phone hint in place of the SMS hint. A valid number
     * moves focus to the code field and requests a code.
     */
    private void validatePhoneAndSend(String type) {
        phoneErrorText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phoneErrorText.setVisibility(View.VISIBLE);
            smsHintLayout.setVisibility(View.GONE);
            phoneHintText.setVisibility(View.VISIBLE);
        } else {
            identityEdit.setFocusable(true);
            identityEdit.setFocusableInTouchMode(true);
            identityEdit.requestFocus();
            phoneHintText.setVisibility(View.GONE);
            requestSmsCode(type);
        }
    }


    /**
     * 重新发送操作
     */
    private void resendCode(String type) {
        // Runs the same checks as validatePhoneAndSend, but while needReinputPhone is set, a click
        // only clears the phone field, clears the flag and asks for the number again; for example,
        // right after any code reply the flag is true, so the first click clears and the second
        // sends.
        phoneErrorText.setVisibility(View.GONE);
        if (needReinputPhone) {  //当前是否是重新发送状态
            phoneEdit.setText("");
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            needReinputPhone = false;
            Toast.makeText(this, "请重新输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            phoneErrorText.setVisibility(View.VISIBLE);
            smsHintLayout.setVisibility(View.GONE);
            phoneHintText.setVisibility(View.VISIBLE);
        } else {
            identityEdit.setFocusable(true);
            identityEdit.setFocusableInTouchMode(true);
            identityEdit.requestFocus();
            phoneHintText.setVisibility(View.GONE);
            requestSmsCode(type);
        }
    }

    /**
     * Posts the phone number to the SMS or voice endpoint. The three send buttons stay unclickable
     * until a reply or a failure arrives, and either outcome sets needReinputPhone, so the next
     * resend starts from a fresh number.
     */
    private void requestSmsCode(final String type) {
        setSendButtonsEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (TextUtils.equals("sms", type)) {
            smsRequest = com.lzy.okgo.a_2.b(ApiUrls.sms);
        } else if (TextUtils.equals("voice", type)) {
            smsRequest = com.lzy.okgo.a_2.b(ApiUrls.smsVoice);
        }
        smsRequest.a("mobileNum", phoneEdit.getText().toString(), new boolean[0])
                .a(new com.lzy.okgo.c.d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        loadingView.setVisibility(View.GONE);
                        handleSmsResponse(s, type);
                        needReinputPhone = true;
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        loadingView.setVisibility(View.GONE);
                        handleSmsError();
                        needReinputPhone = true;
                    }
                });
    }

    /**
     * Changes only clickability, not visibility; startCountDown and the timer's onFinish decide
     * which buttons are shown.
     */
    private void setSendButtonsEnabled(boolean enabled) {
        identityButton.setClickable(enabled);
        voiceButton.setClickable(enabled);
        smsButton.setClickable(enabled);
    }

    /**
     * Code 0 starts the countdown. Codes 10, 15 and 10016 show a toast and hide the SMS hint, with
     * 15 using the server's message. Other codes and an unparsable reply only re-enable the
     * buttons.
     */
    private void handleSmsResponse(String response, String type) {
        setSendButtonsEnabled(true);
        ResponseBean responseBean = JsonUtils.fromJson(response, ResponseBean.class);
        if (responseBean != null) {
            switch (responseBean.getCode()) {
                case 0:
                    //should start to count down
                    startCountDown(type);
                    break;
                case 10:
                    ToastUtils.showShort("验证码发送失败");
                    smsHintLayout.setVisibility(View.GONE);
                    break;
                case 15:
                    ToastUtils.showLong(responseBean.getMessage());
                    smsHintLayout.setVisibility(View.GONE);
                    break;
                case 10016:
                    ToastUtils.showShort("您的操作过于频繁 ，请1分钟后重试");
                    smsHintLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Swaps the first send button for the countdown text and hides the resend row until the timer
     * ends; the sms path shows the SMS hint, while the voice path hides both hints and shows a
     * dialog instead.
     */
    private void startCountDown(String type) {
        identityButton.setVisibility(View.GONE);
        identityHintText.setVisibility(View.VISIBLE);
        resendLayout.setVisibility(View.GONE);
        countDownTimer.start();
        if (TextUtils.equals("sms", type)) {
            phoneHintText.setVisibility(View.GONE);
            smsHintLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("voice", type)) {
            smsHintLayout.setVisibility(View.GONE);
            phoneHintText.setVisibility(View.GONE);
            SpannableString voiceHint = new SpannableString("");
            voiceHint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.bule_4b)),
                    18, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog.Builder builder = DialogUtils.createAlertBuilder(this);
            builder.setTitle("");
            builder.setMessage((voiceHint));
            builder.setNegativeButton("", null);
            builder.show();
        }
    }

    /**
     * Re-enables the send buttons and picks the toast by whether the network is available, so a
     * server error and a missing connection get different messages; the SMS hint is hidden either
     * way.
     */
    private void handleSmsError() {
        setSendButtonsEnabled(true);
        if (com.blankj.utilcode.util.NetworkUtils.isAvailable()) {
            ToastUtils.showShort(getString(R.string.connect_server_error));
            smsHintLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort("");
            smsHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Times the wait before a resend. onFinish brings up the resend row and keeps the first send
     * button hidden, so after one successful send, new codes come only from the sms and voice
     * resend buttons.
     */
    private class SmsCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        SmsCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendLayout.setVisibility(View.VISIBLE);
            identityButton.setVisibility(View.GONE);
            identityHintText.setVisibility(View.GONE);
        }

        /**
         * Shows whole seconds left by integer division, so 59400 ms reads 59 and 1500 ms reads 1.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            identityHintText.setText("没收到验证码？\n" + (millisUntilFinished / 1000)
                    + "秒后可重新获取或使用语音验证码");
        }
    }

    /**
     * Accepts only a ProductDetailsBean.DataBean and ignores any other payload. It replaces
     * productBean and refreshes the same fields applyIntentData fills, so a fetched product
     * overrides a bean passed in the intent.
     */
    @Override
    protected <T> void onDataLoaded(T t) {
        if (t != null && t instanceof ProductDetailsBean.DataBean) {
            productBean = (ProductDetailsBean.DataBean) t;
            priceText.setText(productBean.getPrice() / 100 + "");
            originalPriceText.setText(productBean.getOriginalPrice() / 100 + "");
            confirmPriceText.setText(productBean.getPrice() / 100 + "");
            expDateText.setText(productBean.getDuration() + "");
            expDataDesText.setText("经合规确认后，产品即刻生效。有效期即指购买成功后的" + productBean.getDuration() + "");
            titleText.setText(productBean.getGroupName());
            productNameText.setText(productBean.getGroupName());
            if (productBean.getGroupName().contains("")) {
                unionPayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the toolbar title and registers this activity as the click listener of rightLayout.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("");
        rightLayout.setOnClickListener(this);
    }

    /**
     * Unregisters from EventBus to match onCreate and stops polling if it is still active, so no
     * further payment query is sent after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if ((subscription != null) && (!subscription.isUnsubscribed())) {
            subscription.unsubscribe();
        }
    }

    /**
     * Colours the toolbar with the main colour.
     */
    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    /**
     * The right toolbar action closes the screen.
     */
    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

    /**
     * On a request error the error layout stays hidden and the content frame stays visible.
     */
    @Override
    protected void onRequestError() {
        errorLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
    }
}
