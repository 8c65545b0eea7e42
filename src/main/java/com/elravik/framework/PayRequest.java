/*
 * Carries both values from the confirm dialog's listener to the payment step; info is the caller's
 * table as passed, not a copy.
 */
package com.elravik.framework;

import java.util.Hashtable;

// A payment waiting for the user's confirmation: the product info and the request code.
class PayRequest {
    PayRequest(Hashtable<String, String> info, int requestCode) {
        this.info = info;
        this.requestCode = requestCode;
    }

    final Hashtable<String, String> info;
    final int requestCode;
}
