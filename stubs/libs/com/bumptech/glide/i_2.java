// Stand-in for Glide 3's entry class under its obfuscated name com.bumptech.glide.i_2 (the served
// Glide 3.7.0 lacks the obfuscated names): b(context)/a(activity) = Glide.with; the request that
// a(model) starts takes the obfuscated request methods and hands each on to the served Glide.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class i_2 {

    private final RequestManager manager;

    private i_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(context) */
    public static i_2 b(Context context) {
        return new i_2(Glide.with(context));
    }

    /** Glide.with(activity) */
    public static i_2 a(Activity activity) {
        return new i_2(Glide.with(activity));
    }

    /** load(url) */
    public Request a(String url) {
        return new Request(manager.load(url));
    }

    /** load(resource id) */
    public Request a(Integer resourceId) {
        return new Request(manager.load(resourceId));
    }

    /** A Glide request under the obfuscated method names. */
    public static class Request {

        private GenericRequestBuilder builder;

        Request(DrawableTypeRequest builder) {
            this.builder = builder;
        }

        /** placeholder */
        public Request b(int resourceId) {
            builder = builder.placeholder(resourceId);
            return this;
        }

        /** error */
        public Request e(int resourceId) {
            builder = builder.error(resourceId);
            return this;
        }

        /** crossFade(duration) */
        public Request a(int duration) {
            if (builder instanceof DrawableRequestBuilder) builder = ((DrawableRequestBuilder) builder).crossFade(duration);
            return this;
        }

        /** skipMemoryCache */
        public Request a(boolean skip) {
            builder = builder.skipMemoryCache(skip);
            return this;
        }

        /** diskCacheStrategy */
        public Request a(com.bumptech.glide.load.b.b_2 strategy) {
            builder = builder.diskCacheStrategy(strategy.strategy);
            return this;
        }

        /** asBitmap */
        public Request h() {
            if (builder instanceof DrawableTypeRequest) builder = ((DrawableTypeRequest) builder).asBitmap();
            return this;
        }

        /** asGif */
        public Request i() {
            if (builder instanceof DrawableTypeRequest) builder = ((DrawableTypeRequest) builder).asGif();
            return this;
        }

        /** into(ImageView) */
        public void a(ImageView view) {
            builder.into(view);
        }

        /** into(target) */
        public void a(com.bumptech.glide.g.b.g<Bitmap> target) {
            builder.into(target);
        }
    }
}
