/*
 * Supplies a fixed row of five entry tiles for the home screen, each with an icon, a label and a
 * click action chosen by adapter position. onCreateViewHolder inflates a tile and the holder looks
 * up its image and text views. bind sets both views and installs the click listener, so positions
 * 0 to 4 must stay in step across the two switch statements. Some actions switch pages inside
 * MainActivity and others start separate screens, and three of them report a page name to
 * PageStats first.
 */
package cn.quavivio.model.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.model.live.fragment.LiveActivity;
import cn.quavivio.model.live2.ui.DiagnoseStockActivity;
import cn.quavivio.model.live2.ui.RealTimeQuestionsActivity;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.floating.PageStats;

public class HomeColumnAdapter extends RecyclerView.Adapter {
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry8, null);
        return new ColumnViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColumnViewHolder) holder).bind(position);
    }

    @Override public int getItemCount() {
        // The fixed count must match the cases handled in bind and bindClickListener, which cover
        // positions 0 through 4.
        return 5;
    }

    class ColumnViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView image;
        private final TextView label;

        ColumnViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image = itemView.findViewById(R.id.img);
            label = itemView.findViewById(R.id.text);
        }

        public void bind(int position) {
            // The listener is replaced on every bind, so a recycled holder acts for its new
            // position.
            bindClickListener(rootView, position);

            switch (position) {
                case 0:
                    image.setImageResource(R.mipmap._5_ng);
                    label.setText("牛股");
                    break;
                case 1:
                    image.setImageResource(R.mipmap._5_zg);
                    label.setText("诊股");
                    break;
                case 2:
                    image.setImageResource(R.mipmap._5_wzzb);
                    label.setText("文字直播");
                    break;
                case 3:
                    image.setImageResource(R.mipmap._5_spzb);
                    label.setText("视频直播");
                    break;
                case 4:
                    image.setImageResource(R.mipmap._5_gmxy);
                    label.setText("股民学院");
                    break;
            }
        }

        public void bindClickListener(View itemView, final int position) {
            // The listener goes on rootView, the whole tile, and captures position at bind time.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    switch (position) {
                        // Positions 0 and 4 cast the context to MainActivity to change its page,
                        // so this adapter must be used in views hosted by a MainActivity.
                        case 0:
                            PageStats.trackPage(v.getContext(), "ColumnBigStock");
                            ((MainActivity) v.getContext()).jumpToPage(4, 0);
                            break;
                        case 1:          // 诊股
                            // Positions 1 and 2 open their screens through companion start helpers
                            // and send no PageStats event.
                            DiagnoseStockActivity.Companion.start(v.getContext());
                            break;
                        case 2: // 实时提问
                            RealTimeQuestionsActivity.Companion.start(v.getContext());
                            break;
                        case 3:  // 直播
                            PageStats.trackPage(v.getContext(), "ColumnLive");
                            LiveActivity.start(v.getContext());
                            break;
                        case 4:       // 股民学院
                            PageStats.trackPage(v.getContext(), "ColumnSchool");
                            ((MainActivity) v.getContext()).jumpToPage(3, 4);
                            break;
                    }
                }
            });
        }
    }
}
