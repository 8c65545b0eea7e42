package com.elravik.framework;

import android.content.DialogInterface;

// Runs on Android UI thread
class PayCancelListener implements DialogInterface.OnClickListener {
    PayCancelListener(PayRequest request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // -2 and -1 are BUTTON_NEGATIVE and BUTTON_POSITIVE; any other button does nothing.
            case -2:
                SdkCore.notifyResult(2, "the pay has been canceled");
                break;
            case -1:
                // Confirming pays with the request's original info and request code.
                SdkCore.doPay(request.info, request.requestCode);
                break;
        }
    }

    final PayRequest request;
}
