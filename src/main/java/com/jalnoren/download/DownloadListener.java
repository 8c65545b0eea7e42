package com.jalnoren.download;

public interface DownloadListener {

    void onComplete(DownloadRequest request);

    void onError(DownloadRequest request);

}
