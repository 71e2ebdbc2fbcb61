/*
 * Displays a three-part status string in three text views and reports the third part to an
 * optional listener. onData splits the string with CsvUtils and writes each part to its view. The
 * listener receives the third part, or null when the data is null or does not split into exactly
 * three parts. createView must run before onData, because onData writes to the views it looks up.
 */
package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.util.CsvUtils;

public class HomeCangweiHolder extends BaseContentView {
    private View rootView;
    private String statusText;

    /**
     * Callback for the result of each onData call: the third field, or null when there is no
     * usable data.
     */
    public interface StatusListener {
        void onResult(String cwText);
    }

    private StatusListener listener;

    private TextView duanceView;
    private TextView duanceTextView;
    private TextView zhongceTextView;
    private TextView zhongceView;
    private TextView cangweiTextView;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_holder_cangwei, null);
        duanceView = rootView.findViewById(R.id.duance);
        duanceTextView = rootView.findViewById(R.id.duance_text);
        zhongceView = rootView.findViewById(R.id.zhongce);
        zhongceTextView = rootView.findViewById(R.id.zhongce_text);
        cangweiTextView = rootView.findViewById(R.id.cangwei_text);
        return rootView;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // Null data only notifies the listener with null and leaves the text views unchanged.
        if (data == null) {
            notifyListener(null);
        } else {
            statusText = (String) data;
            String[] items = CsvUtils.splitToStrings(statusText);
            // Anything other than exactly three fields is rejected before any view is touched; for
            // example "a,b" notifies null.
            if (items == null || items.length != 3) {
                notifyListener(null);
                return;
            }
            duanceTextView.setText(items[0]);
            zhongceTextView.setText(items[1]);
            if (items[2].contains("%")) {
                SpannableString spann = new SpannableString(items[2]);
                // The span always covers the final character. For "60%" that is the percent sign,
                // drawn at 30 px. For text where "%" is not last, such as "%60", the final "0"
                // gets the size instead.
                spann.setSpan(new AbsoluteSizeSpan(30), items[2].length() - 1, items[2].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cangweiTextView.setText(spann);
            } else {
                cangweiTextView.setText(items[2]);
            }
            notifyListener(items[2]);
        }
    }

    private void notifyListener(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before createView, since rootView is still null then. Hidden uses GONE, so the
     * view takes no layout space.
     */
    public void setVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected HomeCangweiHolder() {
        super(null);
    }
}
