/*
 * Handles the login dialog's buttons. Cancel clears the logged-in flag and reports result 2. OK
 * reads both text fields and, if neither is empty, starts core.login with a LoginResultCallback,
 * which continues the payment on success. Any other button is ignored.
 */
package com.elravik.framework;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

// Handles the buttons of the login dialog
class LoginClickListener implements DialogInterface.OnClickListener {
    LoginClickListener(SdkCore core, View layout) {
        this.core = core;
        this.view = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE -> {
                LoginPlugin.setLoggedIn(false);
                SdkCore.notifyResult(2, "");
                return;
            }
            case DialogInterface.BUTTON_POSITIVE -> {
                // credentials are handled below
            }
            default -> {
                return;
            }
        }
        // Field ids are looked up by name in the layout passed to the constructor, so that layout
        // must contain txt_username and txt_password.
        EditText userInput = (EditText) view.findViewById(SdkCore.getResourceId("txt_username", "id"));
        EditText passInput = (EditText) view.findViewById(SdkCore.getResourceId("txt_password", "id"));
        // If either field is empty, no login request is sent and result 1 is reported instead.
        if (!userInput.getText().toString().isEmpty() && !passInput.getText().toString().isEmpty()) {
            core.login(userInput.getText().toString(), passInput.getText().toString(), new LoginResultCallback(this));
            return;
        }
        SdkCore.notifyResult(1, "username or password is empty");
    }

    final SdkCore core;
    final View view;
}
