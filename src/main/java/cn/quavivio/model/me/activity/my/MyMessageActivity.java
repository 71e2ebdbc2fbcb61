/*
 * Shows the signed-in user's notifications as a paged list with pull-to-refresh and load-more. The
 * first page is requested as soon as the screen is built. Each response reaches onDataLoaded: page
 * 1 either replaces the list or swaps it for an empty-state image, and later pages are appended.
 * The fields page and lastCount are shared between loading and paging. The next page is requested
 * only when the previous page was full, and pull-to-refresh is switched off while a load-more is
 * in progress. Tapping an item opens its target through BannerNavigator.
 */
package cn.quavivio.model.me.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.JpushMessagesBean;
import cn.quavivio.bean.me.JpushMessagesBean.DataBean.NotificationsBean;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.model.me.adapter.MessageListAdapter;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-消息
 */

public class MyMessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

	private RecyclerView recyclerView;
	private SPUtils spUtils;
	private BGARefreshLayout refreshLayout;
	private MessageListAdapter adapter;
	/**
	 * Reassigned in onDataLoaded to each response's notification list; showMessages hands the
	 * current value to the adapter.
	 */
	private List<NotificationsBean> messages = new ArrayList<>();
	private ImageView emptyImage;
	//消息列表Item数量,分页大小
	private static int pageSize = 10;
	/**
	 * One-based page number placed in the request URL. It is incremented before a load-more
	 * request and reset to 1 on pull-to-refresh. onRequestError decrements it when a later page
	 * fails, so a retry asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Size of the most recently received page; onLoadMoreRequested compares it with pageSize to
	 * decide whether another page can exist.
	 */
	private int lastCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		spUtils = SPUtils.getInstance("login");
		showLoading = false;
		// Must run before initRefreshLayout, which uses refreshLayout and starts the first load
		// whose response needs the adapter created here.
		findViews();
		initRefreshLayout();
		initItemClickListener();
	}

	private void initItemClickListener() {
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The position indexes the adapter's data; the size check skips clicks while that
				// data is empty.
				if (MyMessageActivity.this.adapter.getData().size() > 0) {
					NotificationsBean notifications = (NotificationsBean) MyMessageActivity.this.adapter.getData().get(position);
					BannerNavigator.openLink(MyMessageActivity.this, notifications.getTitle(), notifications.getTargetType()
							, notifications.getTargetId(), notifications.getUrl());
				}
			}
		});
	}

	private void findViews() {
		refreshLayout = findViewById(R.id.message_bga_rv);
		recyclerView = findViewById(R.id.rlv_me_message);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		emptyImage = findViewById(R.id.message_none);
		adapter = new MessageListAdapter(R.layout.item_my_message_new, messages);
	}

	private void initRefreshLayout() {
		refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
		refreshLayout.setDelegate(this);
		// Issues the first request, for page 1, right after the delegate is attached.
		loadMessages(page);
	}

	private void loadMessages(int pageNo) {
		String accessToken = spUtils.getString("accessTokenVip");
		// The page size in the URL is fixed at 10, matching pageSize; the token is read from the
		// "login" preferences on every call.
		c okHttpRequest = (c) com.lzy.okgo.a_2.a(ApiUrls.notificationLng + "?limit=10&page=" + pageNo)
				.a("accessToken", accessToken);
		// The callback is built with JpushMessagesBean.DataBean, the same type onDataLoaded casts
		// its argument to.
		okHttpRequest.a(new RequestCallback(JpushMessagesBean.DataBean.class, context));
	}

	@Override
	protected <T> void onDataLoaded(T t) {

		JpushMessagesBean.DataBean data = (JpushMessagesBean.DataBean) t;
		if (data != null) {
			messages = data.getNotifications();
			// Page 1 means the initial load or a pull-to-refresh, so the response replaces what is
			// shown; any other page is appended.
			if (page == 1) {
				// An empty first page hides the whole refresh layout and shows only the
				// placeholder image.
				if (messages.size() == 0) {
					refreshLayout.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					refreshLayout.setVisibility(View.VISIBLE);
					emptyImage.setVisibility(View.GONE);
					showMessages(messages);
				}
			} else {
				adapter.addData(messages);
				lastCount = messages.size();
				adapter.loadMoreComplete();
				// Re-enables the pull-to-refresh that onLoadMoreRequested switched off.
				refreshLayout.setEnabled(true);
			}
		}
	}

	private void showMessages(List<NotificationsBean> messages) {
		// Load-more stays off while the new data and the listener are installed and is switched
		// back on at the end. lastCount is taken from this first page, so a first page of fewer
		// than 10 items ends paging at the next load-more check.
		adapter.setEnableLoadMore(false);
		adapter.setNewData(this.messages);
		adapter.setOnLoadMoreListener(this);
		recyclerView.setAdapter(adapter);
		refreshLayout.b();
		lastCount = this.messages.size();
		adapter.setEnableLoadMore(true);
	}


	@Override
	protected void onRightClick() {
		finish();
	}

	@Override
	protected void onLeftClick() {
	}

	@Override
	protected void onRequestError() {
		// Only load-more pages are rolled back; a failed first page leaves page at 1.
		if (page > 1) {
			page--;
			adapter.loadMoreFail();
		}
	}

	@Override
	protected void onRequestFailed() {
		// Re-enables pull-to-refresh in case it was switched off for a load-more.
		refreshLayout.b();
		refreshLayout.setEnabled(true);
	}

	@Override
	protected void initViews() {
		setToolbarBackground(R.color.mainColor);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleText.setText("消息");
		rightLayout.setOnClickListener(this);
	}

	@Override
	protected void onRequestStart() {

	}

	@Override
	public void onLoadMoreRequested() {
		// Pull-to-refresh is off for the whole load-more so a refresh cannot reset page midway.
		// Every path below, or onDataLoaded on success, turns it back on.
		refreshLayout.setEnabled(false);
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Example: a last page of 7 items is below 10, so paging ends; a full page of 10
				// triggers a request for the next page.
				if (lastCount < pageSize) {
					adapter.loadMoreEnd();
					refreshLayout.setEnabled(true);
				} else {
					if (NetworkUtils.isAvailable()) {
						page++;
						loadMessages(page);
					} else {
						// With no network the load-more fails without touching page, so the same
						// page is asked for next time.
						adapter.loadMoreFail();
						refreshLayout.setEnabled(true);
					}
				}
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Resetting to 1 makes onDataLoaded take the replace branch instead of appending.
		page = 1;
		loadMessages(page);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns false here; paging is driven instead by the adapter's onLoadMoreRequested.
		return false;
	}
}
