/*
 * Describes the query used to filter bundle archives by platform, scope and version. It has three
 * string fields, each tagged with a dotted QueryKey name. A getKey override gives the QueryMap
 * base class the key "filter".
 */
package com.dradatro.android.network.assets.data.bundles;

import com.dradatro.android.network.base.data.QueryMap;

import common.QueryKey;

public class ReactNativeArchiveFilter extends QueryMap {

    private static final String KEY = "filter";


    /**
     * Fields that are never set stay null, and the setters assign whatever they are given without
     * checks.
     */
    @QueryKey(value = "react_native_archives.platform")
    private String rnaPlatform;

    @QueryKey(value = "react_native_archives.scope")
    private String rnaScope;

    @QueryKey(value = "react_native_archives.version")
    private  String rnaVersion;

    public String getRnaPlatform() {
        return rnaPlatform;
    }

    public String getRnaScope() {
        return rnaScope;
    }

    public String getRnaVersion() {
        return rnaVersion;
    }

    public void setRnaPlatform(String rnaPlatform) {
        this.rnaPlatform = rnaPlatform;
    }

    public void setRnaScope(String rnaScope) {
        this.rnaScope = rnaScope;
    }

    public void setRnaVersion(String rnaVersion) {
        this.rnaVersion = rnaVersion;
    }

    @Override
    protected String getKey() {
        return KEY;
    }

}
