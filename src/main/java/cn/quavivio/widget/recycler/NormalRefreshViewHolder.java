package cn.quavivio.widget.recycler;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The arrow-style header: an arrow shows the pull direction and turns over when a release will
 * refresh; the spinner replaces it while refreshing.
 */
public class NormalRefreshViewHolder extends RefreshViewHolder {

    private TextView arrowView;

    public NormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        View header = super.getRefreshHeaderView();
        if (arrowView == null) {
            arrowView = text();
            arrowView.setText("↓");
            ((LinearLayout) header).addView(arrowView, 0);
            changeToIdle();
        }
        return header;
    }

    @Override
    public void changeToPullDown() {
        super.changeToPullDown();
        showArrow(0);
    }

    @Override
    public void changeToReleaseRefresh() {
        super.changeToReleaseRefresh();
        showArrow(180);
    }

    @Override
    public void changeToRefreshing() {
        super.changeToRefreshing();
        if (arrowView != null) arrowView.setVisibility(View.GONE);
    }

    private void showArrow(float rotation) {
        if (arrowView == null) return;
        arrowView.setVisibility(View.VISIBLE);
        arrowView.setRotation(rotation);
    }
}
