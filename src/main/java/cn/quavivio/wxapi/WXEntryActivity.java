package cn.quavivio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import cn.quavivio.model.live2.data.StringHolder;

/**
 * Where WeChat calls the app back (the SDK's fixed name, package.wxapi.WXEntryActivity): the
 * sign-in's auth code goes to the waiting screens as a StringHolder, empty when the user did not
 * agree, so that they end their refresh.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            EventBus.getDefault().post(new StringHolder(((SendAuth.Resp) resp).code));
        } else {
            EventBus.getDefault().post(new StringHolder(""));
        }
    }
}
