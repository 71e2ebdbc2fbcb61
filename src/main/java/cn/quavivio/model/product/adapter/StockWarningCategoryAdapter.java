/*
 * Binds editable warning-threshold rows: category name, unit, error message and the bean's stored
 * input text. Text color and input filter are chosen from the unit and the gtLt flag. Each bind
 * attaches a fresh TextWatcher that runs the external InputValidator after every edit, then
 * records and shows the result. The previous watcher is kept as a view tag and removed first, so a
 * recycled EditText never reports edits for a bean it no longer shows. setValidator must be called
 * before the user types, because the watcher calls the validator directly.
 */
package cn.quavivio.model.product.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.quavivio.R;
import cn.quavivio.bean.product.StockWarningDetailsBean;
import cn.quavivio.util.DecimalInputFilter;
import cn.quavivio.util.MoneyInputFilter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 股票预警的类别的Adapter
 */

public class StockWarningCategoryAdapter extends BaseQuickAdapter {
    public StockWarningCategoryAdapter(@Nullable List data) {
        super(R.layout.item_stock_warning_center, data);
    }

    /**
     * Supplied by the host through setValidator. Each row's watcher calls it.
     */
    private InputValidator validator;

    public interface InputValidator{
        /**
         * Returns true when the error message should be shown for the row at the given index.
         */
        boolean validate(Editable s,int position);
    }

    public void setValidator(InputValidator validator){
        this.validator =validator;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindWarningItem(helper,(StockWarningDetailsBean.DataBean.TraceCatsBean)item);
    }

    protected void bindWarningItem(final BaseViewHolder helper, final StockWarningDetailsBean.DataBean.TraceCatsBean bean){
        EditText editText = helper.getView(R.id.et_stock_warning);
        // The EditText's own id doubles as the tag key under which its current watcher is stored.
        Object oldWatcher = editText.getTag(R.id.et_stock_warning);
        if (oldWatcher instanceof TextWatcher){
            // Removed before the text is set below, so loading the bean's stored text does not run
            // validation and watchers do not pile up on a reused view.
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        helper.setText(R.id.tv_stock_warning_category_name,bean.getCategoryName())
        .setText(R.id.tv_stock_warning_category_unit,bean.getCategoryUnit())
        .setText(R.id.tv_stock_warning_err_message,bean.getErrMessage())
        .setText(R.id.et_stock_warning,bean.getEditTextMessage());
        // For percentage units, flag 0 colors unit and input red and flag 1 colors them green.
        // Other flags or units set no color here.
        if (bean.getGtLtFlag()==0&&TextUtils.equals(bean.getCategoryUnit(),"%")){
            helper.setTextColor(R.id.tv_stock_warning_category_unit, ContextCompat.getColor(mContext,R.color.red_ff));
            helper.setTextColor(R.id.et_stock_warning,ContextCompat.getColor(mContext,R.color.red_ff));
        }
        if (bean.getGtLtFlag()==1&&TextUtils.equals(bean.getCategoryUnit(),"%")){
            helper.setTextColor(R.id.tv_stock_warning_category_unit, ContextCompat.getColor(mContext,R.color.green));
            helper.setTextColor(R.id.et_stock_warning,ContextCompat.getColor(mContext,R.color.green));
        }
        // Units "元" and "%" each get their own single filter. Any other unit leaves the EditText's
        // filters as they are.
        if (TextUtils.equals(bean.getCategoryUnit(),"元")){
            editText.setFilters(new InputFilter[]{MoneyInputFilter.getInstance()});
        }else if(TextUtils.equals(bean.getCategoryUnit(),"%")){
            editText.setFilters(new InputFilter[]{DecimalInputFilter.getInstance()});
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //校验输入，决定是否显示错误信息
                boolean isShowError = validator.validate(s,helper.getLayoutPosition()-1);
                // The outcome is stored on the bean as well as toggling the error label.
                bean.setShowerrMessage(isShowError);
                helper.setVisible(R.id.tv_stock_warning_err_message,isShowError);
            }
        };
        editText.addTextChangedListener(watcher);
        // Stored so the next bind of this view can find and remove it.
        editText.setTag(R.id.et_stock_warning, watcher);

    }
}
