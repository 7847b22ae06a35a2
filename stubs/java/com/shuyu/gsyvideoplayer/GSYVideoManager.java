// Stand-in for GSYVideoPlayer's GSYVideoManager: one shared playback clock (nothing is decoded) driving the current player view.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;

public class GSYVideoManager implements GSYVideoViewBridge {
    /** Every source plays this long (ms): there is no decoder to tell the real length. */
    public static final long STAND_IN_DURATION = 10 * 60 * 1000L;
    /**
     * Preparing always takes this fixed delay here, while the library's manager reports prepared
     * only once the media player has loaded the source, however long that takes.
     */
    private static final long PREPARE_TIME = 300;
    private static GSYVideoManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GSYVideoView mListener, mLastListener;
    private String mUrl;
    private boolean mPrepared, mPlaying;
    private long mBasePosition, mBaseTime;
    private float mSpeed = 1f;

    private final Runnable mPrepareTask = new Runnable() {
        @Override
        public void run() {
            GSYVideoView listener = mListener;
            // A remote url that cannot be reached still prepares here, where a real media player
            // would report an error for it.
            if (!playable(mUrl)) {
                if (listener != null) listener.onError();
                return;
            }
            mPrepared = true;
            if (listener != null) listener.onPrepared();
        }
    };

    private final Runnable mCompleteTask = new Runnable() {
        @Override
        public void run() {
            mBasePosition = STAND_IN_DURATION;
            mPlaying = false;
            if (mListener != null) mListener.onAutoCompletion();
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    /** An empty url or a missing local file fails to prepare; anything else plays. */
    private static boolean playable(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String path = url.startsWith("file://") ? url.substring(7) : url;
        return !path.startsWith("/") || new File(path).exists();
    }

    public void prepare(String url, float speed) {
        releaseMediaPlayer();
        mUrl = url;
        if (speed > 0) mSpeed = speed;
        mHandler.postDelayed(mPrepareTask, PREPARE_TIME);
    }

    public void start() {
        if (!mPrepared || mPlaying) return;
        mBaseTime = SystemClock.uptimeMillis();
        mPlaying = true;
        scheduleCompletion();
    }

    public void pause() {
        if (!mPlaying) return;
        mBasePosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompleteTask);
    }

    public void seekTo(long position) {
        if (!mPrepared) return;
        mBasePosition = Math.max(0, Math.min(position, STAND_IN_DURATION));
        mBaseTime = SystemClock.uptimeMillis();
        if (mPlaying) scheduleCompletion();
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        mBasePosition = getCurrentPosition();
        mBaseTime = SystemClock.uptimeMillis();
        mSpeed = speed;
        if (mPlaying) scheduleCompletion();
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompleteTask);
        mHandler.postDelayed(mCompleteTask, (long) ((STAND_IN_DURATION - mBasePosition) / mSpeed));
    }

    public long getCurrentPosition() {
        if (!mPlaying) return mBasePosition;
        // The position comes from elapsed uptime times speed rather than from a decoder: 4000 ms
        // after start at speed 1.5 from position 0 gives 6000.
        long played = (long) ((SystemClock.uptimeMillis() - mBaseTime) * mSpeed);
        return Math.min(STAND_IN_DURATION, mBasePosition + played);
    }

    public long getDuration() {
        return mPrepared ? STAND_IN_DURATION : 0;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void releaseMediaPlayer() {
        mHandler.removeCallbacks(mPrepareTask);
        mHandler.removeCallbacks(mCompleteTask);
        mUrl = null;
        mPrepared = false;
        mPlaying = false;
        mBasePosition = 0;
    }

    /** The view that gets the playback events (the fullscreen copy while there is one). */
    public GSYVideoView listener() {
        return mListener;
    }

    public void setListener(GSYVideoView listener) {
        mListener = listener;
    }

    /** The normal view behind the fullscreen copy. */
    public GSYVideoView lastListener() {
        return mLastListener;
    }

    public void setLastListener(GSYVideoView lastListener) {
        mLastListener = lastListener;
    }

    public static void releaseAllVideos() {
        GSYVideoManager m = instance();
        GSYVideoView listener = m.mListener, last = m.mLastListener;
        m.mListener = null;
        m.mLastListener = null;
        m.releaseMediaPlayer();
        if (listener != null) listener.onCompletion();
        if (last != null) last.onCompletion();
    }

    public static void onPause() {
        GSYVideoView listener = instance().mListener;
        if (listener != null) listener.onVideoPause();
    }

    public static void onResume(boolean seek) {
        GSYVideoView listener = instance().mListener;
        if (listener != null) listener.onVideoResume(seek);
    }

    /** Leaves fullscreen if the activity shows a fullscreen player; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((GSYBaseVideoPlayer) child).onBackFullscreen();
                return true;
            }
        }
        return false;
    }
}
