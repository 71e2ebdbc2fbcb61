/*
 * Shows a form for requesting an invoice on one order and posts it. initData sets the layout and
 * opens the "login" preferences. It then finds the views and attaches input-length watchers to
 * them, fills in the phone number, price and order number, and wires the click listeners. The
 * flags isCompany, isCommon and invoiceType track which title and invoice kind are chosen. The
 * click listeners keep these flags in step with the visible sections, and the submit check and
 * submitInvoice read them to decide which fields to validate and send. A successful post replaces
 * this fragment with AppliedInvoiceFragment in the same container.
 */
package cn.quavivio.model.me.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.me.order.CityBean;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.bean.me.order.OrderDetailsBean;
import cn.quavivio.model.me.activity.order.CitySelectActivity;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.ByteLimitWatcher;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.util.PhoneUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Description: 申请开票fragment
 */

public class ApplyInvoiceFragment extends BaseFragment {

    // 头部
    private TextView titleView;

    // 控件
    private RelativeLayout personalTitleLayout;
    private ImageView personalCheck;
    private LinearLayout personalStyleLayout;
    private TextView dividingLine;
    private RelativeLayout companyTitleLayout;
    private ImageView companyCheck;
    private LinearLayout companyStyleLayout;
    private RelativeLayout companyCommonLayout;
    private ImageView commonCheck;
    private RelativeLayout addedValueLayout;
    private ImageView addedValueCheck;
    private LinearLayout commonLayout;
    private LinearLayout dedicatedLayout;

    private TextView priceView;
    private EditText commonCompanyName;
    private EditText commonDiscern;
    private EditText dedicatedCompanyName;
    private EditText dedicatedDiscern;
    private EditText dedicatedAddress;
    private EditText dedicatedPhone;
    private EditText dedicatedBank;
    private EditText dedicatedBankNumber;
    private EditText consigneeName;
    private EditText phoneInput;
    private TextView citySelect;
    private EditText addressInput;

    private Button submitButton;

    // 数据
    private SPUtils spUtils;
    /**
     * Taken from the arguments in initData(); it is appended to the orders URL when submitting.
     */
    private long orderNo;
    /**
     * False means a personal title. In that case isCommon is ignored, because every check and
     * submit branch tests isCompany first.
     */
    boolean isCompany = false;
    /**
     * Only matters when isCompany is true: true means a company common invoice, false means a
     * company dedicated one.
     */
    boolean isCommon = true;
    /**
     * Sent to the server as "0" or "1". It is 1 only after the dedicated invoice kind is picked;
     * the personal and company-common choices both set 0.
     */
    private int invoiceType = 0;

    public ApplyInvoiceFragment() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come first, because every findView call below looks views up in this layout.
        setContentLayout(R.layout.fragment_applying_invoice, savedInstanceState);

        // Opened before initData(), which reads "loginAccount" from it; the submit step later
        // reads the access token from it too.
        spUtils = SPUtils.getInstance("login");

        // 初始化控件
        findViews();

        // 显示页面数据
        initData();

