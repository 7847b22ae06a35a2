// Stand-in for the M3U8 downloader's M3U8DownloadTask (com.hdl.m3u8): not available here, so every download fails.
package com.hdl.m3u8;

import com.hdl.m3u8.bean.OnDownloadListener;

public class M3U8DownloadTask {
    private final String mTaskId;
    private String mSaveFilePath;

    public M3U8DownloadTask(String taskId) {
        mTaskId = taskId;
    }

    public void setSaveFilePath(String saveFilePath) {
        mSaveFilePath = saveFilePath;
    }

    public void download(String url, OnDownloadListener listener) {
        listener.onError(new UnsupportedOperationException("M3U8 download is not available (task " + mTaskId + ")"));
    }
}
