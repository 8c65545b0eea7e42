/*
 * Account contract: sign in, optionally with a code, sign out, bind or unbind, and clear or set an
 * account id.
 */
package com.jalnoren.f.service;

public interface SecondaryAccountApi {
    void signIn();
    void signInWithCode(String code);
    void signOut();
    void bindAccount(String accountId);
    void clearAccount();
    void setAccount(String accountId);
    void unbindAccount(String accountId);
}
