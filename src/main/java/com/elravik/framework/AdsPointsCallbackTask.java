/*
 * When run, passes a points count to AdsWrapper.nativeOnPlayerGetPoints, keyed by a name derived
 * from the target's class.
 */
package com.elravik.framework;

import android.util.Log;

final class AdsPointsCallbackTask implements Runnable {
	AdsPointsCallbackTask(AdsCallback target, int points) {
		this.target = target;
		this.points = points;
	}

	@Override
	public final void run() {
		Log.i("AdsWrapper", "call back invoked on main thread");
		// For example, "a.b.C" becomes "a/b/C1".
		String className = this.target.getClass().getName() + "1";
		AdsWrapper.nativeOnPlayerGetPoints(
				className.replace('.', '/'),
				this.points);
	}

	final AdsCallback target;
	final int points;
}
