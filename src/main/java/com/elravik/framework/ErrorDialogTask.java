/*
 * Shows a one-button error dialog on LoginPlugin.activity, looking up its title and message as
 * string resources by name.
 */
package com.elravik.framework;

import android.app.AlertDialog;

final class ErrorDialogTask implements Runnable {
	ErrorDialogTask(String titleKey, String messageKey) {
		this.titleKey = titleKey;
		this.messageKey = messageKey;
	}

	@Override
	public final void run() {
		// Both keys are resource names, not display text, and the Ok button's listener receives
		// this object.
		new AlertDialog.Builder(LoginPlugin.activity)
				.setTitle(
						LoginPlugin.getResourceId(this.titleKey,
								"string"))
				.setMessage(
						LoginPlugin.getResourceId(this.messageKey,
								"string"))
				.setPositiveButton("Ok", new ErrorDialogOkListener(this)).create()
				.show();
	}

	final String titleKey;
	final String messageKey;
}
