// Stand-in for Glide 3's GlideAnimation under its obfuscated name com.bumptech.glide.g.a.c (the
// served Glide 3.7.0 lacks the obfuscated names): the transition handed to a target with its
// resource; it wraps the served one.
package com.bumptech.glide.g.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public class c<R> {

    public final GlideAnimation<? super R> animation;

    public c(GlideAnimation<? super R> animation) {
        this.animation = animation;
    }
}
