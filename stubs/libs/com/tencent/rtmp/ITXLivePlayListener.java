// Stand-in for Tencent LiteAV's ITXLivePlayListener (not served by any registry): play events
// (TXLiveConstants codes) and network status from TXLivePlayer.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