        // 设置监听
        setListeners();

    }

    /**
     * 初始化控件
     */
    private void findViews() {

        // The title bar belongs to the host activity's window, not this fragment's layout.
        titleView = (TextView) getActivity().getWindow().findViewById(R.id.tt_title);

        personalTitleLayout = (RelativeLayout) findView(R.id.rl_invoice_title_personal);
        personalCheck = (ImageView) findView(R.id.iv_invoice_title_personal);
        personalStyleLayout = (LinearLayout) findView(R.id.ll_invoice_style_personal);
        dividingLine = (TextView) findView(R.id.tv_dividing_line);
        companyTitleLayout = (RelativeLayout) findView(R.id.rl_invoice_title_company);
        companyCheck = (ImageView) findView(R.id.iv_invoice_title_company);
        companyStyleLayout = (LinearLayout) findView(R.id.ll_invoice_style_company);
        companyCommonLayout = (RelativeLayout) findView(R.id.rl_company_invoice_common);
        commonCheck = (ImageView) findView(R.id.iv_invoice_common);
        addedValueLayout = (RelativeLayout) findView(R.id.rl_invoice_added_value);
        addedValueCheck = (ImageView) findView(R.id.iv_invoice_added_value);

        // Finds the common-invoice inputs, then setupRefresh finds the dedicated-invoice inputs;
        // each input gets a length watcher.
        findCommonViews();

        setupRefresh();

        priceView = (TextView) findView(R.id.tv_invoice_price);

        consigneeName = (EditText) findView(R.id.et_invoice_address_name);
        // The recipient name is given a limit of 20 here and the detailed address a limit of 128,
        // both with the same "too long" message.
        ByteLimitWatcher consigneeNameWatcher = new ByteLimitWatcher(activity, consigneeName, 20, "字数超出限制了！");
        consigneeName.addTextChangedListener(consigneeNameWatcher);
        phoneInput = (EditText) findView(R.id.et_invoice_address_phone);
        citySelect = (TextView) findView(R.id.tv_invoice_address_select);
        addressInput = (EditText) findView(R.id.et_invoice_address_write);
        ByteLimitWatcher addressInputWatcher = new ByteLimitWatcher(activity, addressInput, 128, "字数超出限制了！");
        addressInput.addTextChangedListener(addressInputWatcher);

        submitButton = (Button) findView(R.id.btn_submit_apply);

    }

    /**
     * 初始化专用发票控件
     */
    private void setupRefresh() {

        dedicatedLayout = (LinearLayout) findView(R.id.layout_invoice_dedicated);
        dedicatedCompanyName = (EditText) findView(R.id.et_invoice_company_name_dedicated);
        // 字符串输入限制为64个中文字(128位字符)
        ByteLimitWatcher dedicatedCompanyNameWatcher = new ByteLimitWatcher(activity, dedicatedCompanyName, 128, "公司名称最多输入64个汉字");
        dedicatedCompanyName.addTextChangedListener(dedicatedCompanyNameWatcher);

        dedicatedDiscern = (EditText) findView(R.id.et_invoice_company_discern_dedicated);
        // 字符串输入限制为32个数字/字母
        ByteLimitWatcher dedicatedDiscernWatcher = new ByteLimitWatcher(activity, dedicatedDiscern, 32, "纳税人识别号最多输入32个数字/字母");
        dedicatedDiscern.addTextChangedListener(dedicatedDiscernWatcher);

        dedicatedAddress = (EditText) findView(R.id.et_invoice_company_address_dedicated);
        // 字符串输入限制为128个中文字(256位字符)
        ByteLimitWatcher dedicatedAddressWatcher = new ByteLimitWatcher(activity, dedicatedAddress, 64 * 4, "纳税人地址最多输入128个汉字");
        dedicatedAddress.addTextChangedListener(dedicatedAddressWatcher);

        dedicatedPhone = (EditText) findView(R.id.et_invoice_company_phone_dedicated);
        // 字符串输入限制为32个字符
        ByteLimitWatcher dedicatedPhoneWatcher = new ByteLimitWatcher(activity, dedicatedPhone, 32, "纳税人电话最多输入32个字符");
        dedicatedPhone.addTextChangedListener(dedicatedPhoneWatcher);

        dedicatedBank = (EditText) findView(R.id.et_invoice_company_bank_dedicated);
        // 字符串输入限制为32个汉字
        ByteLimitWatcher dedicatedBankWatcher = new ByteLimitWatcher(activity, dedicatedBank, 32 * 2, "开户行最多输入32个汉字");
        dedicatedBank.addTextChangedListener(dedicatedBankWatcher);

        dedicatedBankNumber = (EditText) findView(R.id.et_invoice_company_bank_number_dedicated);
        // 字符串输入限制为64个数字/字母
        ByteLimitWatcher dedicatedBankNumberWatcher = new ByteLimitWatcher(activity, dedicatedBankNumber, 64, "银行账号最多输入64个数字/字母");
        dedicatedBankNumber.addTextChangedListener(dedicatedBankNumberWatcher);

    }

    /**
     * 初始化普通发票控件
     */
    private void findCommonViews() {

        commonLayout = (LinearLayout) findView(R.id.layout_invoice_common);
        commonCompanyName = (EditText) findView(R.id.et_invoice_company_name_common);
        // 字符串输入限制为64个中文字(128位字符)
        ByteLimitWatcher commonCompanyNameWatcher = new ByteLimitWatcher(activity, commonCompanyName, 128, "公司名称最多输入64个汉字");
        commonCompanyName.addTextChangedListener(commonCompanyNameWatcher);

        commonDiscern = (EditText) findView(R.id.et_invoice_address_discern_common);
        // 字符串输入限制为32个数字/字母
        ByteLimitWatcher commonDiscernWatcher = new ByteLimitWatcher(activity, commonDiscern, 32, "纳税人识别号最多输入32个数字/字母");
        commonDiscern.addTextChangedListener(commonDiscernWatcher);

    }

    /**
     * 显示页面数据
     */
    private void initData() {

        titleView.setText("申请开具发票");
        // Pre-fills the phone field with the account saved at login; the user can still edit it.
        phoneInput.setText(spUtils.getString("loginAccount"));

        Bundle bundle = getArguments();
        // getArguments() is dereferenced without a check, so this fragment must always be given an
        // arguments bundle.
        OrderBean.DataBean.OrdersBean ordersBean = (OrderBean.DataBean.OrdersBean) bundle.getParcelable("mOrdersBean");
        if (ordersBean != null) {
            // Shown without a unit, after dividing the paid amount by 100.
            priceView.setText(ordersBean.getActuallyPaid() / 100 + "");
            orderNo = ordersBean.getOrderNo();
        }
        // If both beans are present, this one is applied second, so its price and order number
        // win.
        OrderDetailsBean.DataBean orderDetailsBean = bundle.getParcelable("mOrderDetailsBean");
        if (orderDetailsBean != null) {
            priceView.setText(orderDetailsBean.getActuallyPaid() / 100 + "");
            orderNo = orderDetailsBean.getOrderNo();
        }

    }

    private void setListeners() {

        // 发票抬头
        personalTitleLayout.setOnClickListener((View view) -> {
            // 个人选择
            personalCheck.setImageResource(R.mipmap._fapiaotaitougouxuan2);
            companyCheck.setImageResource(R.mipmap._fapiaotaitougouxuan1);
            companyStyleLayout.setVisibility(View.GONE);
            personalStyleLayout.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.VISIBLE);

            commonLayout.setVisibility(View.GONE);
            dedicatedLayout.setVisibility(View.GONE);

            isCompany = false;
            invoiceType = 0;
        });

        companyTitleLayout.setOnClickListener((View view) -> {
            // 公司选择
            personalCheck.setImageResource(R.mipmap._fapiaotaitougouxuan1);
            companyCheck.setImageResource(R.mipmap._fapiaotaitougouxuan2);
            personalStyleLayout.setVisibility(View.GONE);
            companyStyleLayout.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.GONE);

            commonLayout.setVisibility(View.VISIBLE);
            dedicatedLayout.setVisibility(View.GONE);

            commonCheck.setImageResource(R.mipmap._fapiaotaitougouxuan2);
            addedValueCheck.setImageResource(R.mipmap._fapiaotaitougouxuan1);

            isCompany = true;
            isCommon = true;
            invoiceType = 0;
        });

        // 发票种类
        companyCommonLayout.setOnClickListener((View view) -> {
            // 公司普通发票选择
            commonCheck.setImageResource(R.mipmap._fapiaotaitougouxuan2);
            addedValueCheck.setImageResource(R.mipmap._fapiaotaitougouxuan1);

            commonLayout.setVisibility(View.VISIBLE);
            dedicatedLayout.setVisibility(View.GONE);

            isCommon = true;

            invoiceType = 0;

        });

        addedValueLayout.setOnClickListener((View view) -> {
            // 增值税专用发票选择
            commonCheck.setImageResource(R.mipmap._fapiaotaitougouxuan1);
            addedValueCheck.setImageResource(R.mipmap._fapiaotaitougouxuan2);

            commonLayout.setVisibility(View.GONE);
            dedicatedLayout.setVisibility(View.VISIBLE);

            isCommon = false;
            invoiceType = 1;
        });

        // 城市选择
        citySelect.setOnClickListener((View v) -> {
            // Request code 2 is what onActivityResult checks for when the chosen city comes back.
            startActivityForResult(new Intent(getContext(), CitySelectActivity.class), 2);
        });

        submitButton.setOnClickListener((View v) -> {
            // 判断输入内容
            if (isCompany && isCommon && TextUtils.isEmpty(commonCompanyName.getText())) {
                Toast.makeText(getContext(), "请填写公司名称", Toast.LENGTH_SHORT).show();
            } else if (isCompany && isCommon && TextUtils.isEmpty(commonDiscern.getText())) {
                Toast.makeText(getContext(), "请填写纳税人识别号", Toast.LENGTH_SHORT).show();
            } else if (isCompany && isCommon && !isAlphanumeric(commonDiscern.getText().toString())) {
                Toast.makeText(getContext(), "纳税人识别号不能输入汉字", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && TextUtils.isEmpty(dedicatedCompanyName.getText())) {
                Toast.makeText(getContext(), "请填写公司名称", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && TextUtils.isEmpty(dedicatedDiscern.getText())) {
                Toast.makeText(getContext(), "请填写纳税人识别号", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && !isAlphanumeric(dedicatedDiscern.getText().toString())) {
                Toast.makeText(getContext(), "纳税人识别号不能输入汉字", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && TextUtils.isEmpty(dedicatedAddress.getText())) {
                Toast.makeText(getContext(), "请填写纳税人地址", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && TextUtils.isEmpty(dedicatedPhone.getText())) {
                Toast.makeText(getContext(), "纳税人电话不能为空", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && TextUtils.isEmpty(dedicatedBank.getText())) {
                Toast.makeText(getContext(), "请填写开户行", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && TextUtils.isEmpty(dedicatedBankNumber.getText())) {
                Toast.makeText(getContext(), "请填写银行账号", Toast.LENGTH_SHORT).show();
            } else if (isCompany && !isCommon && !isAlphanumeric(dedicatedBankNumber.getText().toString())) {
                Toast.makeText(getContext(), "银行账号不能输入汉字", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(consigneeName.getText())) {
                Toast.makeText(getContext(), "请填写收件人", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(citySelect.getText())) {
                Toast.makeText(getContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(addressInput.getText())) {
                Toast.makeText(getContext(), "请填写详细地址", Toast.LENGTH_SHORT).show();
            } else {
                submitInvoice();
            }
        });

    }

    /**
     * 请求网络，提交发票申请
     */
    private void submitInvoice() {

        // loadingView can be null, so each use is guarded. It is shown here and hidden again in
        // both callbacks.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        String accessToken = spUtils.getString("accessTokenVip");
        Map<String, String> postMap = new HashMap<>();

        postMap.put("consignee", consigneeName.getText().toString());
        postMap.put("mobileNum", phoneInput.getText().toString());
        postMap.put("pca", citySelect.getText().toString());
        postMap.put("address", addressInput.getText().toString());

        // The type is sent as the text "0" or "1".
        postMap.put("invoiceType", invoiceType + "");
        // 设置发票状态为1
        postMap.put("invoiceStatus", "1");

        // A company common invoice sends the name and taxpayer ID; a dedicated invoice sends six
        // company fields. A personal request sends the fixed title "个人", and
        // AppliedInvoiceFragment uses that title to hide the company sections.
        if (isCompany && isCommon) {
            postMap.put("invoiceTitle", commonCompanyName.getText().toString());
            postMap.put("invoiceTaxpayerId", commonDiscern.getText().toString());
        } else if (isCompany) {
            postMap.put("invoiceTitle", dedicatedCompanyName.getText().toString());
            postMap.put("invoiceTaxpayerId", dedicatedDiscern.getText().toString());
            postMap.put("invoiceTaxpayerAdd", dedicatedAddress.getText().toString());
            postMap.put("invoiceTaxpayerTel", dedicatedPhone.getText().toString());
            postMap.put("invoiceBankDeposit", dedicatedBank.getText().toString());
            postMap.put("invoiceBankAccount", dedicatedBankNumber.getText().toString());
        } else {
            postMap.put("invoiceTitle", "个人");
        }

        // 拼接表单参数，值需编码以免 & = 等字符破坏表单
        StringBuffer paramsString = new StringBuffer();
        // HashMap does not keep insertion order, so the pairs can come out in any order. Every
        // pair is followed by "&", so the body always ends with a trailing "&". Uri.encode turns a
        // value such as "a&b" into "a%26b".
        Set<String> keys = postMap.keySet();
        for (String key : keys) {
            paramsString.append(key + "=" + Uri.encode((String) postMap.get(key)) + "&");
        }
        // The declared UTF-8 charset matches the percent-encoding that Uri.encode produces.
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
        OkGo.post(ApiUrls.orders + orderNo)
                .params("accessToken", accessToken)
                .upString(paramsString.toString(), mediaType)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        LoginUtils.handleTokenExpired(activity, s);

                        OrderDetailsBean orderDetailsBean = JsonUtils.fromJson(s, OrderDetailsBean.class);

                        // Hidden before the checks below, so the loading view goes away even when
                        // the response is unusable.
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }

                        // An unparsable body, or one with no data, leaves the user on the form
                        // with no message.
                        if (orderDetailsBean == null || orderDetailsBean.getData() == null) {
                            return;
                        }

                        // The user may have left the screen before the answer came.
                        if (getActivity() == null) {
                            return;
                        }

                        // The returned detail goes under "orderDetailsBean", the first key
                        // AppliedInvoiceFragment checks, so it shows the result without making
                        // another request.
                        AppliedInvoiceFragment appliedInvoiceFragment = new AppliedInvoiceFragment();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("orderDetailsBean", orderDetailsBean.getData());
                        appliedInvoiceFragment.setArguments(bundle);

                        // The form in container fl_invoice is replaced without addToBackStack, so
                        // this transaction adds no back-stack entry to return to the form.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_invoice, appliedInvoiceFragment).commit();

                        ToastUtils.showShort("提交成功");
                    }

                    /**
                     * 请求网络失败后的回调
                     */
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // The message shown depends on NetworkUtils.isAvailable().
                        if (NetworkUtils.isAvailable()) {
                            ToastUtils.showShort(activity.getString(R.string.connect_server_error));
                        } else {
                            ToastUtils.showShort("网络异常");
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city-picker result is handled: request code 2 with result code 8. That result
        // must carry a "city" extra. The three parts are joined without separators, for example
        // "广东省" + "深圳市" + "南山区".
        if (resultCode == 8 && requestCode == 2) {
            CityBean cityBean = (CityBean) data.getParcelableExtra("city");
            citySelect.setText(cityBean.getProvince() + cityBean.getCity() + cityBean.getDistrict());
        }
    }

    /**
     * Left empty: this form gets its data from the arguments in initData().
     */
    @Override
    protected <T> void onDataLoaded(T data) {

    }

    /**
     * 只能输入英文/数字，不能输入汉字
     */
    public boolean isAlphanumeric(String str) {
        // Needs at least one character, and every character must be an ASCII letter or digit. So
        // "91AB12" matches, while "91-AB", text with spaces, or text with Chinese characters do
        // not.
        String regex = "^[0-9a-zA-Z]+$";
        return RegexUtils.isMatch(regex, str);
    }

}
