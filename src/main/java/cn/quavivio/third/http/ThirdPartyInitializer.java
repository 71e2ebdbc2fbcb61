package cn.quavivio.third.http;

import android.content.Context;

/**
 * Set-up of the outside SDKs when the main screen opens. Push, share, statistics and WeChat are
 * stand-ins here (stubs/libs) that need no set-up, so there is nothing to initialise.
 */
public class ThirdPartyInitializer {

    public static void init(Context context) {
    }
}
