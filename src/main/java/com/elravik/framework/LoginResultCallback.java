package com.elravik.framework;

// Login result from the login dialog; starts the payment on success.
class LoginResultCallback implements AuthCallback {
    LoginResultCallback(LoginClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(int code, String message) {
        LoginPlugin.setLoggedIn(true);
        // Resumes the payment NetworkCheckTask paused for login, using the same SdkCore.payInfo.
        SdkCore.startPay(SdkCore.payInfo);
    }

    @Override
    public void onFailure(int code, String message) {
        LoginPlugin.setLoggedIn(false);
        // Passes the login failure message through.
        SdkCore.notifyResult(1, message);
    }

    final LoginClickListener parent;
}
