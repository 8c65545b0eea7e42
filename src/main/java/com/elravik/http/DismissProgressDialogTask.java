/*
 * Reads and clears HttpRequester's static progress dialog, so running it twice, or when no dialog
 * exists, does nothing.
 */
package com.elravik.http;

// Closes the shared progress dialog once a request has ended.
final class DismissProgressDialogTask implements Runnable {
    @Override
    public void run() {
        if (HttpRequester.progressDialog != null) {
            HttpRequester.progressDialog.dismiss();
            HttpRequester.progressDialog = null;
        }
    }
}
