// Stand-in for the M3U8 downloader's M3U8Manger (com.hdl.m3u8): not available here, so every request fails.
package com.hdl.m3u8;

import com.hdl.m3u8.bean.M3U8Listener;

public class M3U8Manger {
    private static M3U8Manger sInstance;
    private String mUrl;

    public static synchronized M3U8Manger getInstance() {
        if (sInstance == null) sInstance = new M3U8Manger();
        return sInstance;
    }

    public M3U8Manger setUrl(String url) {
        mUrl = url;
        return this;
    }

    public void getM3U8(M3U8Listener listener) {
        listener.onError(new UnsupportedOperationException("M3U8 download is not available: " + mUrl));
    }
}
