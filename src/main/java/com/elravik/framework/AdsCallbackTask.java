/*
 * Holds one ads result and, when run, forwards its code and text to AdsWrapper.nativeOnAdsResult
 * under a name derived from the target's class.
 */
package com.elravik.framework;

import android.util.Log;

final class AdsCallbackTask implements Runnable {
	AdsCallbackTask(AdsCallback target, int resultCode, String result) {
		this.target = target;
		this.resultCode = resultCode;
		this.result = result;
	}

	@Override
	public final void run() {
		Log.i("AdsWrapper", "call back invoked on main thread");
		// The name is the class name plus "1", with dots turned into slashes, so "a.b.C" gives
		// "a/b/C1".
		String className = this.target.getClass().getName() + "1";
		AdsWrapper.nativeOnAdsResult(
				className.replace('.', '/'), this.resultCode,
				this.result);
	}

	final AdsCallback target;
	final int resultCode;
	final String result;
}
