// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry; the WeChat app and its
// sign-in and payment services can't be had here): the API it makes finds no WeChat app
// installed, so registering fails and requests are not sent (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName()
                        + " not sent: WeChat is not installed");
                return false;
            }
        };
    }
}
