/*
 * Declares file upload, with variants adding a name, a URL and a force flag, plus cancel.
 */
package com.jalnoren.modules.api;

public interface Uploader {

    void upload(String filePath);

    void uploadFile(String filePath, String fileName, String url);

    void uploadWithRetry(String filePath, String fileName, String url, boolean force);

    void cancel();
}
