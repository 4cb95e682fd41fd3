package com.dradatro.android.friends;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

/**
 * Base class for specialized Child view proxy.
 */
public class BaseFriendsViewViewProxy extends ViewProxy implements
    BaseFriendsView {
    /**
     * Returns the proxy itself, since it is the object handed out as the view.
     */
    @Override
    public final Object getView() {
        return this;
    }
}
