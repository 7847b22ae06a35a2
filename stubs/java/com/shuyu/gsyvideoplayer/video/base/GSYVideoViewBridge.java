// Stand-in for GSYVideoPlayer's GSYVideoViewBridge: the media side a player view talks to (GSYVideoManager).
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    void releaseMediaPlayer();
}
