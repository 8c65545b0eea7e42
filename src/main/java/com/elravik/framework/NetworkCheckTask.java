/*
 * Runs the checks before a payment. It reports result 1 when there is no network or no pay info,
 * shows the login dialog when the user is logged out, and otherwise starts the payment with
 * SdkCore.payInfo.
 */
package com.elravik.framework;

// Checks network, pay info and login state before starting the payment.
class NetworkCheckTask implements Runnable {
    NetworkCheckTask(SdkCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (!core.isNetworkAvailable()) {
            SdkCore.notifyResult(1, "Network error!");
            return;
        }
        if (SdkCore.payInfo == null) {
            SdkCore.notifyResult(1, "info is null");
            return;
        }
        // The login dialog's success path resumes with startPay, so no payment starts here.
        if (!core.isLoggedIn()) {
            core.showLoginDialog();
            return;
        }
        SdkCore.startPay(SdkCore.payInfo);
    }
    final SdkCore core;
}
