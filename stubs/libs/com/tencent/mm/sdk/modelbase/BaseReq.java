// Stand-in for the WeChat SDK's BaseReq (not served by any registry): the common type of the
// requests that IWXAPI.sendReq takes (SendAuth.Req, PayReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
