// Stand-in for the WeChat SDK's BaseResp (not served by any registry): the common type of the
// answers that WeChat hands to the app's IWXAPIEventHandler; errCode 0 is the user agreeing.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
