// Stand-in for the WeChat SDK's IWXAPIEventHandler (not served by any registry): what the app's
// <package>.wxapi.WXEntryActivity implements to be handed WeChat's answers by IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
