// Stand-in for Tencent LiteAV's TXLivePlayer (not served by any registry). A video player is a
// device/renderer: this one decodes nothing. It keeps the URL, play type and playing/paused state
// and, on the main thread, reports to its listener what the app waits for: PLAY_EVT_PLAY_BEGIN,
// then PLAY_EVT_PLAY_PROGRESS once a second (position and duration in seconds), and, for a
// video on demand, PLAY_EVT_PLAY_END when the position reaches the duration. Media length can't be
// read without decoding, so an on-demand video lasts the nominal length in the system property
// "txliveplayer.vod.seconds" (default 60); live streams run until stopped.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private boolean hardwareDecode;
    private int renderMode;

    private String playUrl;
    private int playType = -1;
    private boolean started;
    private boolean paused;
    private int position;
    private int duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            position++;
            if (duration > 0 && position >= duration) {
                position = duration;
                sendProgress();
                started = false;
                send(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                return;
            }
            sendProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** Returns 0 when playing starts, -1 for an empty URL, -2 for an unknown play type. */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (type < PLAY_TYPE_LIVE_RTMP || type > PLAY_TYPE_VOD_MP4) {
            return -2;
        }
        handler.removeCallbacksAndMessages(null);
        playUrl = url;
        playType = type;
        started = true;
        paused = false;
        position = 0;
        duration = isVod() ? Integer.getInteger("txliveplayer.vod.seconds", 60) : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    send(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                    if (!paused) {
                        handler.postDelayed(tick, 1000);
                    }
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        started = false;
        paused = false;
        position = 0;
        return 0;
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            handler.postDelayed(tick, 1000);
        }
    }

    /** Moves an on-demand video to the given second. */
    public int seek(int seconds) {
        if (!started || !isVod()) {
            return -1;
        }
        position = Math.max(0, Math.min(seconds, duration));
        return 0;
    }

    public boolean isPlaying() {
        return started && !paused;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public boolean isPaused() {
        return paused;
    }

    private boolean isVod() {
        return playType >= PLAY_TYPE_VOD_FLV;
    }

    private void sendProgress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
        send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
    }

    private void send(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(event, bundle);
        }
    }
}
