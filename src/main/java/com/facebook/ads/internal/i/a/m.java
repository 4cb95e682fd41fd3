/*
 * Exception wrapping a cause together with a Result, which a() returns to the catcher.
 */
package com.facebook.ads.internal.i.a;

import app.Result;

public class m extends Exception {
    private static final long serialVersionUID = -2413629666163901633L;
    private Result a;

    public m(Exception e, Result result) {
        super(e);
        this.a = result;
    }

    public Result a() {
        return this.a;
    }
}
