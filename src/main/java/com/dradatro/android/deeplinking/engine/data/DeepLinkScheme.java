/*
 * getScheme resolves PACKAGE at runtime from the given context's package name; HTTPS always gives
 * the literal "https".
 */
package com.dradatro.android.deeplinking.engine.data;

import android.content.Context;

/**
 * The schemes of deep links: the app's package name as a custom scheme, and https.
 */
public enum DeepLinkScheme {
    PACKAGE,
    HTTPS;

    public String getScheme(Context context) {
        return this == PACKAGE ? context.getPackageName() : "https";
    }
}
