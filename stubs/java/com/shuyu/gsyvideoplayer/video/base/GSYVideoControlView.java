// Stand-in for GSYVideoPlayer's GSYVideoControlView: binds the controls of the subclass layout, shows the state, handles taps, seek bar and swipe-to-seek.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

public abstract class GSYVideoControlView extends GSYVideoView
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private static final int PROGRESS_INTERVAL = 300;
    private static final int DISMISS_CONTROL_TIME = 2500;

    // set in init(), which runs from the super constructor: these fields must have no initialiser
    protected View mStartButton, mBackButton, mTopContainer, mBottomContainer, mLoadingProgressBar, mLockScreen;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    private Handler mHandler;
    private Runnable mProgressTask, mDismissTask;

    protected boolean mIsTouchWiget = true;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mTouchingProgressBar;
    protected boolean mChangePosition;
    protected float mDownX, mDownY;
    protected int mDownPosition;
    protected int mSeekTimePosition;
    protected float mSeekRatio = 1;
    protected int mThreshold = 80;
    protected int mEnlargeImageRes;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLockScreen = findViewById(R.id.lock_screen);
        mLoadingProgressBar = findViewById(R.id.loading);
        mHandler = new Handler(Looper.getMainLooper());
        mProgressTask = new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PLAYING) return;
                setTextAndProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        };
        mDismissTask = new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PLAYING) hideAllWidget();
            }
        };
        for (View v : new View[]{mStartButton, mBackButton, mFullscreenButton, mThumbImageViewLayout, mLockScreen}) {
            if (v != null) v.setOnClickListener(this);
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mBottomProgressBar != null) mBottomProgressBar.setMax(100);
        if (mTextureViewContainer != null) mTextureViewContainer.setOnTouchListener(this);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private static void setVisible(View v, int visibility) {
        if (v != null) v.setVisibility(visibility);
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        boolean idle = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        if (mTitleTextView != null) mTitleTextView.setText(mTitle);
        setVisible(mThumbImageViewLayout, idle || state == CURRENT_STATE_PREPAREING ? VISIBLE : INVISIBLE);
        setVisible(mLoadingProgressBar, state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        setVisible(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        if (mLockCurScreen) hideAllWidget();
        else showAllWidget();
        setVisible(mStartButton, state == CURRENT_STATE_PREPAREING || mLockCurScreen ? INVISIBLE : VISIBLE);
        if (mStartButton != null) mStartButton.setSelected(state == CURRENT_STATE_PLAYING);
        mHandler.removeCallbacks(mDismissTask);
        if (state == CURRENT_STATE_PLAYING) {
            startProgressTimer();
            startDismissControlViewTimer();
        } else {
            cancelProgressTimer();
            setTextAndProgress();
        }
    }

    /** Seek bar (0..100), bottom bar and the current / total time texts. */
    protected void setTextAndProgress() {
        long position = getCurrentPositionWhenPlaying();
        long duration = getDuration();
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (mProgressBar != null && !mTouchingProgressBar) mProgressBar.setProgress(percent);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(percent);
        if (mCurrentTimeTextView != null && !mTouchingProgressBar) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) position));
        }
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(CommonUtil.stringForTime((int) duration));
    }

    protected void startProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    protected void startDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissTask);
        mHandler.postDelayed(mDismissTask, DISMISS_CONTROL_TIME);
    }

    protected void showAllWidget() {
        setVisible(mTopContainer, VISIBLE);
        setVisible(mBottomContainer, VISIBLE);
        setVisible(mStartButton, VISIBLE);
        setVisible(mBottomProgressBar, GONE);
    }

    protected void hideAllWidget() {
        setVisible(mTopContainer, INVISIBLE);
        setVisible(mBottomContainer, INVISIBLE);
        setVisible(mStartButton, INVISIBLE);
        boolean started = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        setVisible(mBottomProgressBar, started ? VISIBLE : GONE);
    }

    protected abstract void showWifiDialog();

    @Override
    public void onClick(View v) {
        if (v == mStartButton || (v == mThumbImageViewLayout && mCurrentState != CURRENT_STATE_PREPAREING)) {
            clickStartIcon();
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
            if (mLockCurScreen) {
                hideAllWidget();
            } else {
                showAllWidget();
                if (mCurrentState == CURRENT_STATE_PLAYING) startDismissControlViewTimer();
            }
        }
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                else mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                else mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
            }
            onVideoResume(false);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mNeedShowWifiTip && mUrl != null && mUrl.startsWith("http") && !NetworkUtils.isWifiConnected(getContext())) {
                showWifiDialog();
                return;
            }
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            startPlayLogic();
        }
    }

    /** Taps on the surface show or hide the controls; a sideways swipe seeks. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mDownPosition = getCurrentPositionWhenPlaying();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX, deltaY = y - mDownY;
                // Only a sideways move starts a gesture in this stub; the library also turns a
                // vertical swipe into volume or brightness changes, which never happens here, so
                // deltaY and y go unused.
                if (!mChangePosition && mIsTouchWiget && !mLockCurScreen && Math.abs(deltaX) > mThreshold
                        && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                    mChangePosition = true;
                    cancelProgressTimer();
                }
                if (mChangePosition) touchSurfaceMove(deltaX, deltaY, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    mChangePosition = false;
                    seekTo(mSeekTimePosition);
                    if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekPosition(mUrl, mTitle, this);
                    setTextAndProgress();
                    if (mCurrentState == CURRENT_STATE_PLAYING) startProgressTimer();
                } else {
                    onClickUiToggle();
                }
                break;
        }
        return true;
    }

    protected void onClickUiToggle() {
        if (mLockCurScreen) {
            setVisible(mLockScreen, mLockScreen.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
                hideAllWidget();
            } else {
                showAllWidget();
                if (mCurrentState == CURRENT_STATE_PLAYING) startDismissControlViewTimer();
            }
        }
    }

    /** Swipe seek: a whole-screen swipe moves over the whole duration (divided by mSeekRatio). */
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int duration = getDuration();
        long target = mDownPosition + (long) (duration * deltaX / mScreenWidth / mSeekRatio);
        mSeekTimePosition = (int) Math.max(0, Math.min(duration, target));
        showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition,
                CommonUtil.stringForTime(duration), duration);
    }

    /** No dialog: the seek target is shown in the bottom bar until the finger lifts. */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        setVisible(mBottomContainer, VISIBLE);
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(seekTime);
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(totalTime);
        if (mProgressBar != null && totalTimeDuration > 0) {
            mProgressBar.setProgress((int) ((long) seekTimePosition * 100 / totalTimeDuration));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) ((long) progress * getDuration() / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        mHandler.removeCallbacks(mDismissTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            seekTo((long) seekBar.getProgress() * getDuration() / 100);
        }
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mTitle, this);
            else mVideoAllCallBack.onClickSeekbar(mUrl, mTitle, this);
        }
        setTextAndProgress();
        if (mCurrentState == CURRENT_STATE_PLAYING) startDismissControlViewTimer();
    }

    /** The view is put into the thumb layout (under what the layout already holds there). */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null) return;
        if (mThumbImageView != null) mThumbImageViewLayout.removeView(mThumbImageView);
        mThumbImageView = view;
        resolveThumbImage(view);
    }

    protected void resolveThumbImage(View thumb) {
        mThumbImageViewLayout.addView(thumb, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Icon of the fullscreen button in the normal (not fullscreen) player. */
    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        if (!mIfCurrentIsFullscreen && mFullscreenButton != null) mFullscreenButton.setImageResource(res);
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }
}
