// Stand-in for the M3U8 downloader's M3U8Listener (com.hdl.m3u8): what M3U8Manger.getM3U8 reports.
package com.hdl.m3u8.bean;

public abstract class M3U8Listener {
    public abstract void onStart();

    public void onDownloadingProgress(int total, int progress) {
    }

    public abstract void onError(Throwable errorMsg);

    public abstract void onCompleted();
}
