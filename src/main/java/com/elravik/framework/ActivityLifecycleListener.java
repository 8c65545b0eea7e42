package com.elravik.framework;

import android.content.Intent;

/**
 * Callback interface notified for Activity lifecycle events
 */
public interface ActivityLifecycleListener
{
  void onStart();
  void onResume();
  void onPause();
  void onDestroy();
  void onNewIntent(Intent intent);
  /**
   * Same parameters as Activity.onActivityResult; data may be null.
   */
  void onActivityResult(int requestCode, int resultCode, Intent data);
  void onRestart();
}
