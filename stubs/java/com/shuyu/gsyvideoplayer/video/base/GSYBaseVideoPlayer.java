// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: fullscreen as a copy of the player (same subclass) laid over the activity's content.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected GSYBaseVideoPlayer mFullPlayer;
    protected GSYBaseVideoPlayer mNormalPlayer;
    private boolean mHidActionBar, mHidStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The fullscreen copy while it is shown, else this. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    @Override
    public void onClick(View v) {
        if (v == mFullscreenButton && !mIfCurrentIsFullscreen) {
            startWindowFullscreen(getContext(), true, true);
        } else if ((v == mFullscreenButton || v == mBackButton) && mIfCurrentIsFullscreen) {
            onBackFullscreen();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Builds the copy through the subclass's (Context, Boolean) constructor, lays it over the activity's content
     * and hands it the playback. actionBar / statusBar: hide them while fullscreen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mFullPlayer != null) return mFullPlayer;
        Activity activity = CommonUtil.scanForActivity(context);
        // The copy is added to the activity's content view here, while the library lays its
        // fullscreen player over the window's decor view.
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                full.mHidActionBar = true;
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        // No orientation change is made here, whereas the library's fullscreen can also turn the
        // screen to landscape when landscape is locked.
        full.setBackgroundColor(Color.BLACK);
        full.setClickable(true);
        cloneParams(this, full);
        full.mNormalPlayer = this;
        mFullPlayer = full;
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == this) {
            m.setListener(full);
            m.setLastListener(this);
        }
        cancelProgressTimer();
        if (mCurrentState != CURRENT_STATE_NORMAL) full.addTextureView();
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** Called on the fullscreen copy: takes it away and gives the playback back to the normal player. */
    public void onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null && mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity instanceof AppCompatActivity && mHidActionBar) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) bar.show();
        }
        cancelProgressTimer();
        ViewGroup vp = (ViewGroup) getParent();
        GSYBaseVideoPlayer normal = mNormalPlayer;
        mNormalPlayer = null;
        if (normal == null) {
            if (vp != null) vp.removeView(this);
            return;
        }
        normal.mFullPlayer = null;
        normal.resolveNormalVideoShow(this, vp, (GSYVideoPlayer) this);
    }

    /** oldF: the fullscreen view to take out of vp; gsyVideoPlayer: the fullscreen player whose state comes back. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) vp.removeView(oldF);
        if (gsyVideoPlayer == null) return;
        cloneParams(gsyVideoPlayer, this);
        GSYVideoManager m = GSYVideoManager.instance();
        if (m.listener() == gsyVideoPlayer) m.setListener(this);
        if (m.lastListener() == this) m.setLastListener(null);
        if (gsyVideoPlayer.mCurrentState != CURRENT_STATE_NORMAL) addTextureView();
        else removeTextureView();
        setStateAndUi(gsyVideoPlayer.mCurrentState);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, gsyVideoPlayer);
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mHadPlay = from.mHadPlay;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mSpeed = from.mSpeed;
        to.mRotate = from.mRotate;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mNeedShowWifiTip = from.mNeedShowWifiTip;
        to.mNeedLockFull = from.mNeedLockFull;
    }
}
