/*
 * Carries the result of a login attempt: a success flag, a message and an account status code, all
 * set in the constructor and only read afterwards.
 */
package com.dorbefen.hktdcfair.model.account;

public class LoginCallBackResult {
    /**
     * Boxed, so it is null if the caller passed null.
     */
    private Boolean isSuccess;
    private String mMessage;
    private int mAccountStatus;

    public LoginCallBackResult(Boolean isSuccess, String message, int accountStatus) {
        this.isSuccess = isSuccess;
        this.mMessage = message;
        this.mAccountStatus = accountStatus;
    }

    public Boolean isSuccess() {
        return isSuccess;
    }

    public int getAccountStatus() {
        return mAccountStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
