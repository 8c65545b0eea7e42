/*
 * Builds and shows a one-button alert whose title and message are looked up by resource name, so
 * callers pass string keys rather than ids.
 */
package com.elravik.framework;

import android.app.AlertDialog;

// Show simple alert dialog on UI thread.
final class AlertDialogTask implements Runnable {
    AlertDialogTask(String titleKey, String messageKey) {
        this.titleKey = titleKey;
        this.messageKey = messageKey;
    }

    @Override
    public final void run() {
        // Both keys are resolved as "string" resources when the dialog is shown, and the dialog is
        // built on the shared SdkCore.context.
        AlertDialog.Builder builder = new AlertDialog.Builder(SdkCore.context);
        builder.setTitle(SdkCore.getResourceId(titleKey, "string"));
        builder.setMessage(SdkCore.getResourceId(messageKey, "string"));
        builder.setPositiveButton("Ok", new AlertOkListener(this));
        builder.create().show();
    }

    final String titleKey;
    final String messageKey;
}
