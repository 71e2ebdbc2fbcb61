/*
 * Base holder for one content view: the constructor builds the view through createView, then takes
 * the support fragment manager, so the context must be a FragmentActivity.
 */
package cn.talrolor.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class BaseContentView {

    public Context context;

    public View view = null;

    public FragmentManager fragmentManager;

    public abstract View createView(Context context);

    public BaseContentView(Context context) {
        this.context = context;
        // Runs inside this constructor, before subclass field initializers, so createView must not
        // rely on subclass fields.
        view = createView(context);

        fragmentManager = ((FragmentActivity) this.context).getSupportFragmentManager();
    }

    public void onShow() {

    }

    public <T> void onData(T data) {
    }

}
