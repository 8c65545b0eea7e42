/*
 * Logs out through the plugin, or, when no user is logged in, reports code 8 and shows a toast
 * instead.
 */
package com.elravik.framework;

class LogoutTask implements Runnable {
	LogoutTask(LoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		if (!this.plugin.isLoggedIn()) {
			UserWrapper.notifyResult(
					LoginPlugin.instance, 8, "not need logout");
			LoginPlugin.showToast("User not logined!");
			return;
		}
		this.plugin.logout();
	}

	final LoginPlugin plugin;
}
