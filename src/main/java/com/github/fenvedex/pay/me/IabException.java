/*
 * Exception carrying an IabResult; every constructor ends in the (IabResult, Exception) one, which
 * uses the result's message as the exception message and keeps the result for getResult.
 */
package com.github.fenvedex.pay.me;

import app.IabResult;
import app.ResponseCode;

public class IabException extends Exception {
    private IabResult mResult;

    public IabException(IabResult iabResult) {
        this(iabResult, null);
    }

    /**
     * Builds the result from a numeric code and message, with no cause.
     */
    public IabException(int i, String str) {
        this(new IabResult(i, str));
    }

    public IabException(ResponseCode responseCode, String str, Exception exception) {
        this(new IabResult(responseCode, str), exception);
    }

    public IabException(ResponseCode responseCode, String str) {
        this(new IabResult(responseCode, str), null);
    }

    public IabException(IabResult iabResult, Exception exception) {
        super(iabResult.message, exception);
        this.mResult = iabResult;
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
