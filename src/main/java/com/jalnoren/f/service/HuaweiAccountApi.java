/*
 * Account contract: sign in, optionally with a code, sign out, and clear or set the account id.
 */
package com.jalnoren.f.service;

public interface HuaweiAccountApi {
    void signIn();
    void signInWithCode(String code);
    void signOut();
    void clearAccount();
    void setAccount(String accountId);
}
