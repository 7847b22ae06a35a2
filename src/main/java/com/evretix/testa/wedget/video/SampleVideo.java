/*
 * Extends the GSY standard player with a custom layout that can play one of several sources from a
 * list of SwitchVideoModel entries, show a resume-time notice that hides itself, and seek by
 * horizontal drag with a capped range. The list-based setUp picks the URL using mSourcePosition,
 * and showSwitchDialog later releases the player and restarts the chosen URL at the saved
 * position. Entering fullscreen copies this player's extra fields into the new fullscreen
 * instance, and leaving copies them back and calls setUp again, so both instances end up with the
 * same list, index and label. Taps on the more, episode-selection and more-sources controls are
 * forwarded to a SampleVideoDelegate supplied by the host.
 */
package com.evretix.testa.wedget.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;
import com.evretix.testa.R;
import com.evretix.testa.util.ImageLoader;
import com.evretix.testa.wedget.TimeUtil;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SampleVideo extends StandardGSYVideoPlayer {
    private SeekBar progressBar;
    private List<SwitchVideoModel> mUrlList = new ArrayList<>();
    private ImageView mImageMore, mImageStart, mImageThumbFullScreen;
    private RelativeLayout mThumbRel;
    private TextView mMoreScale, mSwitchSize, mChangeRotate, mChangeTransform, mSelectNum, mMoreSources;
    /**
     * mType chooses the display scale in resolveTypeUI, where 0 is default and 3 is full and any
     * other value leaves the show type as it was; mCateId is only stored here and carried between
     * players.
     */
    private int mType = 0, mCateId = 1;
    private int mTransformSize = 0;
    /**
     * Index into mUrlList of the source in use; it takes effect when a list-based setUp runs, and
     * setmSourcePosition also sets the label, the first label for 0 and the second for anything
     * else.
     */
    private int mSourcePosition = 0;
    private String mTypeText = "高清";

    private String mImageThumbPath;
    /**
     * URL last given to setUp or chosen in the switch dialog, returned by getPlayingUrl.
     */
    private String playingUrl = "";

    /**
     * When true, onSurfaceAvailable hides the more-sources and episode-selection controls in
     * fullscreen.
     */
    private boolean isPlayingLocal = false;
    private SampleVideoDelegate sampleVideoDelegate;

    public SampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleVideo(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // super.init inflates the layout from getLayoutId, so initView's findViewById calls must
        // come after it.
        super.init(context);
        initView();
    }

    private void initView() {
        mMoreScale = findViewById(R.id.moreScale);
        mSwitchSize = findViewById(R.id.switchSize);
        mChangeRotate = findViewById(R.id.change_rotate);
        mChangeTransform = findViewById(R.id.change_transform);
        mSelectNum = findViewById(R.id.select_num);
        mImageMore = findViewById(R.id.more);
        mImageStart = findViewById(R.id.image_center_start);
        mImageThumbFullScreen = findViewById(R.id.image_thumb_fullscreen);
        mThumbRel = findViewById(R.id.thumb);
        progressBar = findViewById(R.id.progress);

        llTimeToast = findViewById(R.id.ll_time_toast);
        tvContinue = findViewById(R.id.tv_continue);
        imageClose = findViewById(R.id.image_close);
        tvTime = findViewById(R.id.tv_time);
        fullscreenImage = findViewById(R.id.fullscreen);
        layout_bottom = findViewById(R.id.layout_bottom);
        view_line = findViewById(R.id.view_line);

        mMoreSources = findViewById(R.id.moreSources);
        mMoreSources.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate comes from setSampleVideoDelegate or is copied over by
                // startWindowFullscreen and resolveNormalVideoShow.
                sampleVideoDelegate.onMoreSources();
            }
        });
        //播放中断
        tvContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSeekOnStart(0);//跳过上次播放
                startPlayLogic();//播放
                cancelProgressTimer();//取消计时器
                hideAllWidget();//隐藏控制条
                llTimeToast.setVisibility(GONE);//隐藏中断提示
            }
        });
        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llTimeToast.setVisibility(GONE);
            }
        });

        mImageMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleVideoDelegate.onFullScreenMore();
            }
        });
        mSelectNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleVideoDelegate.onFullScreenSelectNum();
            }
        });
        mImageStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the base start button so the centre image runs the same start and
                // pause logic as the standard control.
                getStartButton().performClick();
            }
        });
        mSwitchSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
    }

    public void setPlayingLocal(boolean isPlayingLocal) {
        this.isPlayingLocal = isPlayingLocal;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_video;
    }

    public void setImageStartShow(boolean show) {
        if (show)
            mImageStart.setVisibility(VISIBLE);
        else mImageStart.setVisibility(GONE);
    }


    public void showFullScreenThumbImage() {
        mThumbRel.setVisibility(VISIBLE);
        mMoreSources.setVisibility(GONE);
        mImageMore.setVisibility(GONE);
        ImageLoader.loadImage(mContext, mImageThumbFullScreen, mImageThumbPath);
        Log.e("tenda", "showFullScreenThumbImage " + mImageThumbPath);
    }

    public void setEnLargeImage(int id) {
        setEnlargeImageRes(id);
    }

    /**
     * Changing the index alone does not reload the video; only the next list-based setUp reads it.
     */
    public void setmSourcePosition(int mSourcePosition) {
        this.mSourcePosition = mSourcePosition;
        if (mSourcePosition == 0) {
            mTypeText = "高清";
        } else {
            mTypeText = "超清";
        }
        mSwitchSize.setText(mTypeText);
    }

    @Override
    protected void showWifiDialog() {
        // With no network at all, playback starts without asking; otherwise the dialog asks, and
        // cancelling only shows the centre start image again.
        if (!NetworkUtils.isAvailable(mContext)) {
            startPlayLogic();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlayLogic();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mImageStart.setVisibility(VISIBLE);
            }
        });
        builder.create().show();
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // The connectivity check runs after the source-type branch so it can hide controls that
        // branch just made visible; the switch label is grey with fewer than two sources and white
        // otherwise.
        if (mIfCurrentIsFullscreen) {
            if (isPlayingLocal) {//本地文件处理
                mMoreSources.setVisibility(GONE);
                mSelectNum.setVisibility(GONE);
            } else {
                mMoreSources.setVisibility(VISIBLE);
                if (mUrlList.size() < 2) {
                    mSwitchSize.setTextColor(getContext().getResources().getColor(R.color.color_6A6A6A));
                } else {
                    mSwitchSize.setTextColor(getContext().getResources().getColor(R.color.white));
                }
            }
            mImageMore.setVisibility(VISIBLE);
            Log.e("tenda","isPlayingLocal:"+isPlayingLocal);
            if(!com.evretix.testa.util.utilcode.NetworkUtils.isConnected()){//如果没网了
                mSelectNum.setVisibility(GONE);
                mMoreSources.setVisibility(GONE);
            }
        } else {
            mSelectNum.setVisibility(GONE);
            mImageMore.setVisibility(GONE);
            mMoreSources.setVisibility(GONE);
        }

        //暂停
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setImageStartShow(true);
        }
        //播放结束
        else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            showFullScreenThumbImage();
            setImageStartShow(true);
        }
        //播放错误
        else if (mCurrentState == CURRENT_STATE_ERROR) {
            showFullScreenThumbImage();
            setImageStartShow(false);
        }
        //其他状态
        else {
            setImageStartShow(false);
        }


        // Reapplies the stored rotation to the texture view once the surface is available again,
        // for example after a fullscreen change.
        resolveRotateUI();
    }

    private void resolveRotateUI() {
        // Before the first play there is no rotation to restore, so nothing is touched.
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    /**
     * With fewer than two entries index 0 is used whatever mSourcePosition holds; with two or
     * more, mSourcePosition picks the entry, so position 1 of [a, b] plays b. The call goes to
     * getCurrentPlayer(), which is the fullscreen instance while fullscreen is active.
     */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, String title) {
        mUrlList = url;
        if (mUrlList.size() < 2) {
            playingUrl = url.get(0).getUrl();
            mSwitchSize.setTextColor(getContext().getResources().getColor(R.color.color_6A6A6A));
        } else {
            playingUrl = url.get(mSourcePosition).getUrl();
            mSwitchSize.setTextColor(getContext().getResources().getColor(R.color.white));
        }

        return getCurrentPlayer().setUp(playingUrl, cacheWithPlay, title);
    }

    //设置播放URL
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, File cachePath, String title) {
        mUrlList = url;
        if (mUrlList.size() < 2) {
            playingUrl = url.get(0).getUrl();
            mSwitchSize.setTextColor(getContext().getResources().getColor(R.color.color_6A6A6A));
        } else {
            playingUrl = url.get(mSourcePosition).getUrl();
            mSwitchSize.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        // Unlike the three-argument overload, this one sets up this instance through the base
        // string setUp with a cache path, which is what resolveNormalVideoShow needs when
        // restoring the normal-size player.
        return setUp(playingUrl, cacheWithPlay, cachePath, title);
    }

    @Override
    protected void resolveThumbImage(View thumbImageView) {
        super.resolveThumbImage(thumbImageView);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base copies only its own state, so the extra fields are copied here; mUrlList is the
        // same list object in both players, so checked flags set in fullscreen are seen here too.
        // resolveTypeUI then applies scale and label on the new instance.
        SampleVideo sampleVideo = (SampleVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleVideo.mSourcePosition = mSourcePosition;
        sampleVideo.mType = mType;
        sampleVideo.mTransformSize = mTransformSize;
        sampleVideo.mUrlList = mUrlList;
        sampleVideo.mTypeText = mTypeText;
        sampleVideo.mImageThumbPath = mImageThumbPath;
        sampleVideo.sampleVideoDelegate = sampleVideoDelegate;
        sampleVideo.mCateId = mCateId;
        sampleVideo.playingUrl = playingUrl;
        sampleVideo.isPlayingLocal = isPlayingLocal;
        sampleVideo.resolveTypeUI();
        return sampleVideo;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // Reverse of startWindowFullscreen: a source switched in fullscreen comes back through
        // mSourcePosition, and the list-based setUp rebuilds playingUrl from it.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            SampleVideo sampleVideo = (SampleVideo) gsyVideoPlayer;
            mSourcePosition = sampleVideo.mSourcePosition;
            mType = sampleVideo.mType;
            mTransformSize = sampleVideo.mTransformSize;
            mTypeText = sampleVideo.mTypeText;
            mUrlList = sampleVideo.mUrlList;
            mImageThumbPath = sampleVideo.mImageThumbPath;
            sampleVideoDelegate = sampleVideo.sampleVideoDelegate;
            mCateId = sampleVideo.mCateId;
            playingUrl = sampleVideo.playingUrl;
            isPlayingLocal = sampleVideo.isPlayingLocal;
            setUp(mUrlList, mCache, mCachePath, mTitle);
            resolveTypeUI();
        }
    }

    //比例
    public void resolveTypeUI() {
        // Scale changes are skipped until playback has started once.
        if (!mHadPlay) {
            return;
        }
        if (mType == 3) {
            mMoreScale.setText("全屏");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        } else if (mType == 0) {
            mMoreScale.setText("默认比例");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
        // changeTextureViewShowType applies the global show type just set, and requestLayout makes
        // the view remeasure with it.
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
        mSwitchSize.setText(mTypeText);
    }

    private LinearLayout layout_bottom;
    private ImageView fullscreenImage;
    private LinearLayout llTimeToast;//播放进度时间筐
    private TextView tvContinue;//从头播放
    private ImageView imageClose;//关闭提示框
    private TextView tvTime;//播放时间
    /**
     * Counts one-second ticks of runnable; it is reset to 0 when the notice hides so the next
     * showTimeToast starts from zero.
     */
    private int second = 0;//提示框显示计时
    private View view_line;


    //显示全屏按钮
    public void showFullScreenButton() {
        fullscreenImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mChangePosition) {
            int currentTimePosition = 0;
            // The local shadows the field: in landscape the height field is used and otherwise the
            // width, giving the length a drag is measured against.
            final int mScreenHeight = CommonUtil.getCurrentScreenLand((Activity) getActivityContext()) ? this.mScreenHeight : mScreenWidth;
            int realPlayTime = getDuration();
            // For videos over five minutes a drag across the full length moves five minutes,
            // divided by mSeekRatio, not the whole duration. Example: length 1000, mSeekRatio 1,
            // drag 200 on a 20-minute video moves 300000 * 200 / 1000 = 60000 ms; on a 2-minute
            // video (120000 ms) the same drag moves 24000 ms.
            if (realPlayTime > 5 * 60 * 1000) {//如果大于5分钟
                currentTimePosition = (int) (mDownPosition + (5 * 60 * 1000) * deltaX / mScreenHeight / mSeekRatio);
            } else {//小于5分钟
                currentTimePosition = (int) (mDownPosition + (realPlayTime) * deltaX / mScreenHeight / mSeekRatio);
            }
            mSeekTimePosition = currentTimePosition;
            // The seek target is kept between 0 and the duration before it is formatted and shown.
            if (mSeekTimePosition > realPlayTime)
                mSeekTimePosition = realPlayTime;
            else if (mSeekTimePosition < 0)
                mSeekTimePosition = 0;
            String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
            String totalTime = CommonUtil.stringForTime(realPlayTime);

            // The dialog shows the clamped target and total time; drags without mChangePosition go
            // to the base for volume and brightness handling.
            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, realPlayTime);
            Log.e("tenda", "touchSurfaceMove mDownPosition:" + mDownPosition + " mSeekTimePosition:" + mSeekTimePosition + " seekTime:" + seekTime + " totalTime:" + totalTime);
        } else {
            super.touchSurfaceMove(deltaX, deltaY, y);
        }
    }

    private void showSwitchDialog() {
        // Taps are ignored before the first play and when there are fewer than two sources.
        if (!mHadPlay) {
            return;
        }
        if (mUrlList.size() < 2) {
            return;
        }
        SwitchVideoTypeDialog switchVideoTypeDialog = new SwitchVideoTypeDialog(getContext());
        switchVideoTypeDialog.initList(mUrlList, new SwitchVideoTypeDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                String name = mUrlList.get(position).getName();
                // Picking the current index only shows a toast; picking another acts only while
                // playing or paused, and in any other state the popup just closes.
                if (mSourcePosition != position) {
                    if ((mCurrentState == CURRENT_STATE_PLAYING
                            || mCurrentState == CURRENT_STATE_PAUSE)) {
                        final String url = mUrlList.get(position).getUrl();
                        playingUrl = url;
                        onVideoPause();
                        // The position is saved before the media player is released so the new
                        // source can resume from the same point.
                        final long currentPosition = mCurrentPosition;
                        getGSYVideoManager().releaseMediaPlayer();
                        cancelProgressTimer();
                        hideAllWidget();
                        // The new URL is set up and started after 500 ms, while label, index and
                        // checked flags change at once, before the restart has run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUp(url, mCache, mCachePath, mTitle);
                                setSeekOnStart(currentPosition);
                                startPlayLogic();
                                cancelProgressTimer();
                                hideAllWidget();
                            }
                        }, 500);
                        mTypeText = name;
                        mSwitchSize.setText(name);
                        mSourcePosition = position;

                        // Leaves exactly one entry checked, so the next dialog marks the source
                        // now in use.
                        for (int i = 0; i < mUrlList.size(); i++) {
                            if (i == position) {
                                mUrlList.get(i).setChecked(true);
                            } else {
                                mUrlList.get(i).setChecked(false);
                            }
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "已经是 " + name, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Shows the list as a popup attached at view_line.
        XPopup.get(getContext())
                .asCustom(switchVideoTypeDialog)
                .atView(view_line)
                .show();

    }

    private Handler handler = new Handler();
    /**
     * Reschedules itself every second while second is below 3. Started 500 ms after showTimeToast,
     * it ticks at 0.5 s, 1.5 s and 2.5 s, with second going 1, 2, 3, and hides the notice at 3.5
     * s.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (second < 3) {
                second++;
                handler.postDelayed(runnable, 1000);
            } else {
                llTimeToast.setVisibility(GONE);
                second = 0;
                handler.removeCallbacks(runnable);//停止倒计时
            }
        }
    };

    public void showTimeToast() {
        // mSeekOnStart is in milliseconds and is divided by 1000 to give whole seconds for
        // TimeUtil.reChangeSecond.
        tvTime.setText("上次观看到:" + TimeUtil.reChangeSecond((int) mSeekOnStart / 1000));
        llTimeToast.setVisibility(VISIBLE);
        handler.postDelayed(runnable, 500);//开始计时，到时隐藏提示

    }

    public SampleVideoDelegate getSampleVideoDelegate() {
        return sampleVideoDelegate;
    }

    public void setSampleVideoDelegate(SampleVideoDelegate sampleVideoDelegate) {
        this.sampleVideoDelegate = sampleVideoDelegate;
    }

    public void setmImageThumbPath(String mImageThumbPath) {
        this.mImageThumbPath = mImageThumbPath;
    }

    public void setmCateId(int mCateId) {
        this.mCateId = mCateId;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    public SeekBar getProgressBar() {
        return progressBar;
    }

    /**
     * Callbacks for the three fullscreen controls this player does not handle itself.
     */
    public interface SampleVideoDelegate {
        void onFullScreenMore();

        void onFullScreenSelectNum();

        void onMoreSources();
    }


}
