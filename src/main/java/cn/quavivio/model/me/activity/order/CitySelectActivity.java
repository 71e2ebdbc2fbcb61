/*
 * Lets the user pick a province, then a city, then a district, and returns the result as a
 * CityBean with result code 8. Three tab labels show the current choice at each level, and
 * currentTab says which level the list shows. RegionLoader is handed the handler, which takes
 * msg.obj as the new region list and refills the adapter. Item clicks record the pick in cityBean
 * and move on to the next level. Tab clicks jump back to a level, but only once the levels above
 * it have been chosen, and the confirm action checks all three names before returning.
 */
package cn.quavivio.model.me.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.order.CityBean;
import cn.quavivio.bean.me.order.RegionBean;
import cn.quavivio.util.RegionLoader;

import java.util.ArrayList;

/**
 * 地区选择
 */

public class CitySelectActivity extends BaseActivity {

    private ListView listView;
    private CityAdapter cityAdapter;
    private CityBean cityBean;

    private RegionLoader regionLoader;
    /**
     * Index 0 is province, 1 is city and 2 is district, in the same order as tabIds; currentTab
     * and prevTab index into this array.
     */
    private TextView[] tabViews = new TextView[3];
    private int[] tabIds = {R.id.tv_address_select_province, R.id.tv_address_select_city,
            R.id.tv_address_select_district};
    /**
     * currentTab is the level the list shows. prevTab is the tab highlighted last, so its
     * background can be reset to white before the new tab is coloured.
     */
    int currentTab, prevTab;
    /**
     * Item clicks read the entry by list position from here, so it must hold the same list the
     * adapter shows; the handler replaces both together.
     */
    private ArrayList<RegionBean> regions;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 3 are handled alike: msg.obj is cast to the region list, stored in
            // regions and copied into the adapter. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    regions = (ArrayList<RegionBean>) msg.obj;
                    cityAdapter.clear();
                    cityAdapter.addAll(regions);
                    cityAdapter.refresh();
                    break;
                case 2:
                    regions = (ArrayList<RegionBean>) msg.obj;
                    cityAdapter.clear();
                    cityAdapter.addAll(regions);
                    cityAdapter.refresh();
                    break;
                case 3:
                    regions = (ArrayList<RegionBean>) msg.obj;
                    cityAdapter.clear();
                    cityAdapter.addAll(regions);
                    cityAdapter.refresh();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        findViews();
    }

    private void findViews() {
        cityBean = new CityBean();
        // 得到传过来的data
        Intent intent = getIntent();
        // This replaces the bean made just above. It is null when the caller passed no "city"
        // extra, which the check below handles.
        cityBean = intent.getParcelableExtra("city");

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            // Tab clicks are dispatched by view id in onClick.
            tabViews[i].setOnClickListener(this);
        }

        // With no bean passed in, the names start as empty strings, so the equals checks in the
        // item listener and the isEmpty checks in returnCity have non-null values to compare.
        if (cityBean == null) {
            cityBean = new CityBean();
            cityBean.setProvince("");
            cityBean.setCity("");
            cityBean.setDistrict("");
        } else {
            // Only non-empty names replace a tab's text; otherwise the label keeps its layout
            // text.
            if (cityBean.getProvince() != null && !cityBean.getProvince().equals("")) {
                tabViews[0].setText(cityBean.getProvince());
            }
            if (cityBean.getCity() != null && !cityBean.getCity().equals("")) {
                tabViews[1].setText(cityBean.getCity());
            }
            if (cityBean.getDistrict() != null && !cityBean.getDistrict().equals("")) {
                tabViews[2].setText(cityBean.getDistrict());
            }
        }

        // The handler uses cityAdapter, which is created only at the end of this method, so the
        // loader's result must not be handled before findViews returns.
        regionLoader = new RegionLoader(this, handler);

        regionLoader.loadProvinces();
        // currentTab is still 0 here, so the province tab starts highlighted.
        tabViews[this.currentTab].setBackgroundColor(0xff999999);

        listView = findViewById(R.id.lv_address_select);
        regions = new ArrayList<>();
        cityAdapter = new CityAdapter(this);
        listView.setAdapter(cityAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is set in onStart because listView exists only after findViews has run in
        // onCreate.
        listView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a different province clears the city and district names, codes and labels, because
            // they belonged to the old province. Picking the same province keeps them. Either way
            // the list moves on to that province's cities.
            if (currentTab == 0) {
                String name = regions.get(position).getName();
                if (!name.equals(cityBean.getProvince())) {
                    cityBean.setProvince(name);
                    tabViews[0].setText(regions.get(position).getName());
                    cityBean.setRegionId(regions.get(position).getId());
                    cityBean.setProvinceCode(regions.get(position).getId());
                    cityBean.setCityCode("");
                    cityBean.setDistrictCode("");
                    cityBean.setCity("");
                    cityBean.setDistrict("");
                    tabViews[1].setText("市");
                    tabViews[2].setText("区");
                }
                // The city list is requested with the province code just stored, or with the kept
                // one when the same province was picked again.
                currentTab = 1;
                regionLoader.loadCities(cityBean.getProvinceCode());
            } else if (currentTab == 1) {
                String name = regions.get(position).getName();
                // Same rule one level down: a new city clears the district name, code and label,
                // and the same city keeps them.
                if (!name.equals(cityBean.getCity())) {
                    cityBean.setCity(name);
                    tabViews[1].setText(regions.get(position).getName());
                    cityBean.setRegionId(regions.get(position).getId());
                    cityBean.setCityCode(regions.get(position).getId());
                    cityBean.setDistrictCode("");
                    cityBean.setDistrict("");
                    tabViews[2].setText("区 ");
                }
                regionLoader.loadDistricts(cityBean.getCityCode());
                currentTab = 2;
            } else if (currentTab == 2) {
                // Picking a district keeps the list on the district level and does not reload it,
                // so another district can still be picked before confirming.
                currentTab = 2;
                cityBean.setRegionId(regions.get(position).getId());
                cityBean.setDistrictCode(regions.get(position).getId());
                cityBean.setDistrict(regions.get(position).getName());
                tabViews[2].setText(regions.get(position).getName());
            }
            // For example, a province pick with prevTab 0 turns tab 0 white and tab 1 grey, then
            // sets prevTab to 1.
            tabViews[prevTab].setBackgroundColor(0xffffffff);
            tabViews[currentTab].setBackgroundColor(0xff888888);
            prevTab = currentTab;
        }
    };

    /**
     * 检查选择结果并返回
     */
    public void returnCity() {
        // Checked in order province, city, district; null or empty counts as missing. On success
        // the bean goes back under "city" with result code 8.
        if (TextUtils.isEmpty(cityBean.getProvince())) {
            Toast.makeText(this, "您还没有选择省份", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cityBean.getCity())) {
            Toast.makeText(this, "您还没有选择城市", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(cityBean.getDistrict())) {
            Toast.makeText(this, "您还没有选择地区", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("city", cityBean);
            setResult(8, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Both this switch and the tab checks below run for every click. Each click matches at
        // most one view id, so only one part acts.
        switch (view.getId()) {
            case R.id.tv_commend:
                this.returnCity();
                break;
            case R.id.fl_back:
                finish();
                break;
        }

        // The province tab is always reachable, since nothing has to be chosen before it.
        if (tabIds[0] == view.getId()) {
            currentTab = 0;
            regionLoader.loadProvinces();
            tabViews[prevTab].setBackgroundColor(0xffffffff);
            tabViews[currentTab].setBackgroundColor(0xff888888);
            prevTab = currentTab;
        } else if (tabIds[1] == view.getId()) { // 选择城市
            // The city tab needs a province code; without one only a toast is shown.
            if (cityBean.getProvinceCode() == null || cityBean.getProvinceCode().equals("")) {
                currentTab = 0;
                Toast.makeText(this, "您还没有选择省份", Toast.LENGTH_SHORT).show();
            } else {
                regionLoader.loadCities(cityBean.getProvinceCode());
                currentTab = 1;
                tabViews[prevTab].setBackgroundColor(0xffffffff);
                tabViews[currentTab].setBackgroundColor(0xff888888);
                prevTab = currentTab;
            }

        } else if (tabIds[2] == view.getId()) { // 地区
            // The district tab needs both codes. A missing province code falls back to the
            // province list, and a missing city code falls back to that province's city list.
            if (cityBean.getProvinceCode() == null || cityBean.getProvinceCode().equals("")) {
                Toast.makeText(this, "您还没有选择省份", Toast.LENGTH_SHORT).show();
                currentTab = 0;
                regionLoader.loadProvinces();
            } else if (cityBean.getCityCode() == null || cityBean.getCityCode().equals("")) {
                Toast.makeText(this, "您还没有选择城市", Toast.LENGTH_SHORT).show();
                currentTab = 1;
                regionLoader.loadCities(cityBean.getProvinceCode());
                tabViews[prevTab].setBackgroundColor(0xffffffff);
                tabViews[currentTab].setBackgroundColor(0xff888888);
                prevTab = currentTab;
            } else {
                regionLoader.loadDistricts(cityBean.getCityCode());
                currentTab = 2;
                tabViews[prevTab].setBackgroundColor(0xffffffff);
                tabViews[currentTab].setBackgroundColor(0xff888888);
                prevTab = currentTab;
            }

        }
    }

    /**
     * The adapter inflates its own row layout in getView and keeps a holder in each row's tag, so
     * a recycled row skips findViewById.
     */
    class CityAdapter extends ArrayAdapter<RegionBean> {

        LayoutInflater inflater = LayoutInflater.from(CitySelectActivity.this);

        CityAdapter(Context context) {
            // Resource id 0 is passed because getView is overridden and inflates the row layout
            // itself.
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            CityViewHolder viewHolder;
            // A row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                viewHolder = new CityViewHolder();

                convertView = inflater.inflate(R.layout.item_address_select_city, parent, false);
                viewHolder.label = convertView.findViewById(R.id.tv_item_address_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }

            RegionBean regionBean = getItem(position);
            if (regionBean != null) {
                viewHolder.label.setText(regionBean.getName());
            }
            return convertView;
        }

        /**
         * Called by the handler after clear and addAll so the list redraws with the new regions.
         */
        void refresh() {
            notifyDataSetChanged();
        }

         class CityViewHolder {
            private TextView label;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clicks on commendText and rightLayout go to this activity's onClick, which dispatches by
        // view id.
        titleText.setVisibility(View.GONE);
        commendText.setText("确认");
        commendText.setOnClickListener(this);
        commendText.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void onRightClick() {
        // Finishing here sets no result, unlike returnCity.
        finish();
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    /**
     * These callbacks stay empty: this screen sends no request through the base activity, and its
     * region lists arrive through the handler.
     */
    @Override
    protected void onLeftClick() {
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

    @Override
    protected <T> void onDataLoaded(T data) {
    }

}
