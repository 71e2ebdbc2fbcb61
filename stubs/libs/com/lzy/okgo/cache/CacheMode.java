// Stand-in for OkGo 2.x's CacheMode (OkGo is not served by any registry). Only NO_CACHE is used:
// the stand-in keeps no response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
