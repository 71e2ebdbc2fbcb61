// Stand-in for Walle's WalleChannelReader (not served by any registry): Walle reads a channel
// written into the APK's signing block at packaging time; this build writes none, so there is no
// channel to read, as for an APK packed without Walle.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
