// Stand-in for Glide 3's SimpleTarget under its obfuscated name com.bumptech.glide.g.b.g (the served
// Glide 3.7.0 lacks the obfuscated names): a served SimpleTarget whose onResourceReady hands on to
// a(resource, transition).
package com.bumptech.glide.g.b;

import com.bumptech.glide.g.a.c;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class g<Z> extends SimpleTarget<Z> {

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        a(resource, new c<>(glideAnimation));
    }

    /** onResourceReady */
    public abstract void a(Z resource, c<? super Z> transition);
}
