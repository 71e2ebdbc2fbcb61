/*
 * Shows a fixed prompt whose button opens LoginActivity; it takes no data, each createView call
 * inflates a new view, and the holder's own onClick does nothing.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.quavivio.R;
import cn.talrolor.base.BaseContentView;
import cn.quavivio.model.me.activity.login.LoginActivity;

public class ProductLoginHolder extends BaseContentView implements View.OnClickListener {

    public ProductLoginHolder(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View createView(Context context) {
        FrameLayout rootLayoutView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_btn_product_to_login, null);
        Button toLoginBtn = rootLayoutView.findViewById(R.id.btn_to_login);
        // Starts LoginActivity from the holder's context field rather than from the context passed
        // to createView.
        toLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProductLoginHolder.this.context, LoginActivity.class);
                ProductLoginHolder.this.context.startActivity(intent);

            }
        });

        return rootLayoutView;
    }
}
