/*
 * Applies a video timeline response to InfoVideoFragment. It stores the data, rebuilds every
 * column view from scratch, binds each list entry to its column, and then calls the refresh
 * layout's b() when loading finishes.
 */
package cn.quavivio.model.info.fragment;

import cn.talrolor.base.LazyFragment;
import cn.quavivio.bean.video.VideoFragBean;
import cn.quavivio.model.info.video.VideoGSJWC;
import cn.quavivio.wechat.WechatInsertItemView;

class VideoDataCallback extends LazyFragment.LazyCallback<VideoFragBean.DataBean> {

    final InfoVideoFragment fragment;

    VideoDataCallback(InfoVideoFragment fragment, Class clz) {
        // LazyCallback is an inner class of LazyFragment, so it needs an enclosing instance; the
        // given fragment serves as that outer instance.
        fragment.super(clz);
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(VideoFragBean.DataBean data) {
        fragment.data = data;
        fragment.lists = fragment.data.getLists();

        // Emptying both first makes the child-count check true, so every successful response
        // rebuilds the views.
        fragment.columnsContainer.removeAllViews();
        fragment.columnItems.clear();
        // 初始化
        if (fragment.columnsContainer.getChildCount() == 0) {
            for (int i = 0; i < fragment.lists.size(); i++) {
                // An insert view goes before entries 1 and 5. With 7 entries the container holds 9
                // children: col0, insert, col1–col4, insert, col5, col6. Container indexes
                // therefore differ from list indexes, but columnItems still matches list indexes.
                if (i == 1 || i == 5) {
                    fragment.columnsContainer.addView(new WechatInsertItemView(fragment.getContext()).view);
                }
                fragment.columnItem = new VideoGSJWC(fragment.getContext());
                fragment.columnsContainer.addView(fragment.columnItem.view);

                fragment.columnItems.add(fragment.columnItem);
            }
        }
        // 刷新UI
        for (int i = 0; i < fragment.lists.size(); i++) {
            VideoFragBean.DataBean.ListsBean item = fragment.lists.get(i);
            // After the build loop, columnItems has exactly lists.size() entries, so index i maps
            // straight to entry i.
            fragment.columnItems.get(i).onData(item);
        }
    }

    @Override
    protected void onLoadFinish() {
        super.onLoadFinish();
        // b() is called on the refresh layout after the base class finishes its own handling.
        fragment.refreshLayout.b();
    }
}
