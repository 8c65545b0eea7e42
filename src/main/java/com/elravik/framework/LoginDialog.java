/*
 * Opens the username and password dialog, refusing first when LoginPlugin is not initialized (code
 * 5) or already logged in (code 2). One LoginDialogListener serves both buttons and gets the
 * inflated view so it can read the fields.
 */
package com.elravik.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

class LoginDialog implements Runnable {

	LoginDialog(LoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
			// This check comes first, so an uninitialized plugin reports failure even when the
			// logined flag is set.
			if (!LoginPlugin.initialized) {
				UserWrapper.notifyResult(LoginPlugin.instance,
						5, "fail");
				return;
			}

			if (LoginPlugin.logined) {

				UserWrapper.notifyResult(LoginPlugin.instance,
						2, "Already logined!");
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginPlugin.activity);
			builder.setTitle(LoginPlugin.getResourceId("plugin_login_title", "string"));
			LayoutInflater factory = LayoutInflater.from(LoginPlugin.activity);
			View view = factory.inflate(LoginPlugin.getResourceId("plugin_login", "layout"), null);
			
			builder.setView(view);
			
			DialogInterface.OnClickListener listener = new LoginDialogListener(this, view);
			builder.setPositiveButton(LoginPlugin.getResourceId("plugin_login", "string"), listener);
			builder.setNegativeButton(LoginPlugin.getResourceId("plugin_cancel", "string"), listener)
					.create();
			// Not cancelable, so the back key or a tap outside cannot close the dialog; only a
			// button press can.
			builder.setCancelable(false);
			builder.show();

	}

	final LoginPlugin plugin;
}
