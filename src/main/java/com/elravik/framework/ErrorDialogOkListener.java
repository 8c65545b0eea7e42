/*
 * Dismisses the clicked dialog whichever button fired it, and keeps a reference to the error task
 * passed in.
 */
package com.elravik.framework;

import android.content.DialogInterface;

// Closes the error dialog.
class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    ErrorDialogOkListener(ErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final ErrorDialogTask task;
}
