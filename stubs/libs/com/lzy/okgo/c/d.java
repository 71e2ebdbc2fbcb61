// Stand-in for OkGo 2.x's StringCallback under its obfuscated name com.lzy.okgo.c.d (OkGo is not
// served by any registry): the same class as com.lzy.okgo.callback.StringCallback.
package com.lzy.okgo.c;

public abstract class d extends com.lzy.okgo.callback.StringCallback {
}
