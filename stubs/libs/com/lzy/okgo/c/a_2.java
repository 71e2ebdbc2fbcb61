// Stand-in for OkGo 2.x's AbsCallback under its obfuscated name com.lzy.okgo.c.a_2 (OkGo is not
// served by any registry): the same class as com.lzy.okgo.callback.AbsCallback.
package com.lzy.okgo.c;

public abstract class a_2<T> extends com.lzy.okgo.callback.AbsCallback<T> {
}
