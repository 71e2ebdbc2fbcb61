/*
 * Builds and fills a block that lists up to three latest articles, with a link to the full
 * latest-articles column. createView inflates the layout, binds an InfoArticleAdapter to the
 * articles list and wires the click handlers. loadData then requests the article timeline with top
 * set to true, refills the list and reports page state to the given LazyFragment. createView must
 * run before loadData, because the callback notifies the adapter without a null check. Tapping an
 * item marks it read and opens ConsultDetailActivity with that article's id and title.
 */
package cn.quavivio.model.info.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.quavivio.R;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.info.activity.InfoColumnActivity;
import cn.quavivio.model.info.article.InfoArticleAdapter;
import cn.quavivio.widget.recycler.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.orhanobut.logger.e;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InfoNewArticlesView {

    private Context context;

    /**
     * Handed to the adapter in createView; loadData clears and refills this same instance, and the
     * click handler indexes it by position, so the two must stay in step.
     */
    private List<HomeInfoColumnsBean.DataBean.ArticlesBean> articles = new ArrayList<>();
    private InfoArticleAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout moreLayout;

    public InfoNewArticlesView(Context context) {
        this.context = context;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_info_gmxy_new_view, null);
        adapter = new InfoArticleAdapter(articles);
        recyclerView = view.findViewById(R.id.info_gmxy_new_rv);
        moreLayout = view.findViewById(R.id.info_gmxy_new_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 禁止父布局拦截触摸事件
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        // Child-click handler: any child click marks the article read, but only a click on
        // item_container opens the detail screen.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (articles == null) {
                    e.b(TAG, "mSaleappGMXYNewBeanList为空");
                    return;
                }
                // position indexes articles directly, so this relies on the adapter showing
                // exactly this list in this order.
                articles.get(position).isReaded = true;
                if (view.getId() == R.id.item_container) {
                    HomeInfoColumnsBean.DataBean.ArticlesBean saleappGMXYNewBean = articles
                            .get(position);
                    if (saleappGMXYNewBean != null) {
                        // 进入详情页
                        ConsultDetailActivity.launch(context,
                                saleappGMXYNewBean.getArticleId(),
                                saleappGMXYNewBean.getTitle());
                    }
                }
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full column with the key saleappgmxynew and its title.
                InfoColumnActivity.launch(context, "saleappgmxynew", "最新文章");
            }
        });
    }

    public void loadData(final BGARefreshLayout mRefreshLayout, final LazyFragment fragment) {
        // a() is called on the refresh layout before the request is sent, and b() is called from
        // the callback overload that takes data and an exception.
        mRefreshLayout.a();
        ((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ApiUrls.tgArticlesTimelineGmxy).a("top",
                true, new boolean[0]))
                .a(
                        new JsonCallback<HomeInfoColumnsBean.DataBean>(
                                HomeInfoColumnsBean.DataBean.class) {
                            // This overload receives the parsed data; it sets page state 92 on the
                            // fragment before rebuilding the list, even when the response holds no
                            // articles.
                            @Override
                            public void a(HomeInfoColumnsBean.DataBean data, Call call,
                                          Response response) {
                                fragment.setPageState(92);
                                articles.clear();
                                if (data != null && data.getArticles() != null &&
                                        data.getArticles().size() > 0) {
                                    // Keeps at most three articles: five returned gives items 0 to
                                    // 2, while two returned keeps both.
                                    if (data.getArticles().size() > 3) {
                                        for (int i = 0; i < 3; i++) {
                                            articles.add(data.getArticles().get
                                                    (i));
                                        }
                                    } else {
                                        articles.addAll(data.getArticles());
                                    }
                                }
                                // Notifies even when the list was only cleared, so an empty result
                                // is redrawn too.
                                adapter.notifyDataSetChanged();
                            }

                            // This overload receives the call, response and exception; it keeps
                            // the base handling, then sets page state 91 on the fragment.
                            @Override
                            public void a(Call call, Response
                                    response, Exception e) {
                                super.a(call, response, e);
                                fragment.setPageState(91);
                            }

                            @Override
                            public void a(HomeInfoColumnsBean.DataBean data, Exception e) {
                                super.a(data, e);
                                mRefreshLayout.b();
                            }
                        });
    }

    /**
     * Redraws the current articles, for example after read flags change; does nothing before
     * createView has run.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
