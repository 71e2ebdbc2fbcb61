/*
 * FrameLayout that stacks a loading view, a success view supplied by the subclass and an error
 * view, and shows exactly one of them. The choice follows the int state: 91 error, 92 success, 93
 * loading. Callers set state and then call updateState; tapping btn_back inside the error view
 * calls onRetry.
 */
package cn.talrolor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.quavivio.R;

/**
 * 带加载、错误、成功三种状态的布局
 */
public abstract class LoadingPage extends FrameLayout {

    private View loadingView;
    private View errorView;
    private View successView;
    /**
     * Writing state alone changes nothing on screen; updateState must follow. Values other than
     * 91, 92 and 93 leave every view as it was.
     */
    public int state = 93;//状态分别为错误页面，成功页面，加载页面

    public LoadingPage(Context context) {
        this(context, null);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the constructor, so createSuccessView is called before the subclass
        // constructor body and before subclass field initializers; fields it reads are still null
        // or zero.
        initViews(context);
    }

    /**
     * 初始化页面
     * gone掉相对应的布局
     */
    private void initViews(Context context) {
        //加载页面
        if (loadingView == null) {
            // Inflated without a parent, so the layout's root params are not applied and addView
            // gives it the FrameLayout defaults.
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, null);
        }
        addView(loadingView);
        //加载成功的布局
        if (successView == null) {
            successView = createSuccessView();
        }
        if (successView == null) {
            // A subclass returning null stops construction with this exception.
            throw new IllegalArgumentException("the creatSuccessView() can not return null");
        }
        addView(successView);
        //网络失败的布局
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, null);
            errorView.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
        addView(errorView);

        // With the initial state 93 the page first shows the loading view.
        updateState();
    }

    /**
     * 更新状态
     */
    public void updateState() {
        switch (state) {
            case 91://错误
                successView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                break;
            case 92://正常
                errorView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                successView.setVisibility(VISIBLE);
                break;
            case 93://加载
                successView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 失败页面的点击事件
     */
    protected abstract void onRetry();
    /**
     * 返回加载成功的view对象
     */
    protected abstract View createSuccessView();
}
