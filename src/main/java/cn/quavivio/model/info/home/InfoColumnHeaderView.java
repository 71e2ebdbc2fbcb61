/*
 * Builds a header of three image tiles, each opening InfoColumnActivity with a fixed column key
 * and title. createView inflates the layout, looks up the three images and sizes each through
 * ViewUtils. It then attaches the click handlers, which depend on those image fields already being
 * set.
 */
package cn.quavivio.model.info.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.model.info.activity.InfoColumnActivity;

import java.util.ArrayList;
import java.util.List;

public class InfoColumnHeaderView {

    private ImageView topImage1;
    private ImageView topImage2;
    private ImageView topImage3;

    private List<HomeInfoColumnsBean.DataBean.ArticlesBean> articles = new ArrayList<>();

    Context context;

    public InfoColumnHeaderView(Context context) {
        this.context = context;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fragment_info_gmxy_head,
                null);
        topImage1 = view.findViewById(R.id.info_gmxy_fragment_top_1);
        topImage2 = view.findViewById(R.id.info_gmxy_fragment_top_2);
        topImage3 = view.findViewById(R.id.info_gmxy_fragment_top_3);
        // All three tiles get the same size arguments, so changing one call without the others
        // makes them differ.
        ViewUtils.setImageSize(topImage1, 0.28f, 1.155f);
        ViewUtils.setImageSize(topImage2, 0.28f, 1.155f);
        ViewUtils.setImageSize(topImage3, 0.28f, 1.155f);
        // Must come after the lookups above, since the listeners are set on those fields and would
        // fail on null.
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        topImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles map to keys in order: first to saleappnewcomer, second to
                // saleapptechnical, third to saleappfundamental, each paired with its own display
                // title.
                InfoColumnActivity
                        .launch(context, "saleappnewcomer", "新手入门");
            }
        });
        topImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoColumnActivity
                        .launch(context, "saleapptechnical", "技术面");
            }
        });
        topImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoColumnActivity
                        .launch(context, "saleappfundamental", "基本面");
            }
        });
    }
}
