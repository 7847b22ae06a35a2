// Stand-in for the M3U8 downloader's OnDownloadListener (com.hdl.m3u8): what M3U8DownloadTask.download reports.
package com.hdl.m3u8.bean;

public interface OnDownloadListener {
    void onStart();

    void onDownloading(long itemFileSize, int totalTs, int curTs);

    void onProgress(long curLength);

    void onSuccess();

    void onError(Throwable errorMsg);
}
