// Stand-in for the LeLink casting SDK's LelinkServiceManager: browsing "finds" one stand-in TV (there is no network discovery).
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {
    public static final String STAND_IN_TV_NAME = "客厅的电视 (stand-in)";
    private static final long BROWSE_TIME = 1000;
    private static LelinkServiceManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo mTv = new LelinkServiceInfo(STAND_IN_TV_NAME);
    private IBrowseListener mListener;

    private final Runnable mFound = new Runnable() {
        @Override
        public void run() {
            List<LelinkServiceInfo> services = new ArrayList<>();
            services.add(mTv);
            if (mListener != null) mListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, services);
        }
    };

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (sInstance == null) sInstance = new LelinkServiceManager();
        return sInstance;
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        mListener = listener;
    }

    /** Reports the stand-in TV on the main thread a moment later, unless stopBrowse comes first. */
    @Override
    public void browse(int type) {
        mHandler.removeCallbacks(mFound);
        mHandler.postDelayed(mFound, BROWSE_TIME);
    }

    @Override
    public void stopBrowse() {
        mHandler.removeCallbacks(mFound);
    }
}
