/*
 * Injects the refresh layout found by id into InfoGMXYFragment's package-visible field, and unbind
 * sets it back to null. The binding keeps its target until unbind; a second unbind throws
 * IllegalStateException.
 */
package cn.quavivio.model.info.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.quavivio.R;
import cn.quavivio.widget.recycler.BGARefreshLayout;

public class InfoGMXYFragment_ViewBinding<T extends InfoGMXYFragment> implements Unbinder {
    protected T target;

    @UiThread
    public InfoGMXYFragment_ViewBinding(T target, View source) {
        this.target = target;

        // If the id is absent or the view is not a BGARefreshLayout, this throws instead of
        // leaving the field null.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.info_SRL, "field 'mRefreshLayout'", BGARefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshLayout = null;

        this.target = null;
    }
}
