package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.model.main.adapter.HomeColumnAdapter;

public class HomeEntryGridHolder extends BaseContentView {
    private RecyclerView entryRecyclerView;
    public HomeEntryGridHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_entry_8, null);
        entryRecyclerView= view.findViewById(R.id.rsv);
        setupGrid();
        return view;
    }

    private void setupGrid() {
        // Five columns per row, scrolling vertically; extra items wrap onto further rows.
        entryRecyclerView.setLayoutManager(new GridLayoutManager(context,5,GridLayoutManager.VERTICAL,false));
        // The adapter is made with no arguments, so the grid's items come from the adapter itself.
        HomeColumnAdapter columnAdapter=new HomeColumnAdapter();
        entryRecyclerView.setAdapter(columnAdapter);
    }
}
