/*
 * Turns a login outcome into the logged-in flag and a UserWrapper notification: code 2 on success,
 * code 5 on failure, passing the message through.
 */
package com.elravik.framework;

class LoginResultHandler implements AuthCallback {

	LoginResultHandler(LoginDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int errorCode, String msg) {

		LoginPlugin.logined = true;
		UserWrapper.notifyResult(
				LoginPlugin.instance, 2, msg);

	}

	@Override
	public void onFailure(int errorCode, String msg) {
		LoginPlugin.logined = false;
		UserWrapper.notifyResult(
				LoginPlugin.instance, 5, msg);

	}

	final LoginDialogListener listener;
}
