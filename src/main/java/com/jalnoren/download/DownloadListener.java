/*
 * Callbacks that report a DownloadRequest's start, completion or error, each given the request.
 */
package com.jalnoren.download;

public interface DownloadListener {

    void onStart(DownloadRequest request);

    void onComplete(DownloadRequest request);

    void onError(DownloadRequest request);

}
