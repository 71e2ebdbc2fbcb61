package cn.quavivio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

/**
 * 文件预览: shows a PDF file page under page in a scrolling list, each page rendered at the
 * view's width with the framework PdfRenderer. a(File) sets the file, a() opens and shows it,
 * b() closes it. Where the framework has no PDF engine (Robolectric), nothing is shown.
 */
public class SuperFileView extends FrameLayout {

    private final ListView pageList;
    private File file;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageList = new ListView(context);
        pageList.setDividerHeight((int) (8 * getResources().getDisplayMetrics().density));
        addView(pageList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the file that a() shows. */
    public void a(File file) {
        this.file = file;
    }

    /** Opens the file set by a(File) and shows its pages; a file that cannot be read shows none. */
    public void a() {
        b();
        if (file == null) return;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // Not a readable PDF, or no PDF engine on this system (as on a JVM host): the view
            // stays empty. A descriptor opened here is closed again.
            e.printStackTrace();
            b();
            return;
        }
        pageList.setAdapter(new PageAdapter());
    }

    /** Closes the open file and empties the view. */
    public void b() {
        pageList.setAdapter(null);
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            descriptor = null;
        }
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            pageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            pageView.setAdjustViewBounds(true);
            PdfRenderer.Page page = renderer.openPage(position);
            int width = Math.max(1, parent.getWidth());
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pageView.setImageBitmap(bitmap);
            return pageView;
        }
    }
}
