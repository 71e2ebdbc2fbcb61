package cn.quavivio.third.channel;

import android.text.TextUtils;

import cn.talrolor.base.MyApplication;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The download channel written into the APK by Walle, read as SplashIntentService reads it:
 * empty when the package carries none.
 */
public class ChannelUtils {

    public static String getChannel() {
        String channel = WalleChannelReader.getChannel(MyApplication.getInstance());
        return TextUtils.isEmpty(channel) ? "" : channel;
    }
}
