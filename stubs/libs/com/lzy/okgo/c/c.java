// Stand-in for OkGo 2.x's FileCallback under its obfuscated name com.lzy.okgo.c.c (OkGo is not served
// by any registry): saves the response body as dir/name on the worker thread, reporting progress
// a(currentSize, totalSize, progress 0..1, bytes per second) on the main thread.
package com.lzy.okgo.c;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class c extends a_2<File> {

    private final String dir;
    private final String name;

    public c(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + dir);
        // no name given: the last part of the URL, as OkGo names the file then
        String fileName = name == null || name.isEmpty() ? response.request().url().pathSegments()
                .get(response.request().url().pathSize() - 1) : name;
        File file = new File(folder, fileName);
        long total = response.body().contentLength();
        long current = 0;
        long start = System.currentTimeMillis();
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200 || current == total) {
                    lastReport = now;
                    report(current, total, start, now);
                }
            }
        }
        if (current != total) report(current, current, start, System.currentTimeMillis());
        return file;
    }

    private void report(long current, long total, long start, long now) {
        final long size = current;
        final long all = total > 0 ? total : current;
        final float progress = all > 0 ? size * 1f / all : 1f;
        final long speed = size * 1000 / Math.max(1, now - start);
        OkGo.getInstance().getDelivery().post(() -> a(size, all, progress, speed));
    }

    /** downloadProgress */
    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
