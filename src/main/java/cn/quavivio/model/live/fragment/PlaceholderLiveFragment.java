/*
 * Lazy-loading fragment with nothing to load and a null content view.
 */
package cn.quavivio.model.live.fragment;

import android.view.View;

import cn.talrolor.base.LazyFragment;

public class PlaceholderLiveFragment extends LazyFragment {
    @Override
    protected void loadData() {

    }

    @Override
    protected View createContentView() {
        return null;
    }
}
