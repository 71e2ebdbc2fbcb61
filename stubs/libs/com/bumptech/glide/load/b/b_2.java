// Stand-in for Glide 3's DiskCacheStrategy under its obfuscated name (the served Glide 3.7.0 lacks
// the obfuscated names): each value stands for the served strategy of the same name.
package com.bumptech.glide.load.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    ALL(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
