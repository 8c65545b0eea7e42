/*
 * Handles the login dialog's buttons. Positive reads both text fields from the dialog view and
 * starts a login; negative clears the logged-in flag and reports code 6.
 */
package com.elravik.framework;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class LoginDialogListener implements DialogInterface.OnClickListener {

	LoginDialogListener(LoginDialog loginTask, View view) {
		this.loginTask = loginTask;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			EditText usernameEdit = (EditText) view
					.findViewById(LoginPlugin.getResourceId("txt_username", "id"));
			EditText pwdEdit = (EditText) view
					.findViewById(LoginPlugin.getResourceId("txt_password", "id"));
			// If either field is empty, code 5 is reported and login is not called; the dialog
			// still closes, so the user must open it again.
			if (usernameEdit.getText().toString().isEmpty()
					|| pwdEdit.getText().toString().isEmpty()) {

				UserWrapper.notifyResult(LoginPlugin.instance,
						5,
						"username or password is empty");
				return;
			}
			// The outcome arrives later through LoginResultHandler, which sets the flag and
			// notifies.
			this.loginTask.plugin.login(usernameEdit.getText().toString(),
					pwdEdit.getText().toString(), new LoginResultHandler(this));
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			LoginPlugin.logined = false;
			UserWrapper.notifyResult(LoginPlugin.instance,
					6,
					"the login has been canceled");
			break;
		}
	}

	final LoginDialog loginTask;
	final View view;
}
