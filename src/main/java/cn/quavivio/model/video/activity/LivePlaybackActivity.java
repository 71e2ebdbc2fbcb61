/*
 * Plays a live replay full-page from the URL and play type passed in the intent, starting at once
 * without a cover. The player gets a host for URL, type, back and share, and the activity
 * lifecycle is forwarded to its livePlayer. As on the practice page, the floating video window is
 * turned off on create and turned back on in onDestroy when FloatVideoState.active is still set.
 */
package cn.quavivio.model.video.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.quavivio.R;
import cn.quavivio.util.ToastUtils;
import cn.quavivio.widget.MyLittePlayer;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.quavivio.widget.videoFloatView.FloatVideoState;

/**
 * 直播回放页面
 */
public class LivePlaybackActivity extends Activity {
    private MyLittePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_playback);

        initPlayer();

        //悬浮窗显示时先关闭悬浮窗
        if (FloatVideoState.showing){
            FloatVideoController.getInstance(this).setFloatEnabled(false);
        }else {
            FloatVideoState.active = false;
        }
    }

    private void initPlayer() {
        String url_url = getIntent().getStringExtra("url_url");
        // The type defaults to 3 when the extra is missing.
        final int playType = getIntent().getIntExtra("播放类型", 3);
        player = findViewById(R.id.playback_player);


        player.setShareVisible(false);
        player.setPlayerHost(new MyLittePlayer.PlayerHost() {
            @Override
            public int getPlayType() {
                return playType;
            }

            @Override
            public String getUrl() {
                // Reads the same "url_url" extra again on each call rather than using the local
                // copy.
                return LivePlaybackActivity.this.getIntent().getStringExtra("url_url");
            }

            @Override
            public Activity getActivity() {
                return LivePlaybackActivity.this;
            }

            @Override
            public void onEnterFullScreen() {

            }

            @Override
            public void onExitFullScreen() {

            }

            @Override
            public void onBack() {
                LivePlaybackActivity.this.finish();
            }

            @Override
            public void onShare() {
                ToastUtils.showToast(LivePlaybackActivity.this,"分享功能暂未实现");
            }
        });

        player.init();
        // Type 3 is passed on to setPlayUrl as 2 and any other type as 1; a missing extra
        // therefore gives 2.
        player.setPlayUrl(url_url, playType == 3 ? 2 : 1);

        //直接开始播放视频
        player.restartPlay();

        player.setVideoTitle("高级课");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses and resumes follow the page lifecycle, and onDestroy releases the player.
        player.livePlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.livePlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.destroyPlayer();
        if (FloatVideoState.active){
            FloatVideoController.getInstance(this).setFloatEnabled(true);
        }
    }
}
