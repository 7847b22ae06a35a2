// Stand-in for GSYVideoPlayer's GSYVideoView: player state, source and playback moves on GSYVideoManager's clock.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;

public abstract class GSYVideoView extends GSYTextureRenderView {
    /**
     * The stub has no buffering state, unlike GSYVideoPlayer, which also defines
     * CURRENT_STATE_PLAYING_BUFFERING_START as 3. A value of 3 set elsewhere matches none of the
     * constants here.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mHadPlay;
    protected boolean mCache;
    protected File mCachePath;
    protected String mUrl;
    protected String mTitle;
    protected boolean mIfCurrentIsFullscreen;
    protected long mCurrentPosition;
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected int mScreenWidth, mScreenHeight;
    protected boolean mPauseBeforePrepared;
    protected VideoAllCallBack mVideoAllCallBack;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Runs from the constructor: inflates getLayoutId() into this view. */
    protected void init(Context context) {
        mContext = context;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        View.inflate(context, getLayoutId(), this);
    }

    public abstract int getLayoutId();

    public abstract void startPlayLogic();

    protected abstract void setStateAndUi(int state);

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /** Setting the source this view is already playing keeps it going (false); a new source resets the view. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this && url != null && url.equals(m.getUrl()) && mCurrentState != CURRENT_STATE_NORMAL) {
            setStateAndUi(mCurrentState);
            return false;
        }
        if (m.listener() == this) {
            m.releaseMediaPlayer();
            m.setListener(null);
        }
        mUrl = url;
        mCurrentPosition = 0;
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    protected void prepareVideo() {
        GSYVideoManager m = GSYVideoManager.instance();
        GSYVideoView old = m.listener();
        if (old != null && old != this) old.onCompletion();
        m.setListener(this);
        m.prepare(mUrl, mSpeed);
        mPauseBeforePrepared = false;
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
    }

    /** From GSYVideoManager: the source is ready. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        GSYVideoManager m = GSYVideoManager.instance();
        if (mSeekOnStart > 0) {
            m.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mHadPlay = true;
        if (mPauseBeforePrepared) {
            mCurrentPosition = m.getCurrentPosition();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            m.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    /** From GSYVideoManager: played to the end. */
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    /** From GSYVideoManager: the media was released or taken by another view. */
    public void onCompletion() {
        mCurrentPosition = 0;
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** From GSYVideoManager: the source could not be prepared. */
    public void onError() {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this) {
            m.pause();
            mCurrentPosition = m.getCurrentPosition();
        }
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    /** seek: go back to the position saved at the pause. */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() != this || !m.isPrepared()) {
            // the media was released meanwhile: prepare again from the saved position
            mSeekOnStart = mCurrentPosition;
            startPlayLogic();
            return;
        }
        if (seek && mCurrentPosition > 0) m.seekTo(mCurrentPosition);
        m.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void release() {
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this) {
            m.releaseMediaPlayer();
            m.setListener(null);
        }
        onCompletion();
    }

    public void seekTo(long position) {
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() != this) return;
        m.seekTo(position);
        mCurrentPosition = m.getCurrentPosition();
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** soundTouch (pitch kept) does not matter here: there is no sound. */
    public void setSpeed(float speed, boolean soundTouch) {
        if (speed <= 0) return;
        mSpeed = speed;
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this || m.lastListener() == this) m.setSpeed(speed);
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return 0;
        GSYVideoManager m = GSYVideoManager.instance();
        return (int) (m.listener() == this ? m.getCurrentPosition() : mCurrentPosition);
    }

    public int getDuration() {
        GSYVideoManager m = GSYVideoManager.instance();
        return m.listener() == this ? (int) m.getDuration() : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    protected Context getActivityContext() {
        Context activity = CommonUtil.scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }
}
