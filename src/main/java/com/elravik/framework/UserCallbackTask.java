/*
 * Holds a user-action result and, when run, forwards it to UserWrapper.nativeOnActionResult under
 * a name derived from the target's class.
 */
package com.elravik.framework;

import android.util.Log;

final class UserCallbackTask implements Runnable {
	UserCallbackTask(UserCallback target, int resultCode, String result) {
		this.target = target;
		this.resultCode = resultCode;
		this.result = result;
	}

	@Override
	public final void run() {
		Log.i("UserWrapper", "call back invoked on main thread");
		// The suffix here is "5", so "a.b.C" becomes "a/b/C5".
		String className = this.target.getClass().getName() + "5";
		UserWrapper.nativeOnActionResult(
				className.replace('.', '/'), this.resultCode,
				this.result);
	}

	final UserCallback target;
	final int resultCode;
	final String result;
}
