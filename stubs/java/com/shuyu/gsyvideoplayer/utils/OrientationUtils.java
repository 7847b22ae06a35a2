// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity to landscape and back on request (no orientation sensor).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    /** Time (ms) the caller may wait for the activity to turn back. */
    private static final int BACK_DELAY = 500;

    private Activity mActivity;
    private boolean mEnable = true;
    private boolean mLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
    }

    /** Follow the sensor: there is none here, so this only keeps the setting. */
    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** Landscape if portrait, portrait if landscape. */
    public void resolveByClick() {
        if (mActivity == null) return;
        mLand = !mLand;
        mActivity.setRequestedOrientation(mLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait; returns the time to wait, 0 if it was already portrait. */
    public int backToProtVideo() {
        if (!mLand || mActivity == null) return 0;
        mLand = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return BACK_DELAY;
    }

    public void releaseListener() {
        mActivity = null;
    }
}
