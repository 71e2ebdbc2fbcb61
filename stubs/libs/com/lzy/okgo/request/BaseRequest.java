// Stand-in for OkGo 2.x's BaseRequest (OkGo is not served by any registry): the common type of all
// requests, as callbacks' onBefore receives it. The builder methods live in com.lzy.okgo.i.b_2.
package com.lzy.okgo.request;

public abstract class BaseRequest {
}
