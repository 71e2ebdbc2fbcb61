/*
 * One list serves two purposes. With an empty or blank query it shows the saved pick records,
 * reversed, with a clear button. Otherwise it searches stocks off the UI thread and shows the
 * hits, with the keyword stored on each bean through setSearchString. Picking an item saves it as
 * a record, opens the alert details for its name and code, and closes this screen.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.stock.StockSearchBean;
import cn.quavivio.model.product.adapter.StockSearchAdapter;
import cn.quavivio.model.product.warning.StockWarningDbHelper;
import cn.quavivio.model.stock.StockApi;
import cn.quavivio.model.stock.StockTasks;
import cn.quavivio.stock.hscloud.HengshengStockApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 股票预警的股票搜索: search a stock to set an alert on. With no input it lists the stocks
 * picked before (newest first); a picked stock opens its alert settings.
 */
public class StockWarningSearchActivity extends AppCompatActivity {

    private EditText searchInput;
    private TextView clearRecordView;
    private StockSearchAdapter searchAdapter;
    /**
     * The adapter was built on this list, so updates clear and refill it in place and never
     * reassign it.
     */
    private List<StockSearchBean.DataBean> results = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, StockWarningSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_warning_search);
        // Called only for its side effect: the rest of this class reaches the helper through the
        // static instance field, which it expects to be set from here on.
        StockWarningDbHelper.getInstance(this);

        searchInput = findViewById(R.id.et_stock_warning_search);
        clearRecordView = findViewById(R.id.tv_stock_warning_search_clear);
        RecyclerView recyclerView = findViewById(R.id.rv_stock_warning_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new StockSearchAdapter(results);
        recyclerView.setAdapter(searchAdapter);

        findViewById(R.id.tv_stock_warning_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, showRecords reads the now empty records, which hides this button
                // again.
                StockWarningDbHelper.instance.clearRecords();
                showRecords();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // trim makes input of only spaces count as empty, so it shows the records instead
                // of searching.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showRecords();
                } else {
                    search(keyword);
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which is results at the time of the
                // tap, so a record and a search hit are handled alike.
                StockSearchBean.DataBean bean = (StockSearchBean.DataBean) adapter.getData().get(position);
                StockWarningDbHelper.instance.saveRecord(bean.getProd_name(), bean.getProd_code());
                StockWarningDetailsActivity.start(StockWarningSearchActivity.this, bean.getProd_name(), bean.getProd_code());
                finish();
            }
        });

        showRecords();
    }

    private void showRecords() {
        List<StockSearchBean.DataBean> records = StockWarningDbHelper.instance.queryRecords();
        // Reversing puts the last row of the query first; for example, rows A, B, C show as C, B,
        // A.
        Collections.reverse(records);
        // Records are shown with an empty keyword, so no match text from an earlier search stays
        // on them.
        showResults(records, "");
        clearRecordView.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showResults(List<StockSearchBean.DataBean> list, String keyword) {
        for (StockSearchBean.DataBean bean : list) {
            bean.setSearchString(keyword);
        }
        results.clear();
        results.addAll(list);
        searchAdapter.notifyDataSetChanged();
    }

    private void search(final String keyword) {
        // The clear button belongs to the record list, so it hides as soon as a search starts.
        clearRecordView.setVisibility(View.GONE);
        StockTasks.runThenUpdate(this, new StockTasks.UpdateTask() {
            private List<StockSearchBean.DataBean> found;

            @Override
            public void doInBackground() {
                String token = StockApi.fetchToken();
                // Without a token the search is skipped and found stays null, which onUiThread
                // turns into an empty list.
                found = token == null ? null : HengshengStockApi.INSTANCE.searchStocks(token, keyword);
            }

            @Override
            public void onUiThread() {
                // A reply to an older input is dropped.
                if (isFinishing() || !keyword.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                showResults(found == null ? new ArrayList<StockSearchBean.DataBean>() : found, keyword);
            }
        });
    }
}
