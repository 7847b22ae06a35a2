// Stand-in for the LeLink casting SDK's LelinkPlayer: a stand-in TV that plays the given URL on a clock (nothing is sent anywhere) and reports back on the main thread.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayer {
    /** Every cast plays this long (s): the TV cannot tell the real length. */
    public static final long STAND_IN_DURATION = 10 * 60;
    public static final int ERROR_NOT_READY = 1;
    private static final long DURATION_MS = STAND_IN_DURATION * 1000;
    private static final long LOADING_TIME = 500;
    private static final long POSITION_INTERVAL = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IConnectListener mConnectListener;
    private ILelinkPlayerListener mPlayerListener;
    private LelinkServiceInfo mConnected;
    private LelinkPlayerInfo mDataSource;
    private boolean mLoading, mPlaying, mPaused;
    private long mBasePosition, mBaseTime;

    private interface Event {
        void send(ILelinkPlayerListener listener);
    }

    private final Runnable mStarted = () -> {
        mLoading = false;
        play();
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long position = position();
            if (mPlayerListener != null) mPlayerListener.onPositionUpdate(STAND_IN_DURATION, position / 1000);
            if (position >= DURATION_MS) {
                reset();
                if (mPlayerListener != null) mPlayerListener.onCompletion();
            } else {
                mHandler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * Any non-null info connects at once and reports a fixed extra of 1, since no device is
     * contacted; the SDK's connect reaches the actual TV and can fail.
     */
    public void connect(LelinkServiceInfo info) {
        mHandler.post(() -> {
            if (info != null) mConnected = info;
            if (mConnectListener == null) return;
            if (info != null) mConnectListener.onConnect(info, 1);
            else mConnectListener.onDisconnect(null, ERROR_NOT_READY, 0);
        });
    }

    public void setDataSource(LelinkPlayerInfo info) {
        mDataSource = info;
    }

    /** Needs a connection and a data source with a url; plays from its start position (s). */
    public void start() {
        if (mConnected == null || mDataSource == null || TextUtils.isEmpty(mDataSource.getUrl())) {
            report(l -> l.onError(ERROR_NOT_READY, 0));
            return;
        }
        reset();
        mBasePosition = Math.min(DURATION_MS, Math.max(0, mDataSource.getStartPosition() * 1000L));
        mLoading = true;
        report(ILelinkPlayerListener::onLoading);
        mHandler.postDelayed(mStarted, LOADING_TIME);
    }

    public void pause() {
        if (!mPlaying) return;
        mBasePosition = position();
        mPlaying = false;
        mPaused = true;
        mHandler.removeCallbacks(mTick);
        report(ILelinkPlayerListener::onPause);
    }

    public void resume() {
        if (mPaused) play();
    }

    public void seekTo(int seconds) {
        if (!mLoading && !mPlaying && !mPaused) return;
        mBasePosition = Math.min(DURATION_MS, Math.max(0, seconds * 1000L));
        mBaseTime = SystemClock.uptimeMillis();
        report(l -> l.onSeekComplete(seconds));
    }

    public void stop() {
        if (!mLoading && !mPlaying && !mPaused) return;
        reset();
        report(ILelinkPlayerListener::onStop);
    }

    private void play() {
        mPaused = false;
        mPlaying = true;
        mBaseTime = SystemClock.uptimeMillis();
        report(ILelinkPlayerListener::onStart);
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void reset() {
        mHandler.removeCallbacks(mStarted);
        mHandler.removeCallbacks(mTick);
        mLoading = mPlaying = mPaused = false;
        mBasePosition = 0;
    }

    private long position() {
        if (!mPlaying) return mBasePosition;
        return Math.min(DURATION_MS, mBasePosition + SystemClock.uptimeMillis() - mBaseTime);
    }

    private void report(Event event) {
        mHandler.post(() -> {
            if (mPlayerListener != null) event.send(mPlayerListener);
        });
    }
}
