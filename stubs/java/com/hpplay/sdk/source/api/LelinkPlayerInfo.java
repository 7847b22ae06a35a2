// Stand-in for the LeLink casting SDK's LelinkPlayerInfo: what to play on which TV.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    private int mType;
    private LelinkServiceInfo mLelinkServiceInfo;
    private int mStartPosition;
    private String mUrl;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return mLelinkServiceInfo;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        mLelinkServiceInfo = lelinkServiceInfo;
    }

    /** Seconds. */
    public int getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(int startPosition) {
        mStartPosition = startPosition;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
