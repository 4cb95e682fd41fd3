package com.dradatro.android.friends;

import common.BaseView;

/**
 * Base interface for all Friends Views.
 */
public interface BaseFriendsView extends BaseView {
}
