/*
 * Edits the user's real name. initData finds the views, fills the field from the "mUserBean"
 * intent extra and wires the title-bar Save button. Save finishes the activity when there is no
 * bean or the text is unchanged; otherwise it posts the URL-encoded name as a form body with the
 * stored access token. onDataLoaded then starts MyInfoActivity with the returned bean and
 * finishes.
 */
package cn.quavivio.model.me.gender;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.model.me.activity.my.MyInfoActivity;
import cn.quavivio.util.ByteLimitWatcher;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.a_2;
import com.lzy.okgo.i.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class NameEditFragment extends BaseFragment {
	private TextView tvCommend;
	private SPUtils loginCache;
	private ImageView ivName;
	private EditText etInfoName;
	private UserBean.DataBean mUserBean;

	@Override
	protected void initData(Bundle savedInstanceState) {
		loginCache = SPUtils.getInstance("login");

		setContentLayout(R.layout.fragment_my_info_name, savedInstanceState);
		findViews();

		// Runs after findViews attached the watcher, so the prefilled name also passes
		// through it.
		showContent();
		setupRefresh();
	}


	private void findViews() {
		etInfoName = findView(R.id.et_info_name);
		ivName = findView(R.id.iv_name);
		// Attached with the limit 20 and a "too many characters" message.
		ByteLimitWatcher byteLimitWatcher = new ByteLimitWatcher(activity, etInfoName, 20, "字数超出限制了！");
		etInfoName.addTextChangedListener(byteLimitWatcher);
		// The Save button lives in the activity's window rather than this layout, so it is found
		// there, made visible and labelled "保存" (Save).
		tvCommend =  getActivity().getWindow().findViewById(R.id.tv_commend);
		tvCommend.setVisibility(View.VISIBLE);
		tvCommend.setText("保存");

	}

	private void setupRefresh() {

		ivName.setOnClickListener(v -> {
			// The clear icon only empties the field; nothing is sent until Save is tapped.
			etInfoName.setText("");
		});
		tvCommend.setOnClickListener(v -> {
			if (mUserBean == null) {
				// Exact string comparison, so a name differing only by trailing spaces still
				// counts as a change.
				getActivity().finish();
			} else if (etInfoName.getText().toString().equals(mUserBean.getName())) {
				getActivity().finish();

			} else if (NetworkUtils.isAvailable()) {
				submitName();
			} else {
				Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});

	}

	private void showContent() {
		mUserBean = getActivity().getIntent().getParcelableExtra("mUserBean");
		if (mUserBean != null) {
			etInfoName.setText(mUserBean.getName());
		}
	}

	/**
	 * Builds a body like "name=a+b%26c&" for the name "a b&c": each value is UTF-8 URL-encoded and
	 * every pair ends with '&', which leaves a trailing ampersand.
	 */
	private void submitName() {
		String token = loginCache.getString("accessTokenVip");
		Map<String, String> map = new HashMap<>();
		map.put("name", etInfoName.getText().toString());
		StringBuffer mBuffer = new StringBuffer();
		for (String params : map.keySet()) {
			String value = map.get(params);
			// values go into a form body, so reserved characters must be escaped
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mBuffer.append(params + "=" + value + "&");
		}
		// Checked only after the body is built; with no stored token nothing is sent and the
		// screen stays as it is.
		if(TextUtils.isEmpty(token)) return;
		MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
		d postRequest = a_2.b(ApiUrls.userProfileMe)
				.a("accessToken", token)
				.a(mBuffer.toString(), mediaType);

		postRequest.a(new FragmentCallback(UserBean.DataBean.class, activity));

	}

	@Override
	protected <T> void onDataLoaded(T data) {
		UserBean.DataBean upMu = (UserBean.DataBean) data;
		// A null result leaves the user on this screen.
		if (upMu != null) {
			Intent intent = new Intent(activity, MyInfoActivity.class);
			intent.putExtra("mUserBean", upMu);
			startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected void onAfterError() {

	}

	@Override
	protected void onBeforeRequest() {

	}

	@Override
	protected void onRequestError() {
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		// The toast tells a server error (network available) apart from a missing network.
		if (NetworkUtils.isAvailable()) {
			ToastUtils.showShort(getString(R.string.connect_server_error));
		} else {
			ToastUtils.showShort("网络异常");
		}
	}
}
