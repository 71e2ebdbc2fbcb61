package cn.quavivio.model.product.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.model.product.fragment.NowChiCangFragment;
import cn.quavivio.model.product.fragment.ShareSpaceFragment;
import cn.quavivio.model.product.fragment.TeacherOpinionFragment;
import cn.quavivio.model.product.fragment.TiaoCangFragment;
import cn.quavivio.model.ziXuanGu.adapter.StockFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The portfolio of a bought product, one tab each: positions, their distribution, adjustments and
 * the teacher's opinions. Opens on the tab that "needJumpFragment" names; the pages read
 * "productId" from this activity's intent.
 */
public class ZhangGuDetailsActivity extends AppCompatActivity {

    /**
     * The "needJumpFragment" value of each tab, in tab order.
     */
    private static final List<String> PAGE_KEYS = Arrays.asList("", "DetailsCang", "TiaoCang", "AllOpinion");
    private static final String[] TITLES = {"当前持仓", "持仓分布", "调仓记录", "老师观点"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhang_gu_details);

        findViewById(R.id.tv_zhang_gu_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NowChiCangFragment());
        fragments.add(new ShareSpaceFragment());
        fragments.add(new TiaoCangFragment());
        fragments.add(new TeacherOpinionFragment());

        ViewPager pager = findViewById(R.id.vp_zhang_gu_details);
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new StockFragmentPagerAdapter(getSupportFragmentManager(), this, fragments));
        TabLayout tabs = findViewById(R.id.tl_zhang_gu_details);
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < TITLES.length; i++) {
            tabs.getTabAt(i).setText(TITLES[i]);
        }

        // An unknown or missing value opens the first tab.
        int page = PAGE_KEYS.indexOf(getIntent().getStringExtra("needJumpFragment"));
        pager.setCurrentItem(Math.max(page, 0));
    }
}
