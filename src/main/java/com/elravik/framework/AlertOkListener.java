/*
 * Dismisses the clicked dialog whichever button fired it, and keeps the task it was given.
 */
package com.elravik.framework;

import android.content.DialogInterface;

// Closes the alert dialog.
class AlertOkListener implements DialogInterface.OnClickListener {
    AlertOkListener(AlertDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final AlertDialogTask task;
}
