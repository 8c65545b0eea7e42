/*
 * Shows the shared progress dialog with a fixed title and message, creating it only when
 * HttpRequester holds none, so overlapping requests open a single dialog.
 */
package com.elravik.http;

import android.content.Context;

final class ProgressDialogTask implements Runnable {
    final HttpRequester owner;
    final Context context;

    ProgressDialogTask(final HttpRequester owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        if (HttpRequester.progressDialog == null) {
            HttpRequester.progressDialog = HttpRequester.showProgressDialog(
                    this.context, "请稍等", "数据通信中...");
        }
    }
}
