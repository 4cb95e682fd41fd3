/*
 * Declares the dialog's contract in two parts. The View is what the dialog screen implements, with
 * calls for a suggestion list, a single suggestion, dismissing and a string-resource message. The
 * Presenter is an abstract class typed to that View; it passes the View interface class to
 * BasePresenter and must handle a chosen friend.
 */
package com.dradatro.android.friends.suggestions.dialog;

import android.support.annotation.StringRes;

import com.dradatro.android.friends.BaseFriendsView;
import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

import common.BasePresenter;
import common.SuggestionItem;

public interface FriendSuggestionsDialogContract {

    interface View extends BaseFriendsView {
        void showSuggestions(List<? extends SuggestionItem> list);

        void addSuggestion(SuggestionItem suggestion);

        void dismiss();

        void showMessage(@StringRes int messageResId);
    }

    public static abstract class Presenter extends BasePresenter<FriendSuggestionsDialogContract.View> {
        public Presenter() {
            super(View.class);
        }

        public abstract void onFriendSelected(Friend friend);
    }
}
