/*
 * Inflates a layout holding a RecyclerView and, once showSections is called, fills it with a
 * four-column vertical staggered grid of section headers and entries. Tapping an entry that is not
 * a header opens its screen through ProductViewHelper. createView must run before showSections,
 * because showSections uses the recyclerView field that createView assigns. onData does nothing.
 */
package cn.quavivio.model.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.product.PrerogativeSection;
import cn.quavivio.bean.product.ProductActiveResult;
import cn.quavivio.model.product.adapter.PrerogativeSectionAdapter;
import cn.quavivio.model.product.api.ProductViewHelper;

import java.util.List;

public class ProductSectionView extends BaseContentView {

    private RecyclerView recyclerView;

    public ProductSectionView(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_hz_authlist, null);
        recyclerView = view.findViewById(R.id.hz_rv);
        return view;
    }

    @Override
    @Deprecated
    public <T> void onData(T data) {

    }

    /**
     * Each call installs a fresh layout manager and adapter. The click handler looks up mDatas by
     * the tapped position, which matches the adapter's rows because the adapter was built from
     * this same list. Null entries, entries without a bean and header taps are all ignored.
     */
    public void showSections(List<PrerogativeSection> mDatas, ProductActiveResult activeResult) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        PrerogativeSectionAdapter adapter = new PrerogativeSectionAdapter(R.layout.item_section_content, R.layout.def_section_head, mDatas);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            final PrerogativeSection section = mDatas.get(position);
            if (section != null && section.t != null) {
                final String title = section.t.getTitle();
                if (!section.isHeader) {
                    ProductViewHelper.openPrerogative(title,context, activeResult);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
