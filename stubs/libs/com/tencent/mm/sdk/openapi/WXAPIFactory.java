// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry; the WeChat app and its
// sign-in and payment services can't be had here): the API it makes plays an installed WeChat app
// for sign-in only. A SendAuth.Req is answered as the user agreeing: WeChat starts the app's
// <package>.wxapi.WXEntryActivity (the package of the Context the API was made with) with a fresh
// auth code and the request's state, which handleIntent hands on as a SendAuth.Resp. Any other
// request (a PayReq) is not sent (sendReq returns false), so billing stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_AUTH_CODE = "wxapi_auth_code";
    private static final String EXTRA_AUTH_STATE = "wxapi_auth_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName()
                            + " not sent: this WeChat stand-in signs in only");
                    return false;
                }
                // the user agrees: WeChat calls the app back with a new code
                Intent answer = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString())
                        .putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getStringExtra(EXTRA_AUTH_CODE) == null) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
