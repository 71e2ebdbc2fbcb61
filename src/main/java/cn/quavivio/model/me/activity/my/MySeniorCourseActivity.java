/*
 * Lists the user's advanced courses month by month. A left list holds every month from December
 * 2016 up to the current year, and a right list shows the courses for the selected month. At
 * startup the months are built and the current month is preselected. An EventBus VideoIndex event
 * carrying that index is then posted, and this activity's own subscriber receives it to mark the
 * month and request its courses. Every later VideoIndex event does the same for its index.
 * Responses refill one shared course list that the right-hand adapter displays.
 */
package cn.quavivio.model.me.activity.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.DateBean;
import cn.quavivio.bean.me.MySeniorCourseBean.DataBean;
import cn.quavivio.bean.me.MySeniorCourseBean.DataBean.CoursesBean;
import cn.quavivio.model.me.adapter.MonthAdapter;
import cn.quavivio.model.me.adapter.SeniorCourseAdapter;
import cn.quavivio.model.video.index.VideoIndex;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.e;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的-高级课
 */

public class MySeniorCourseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * 显示左边年份的列表
	 */
	private RecyclerView leftList;

	/**
	 * 显示某个月份的课
	 */
	private RecyclerView rightList;

	private List<String> monthLabels = new ArrayList<>();

	/**
	 * 高级课程列表
	 */
	private List<CoursesBean> courses;

	private MonthAdapter monthAdapter;
	/**
	 * Index 0 is December 2016, followed by 12 entries per year from 2017 through the current
	 * year; selectedIndex points into this list.
	 */
	private ArrayList<DateBean> months = new ArrayList<>();
	private SeniorCourseAdapter courseAdapter;
	private String accessToken;

	/**
	 * 某个月份
	 */
	private TextView rightTitle;

	/**
	 * 我的课程
	 */
	private DataBean courseData;
	/**
	 * 选中月份的索引
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_senior_course);
		// Registration must come before showMonths, whose posted VideoIndex event is what triggers
		// the first course request through this activity's subscriber.
		EventBus.getDefault().register(this);
		// Must run first: it finds leftList and reads accessToken, both used by showMonths and the
		// first request.
		bindClickListeners();
		showMonths();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(VideoIndex index) {
		// The index must be a valid position in months, because onRefresh reads
		// months.get(selectedIndex).
		selectedIndex = index.getIndex();

		// Exactly one month is flagged isOnClick, the selected one; all others are cleared.
		for (int i = 0; i < months.size(); i++) {
			if (selectedIndex == i) {
				months.get(i).isOnClick = true;
			} else {
				months.get(i).isOnClick = false;
			}
		}
		onRefresh();
		monthAdapter.notifyDataSetChanged();
	}

	private void showMonths() {
		this.courses = new ArrayList<>();
		buildMonths();
		// The adapter must exist before the post below, since the subscriber calls
		// notifyDataSetChanged on it.
		this.monthAdapter = new MonthAdapter(this.context, months);
		this.leftList.setAdapter(this.monthAdapter);
		// A plain @Subscribe uses EventBus's default posting thread mode, so the handler runs
		// synchronously here before showMonths returns.
		EventBus.getDefault().post(new VideoIndex(this.selectedIndex));
	}

	/**
	 * 内容数据初始化
	 */
	private void buildMonths() {
		// The "MM" pattern yields a two-digit month such as "03", which parseInt turns into 3.
		SimpleDateFormat sdfDate = new SimpleDateFormat("MM");
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		String strDate = TimeUtils.getNowString(sdfDate);
		String strYear = TimeUtils.getNowString(sdfYear);
		int month = Integer.parseInt(strDate);
		int year = Integer.parseInt(strYear);
		//2016年时选中2016年12月
		if (year <= 2016) {
			selectedIndex = 0;
		} else {
			// Example: March 2018 gives (2018 - 2017) * 12 + 3 = 15. Index 0 is December 2016 and
			// indices 1 to 12 are 2017, so months[15] is March 2018.
			selectedIndex = (year - 2017) * 12 + month;
		}

		DateBean dateBean = new DateBean(2016, 12);
		months.add(dateBean);

		// Math.max keeps 2017 in the list even when the clock reads an earlier year, so there are
		// always at least 13 entries.
		for (int y = 2017; y <= Math.max(year, 2017); y++)
		{
			for (int i = 1; i <= 12; i++)
			{
				DateBean bean = new DateBean(y,i);
				months.add(bean);
			}
		}
	}

	/**
	 * 我的高级课
	 *
	 * @param datetime 时间
	 */
	private void loadCourses(String datetime) {
		// The selected month goes in the datetime parameter, in the format produced by
		// DateBean.getyyyyMM.
		com.lzy.okgo.i.c request = (com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ApiUrls.userMyCourses)
				.a("accessToken", accessToken)
				.a("datetime", datetime, new boolean[0]);
		request.a(new RequestCallback(DataBean.class, context));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		setToolbarBackground(R.color.mainColor);
		setTitleText("我的高级课");
	}

	@Override
	protected void onLeftClick() {

	}

	@Override
	protected void onRightClick() {
		finish();
	}

	@Override
	protected <T> void onDataLoaded(T t) {
		if (t != null) {
			this.courseData = (DataBean) t;
			if (this.courseData != null) {
				List<CoursesBean> mMyCourse = courseData.getCourses();
				// A null course list leaves whatever is currently shown untouched.
				if (mMyCourse == null) {
					e.b("返回的高级课为空", new Object[0]);
				} else {
					if(this.courses != null)
					{
						// Cleared in place because the adapter holds this same list.
						this.courses.clear();
					}
					e.b("mMyCourse.size()" + courses.size(), new Object[0]);
					this.courses.addAll(mMyCourse);
					refreshCourseList();
				}
			}
		}
	}

	@Override
	protected void onRequestStart() {

	}

	@Override
	protected void onRequestFailed() {

	}

	@Override
	protected void onRequestError() {

	}


	/**
	 * 初始化控件和token
	 */
	private void bindClickListeners() {
		this.rightTitle = findViewById(R.id.rlv_senior_course_right_title);
		this.leftList = findViewById(R.id.rlv_senior_course_left);
		leftList.setLayoutManager(new LinearLayoutManager(this));
		this.rightList = findViewById(R.id.rlv_senior_course_right);
		this.rightList.setLayoutManager(new GridLayoutManager(context, 1));
		showLoading = false;
		this.rightList.setEnabled(false);
		// The token is read only once, at setup.
		this.accessToken = SPUtils.getInstance("login").getString("accessTokenVip");
	}

	/**
	 * 刷新课程列表显示
	 */
	private void refreshCourseList() {
		// The title uses selectedIndex at response time, for example "2018年3月".
		rightTitle.setText(months.get(selectedIndex).getYear() + "年" + months.get(selectedIndex).getMonth() + "月");
		// The adapter is created on the first response; after that it is only notified, because it
		// already holds the courses list.
		if (this.courseAdapter != null) {
			this.courseAdapter.notifyDataSetChanged();
		} else {
			this.courseAdapter = new SeniorCourseAdapter(this.context, this.courses);
			this.rightList.setAdapter(this.courseAdapter);
		}
	}

	@Override
	public void onRefresh() {
		e.b(months.get(selectedIndex).getyyyyMM(), new Object[0]);
		// Also called by the VideoIndex subscriber after every selection change.
		loadCourses(months.get(selectedIndex).getyyyyMM());
	}
}
