/*
 * Declares the main suggestions screen contract. Its View has loading, progress, empty, error,
 * retry and suggestion-list calls. Its abstract Presenter is bound to that View through
 * BasePresenter and must handle adding a friend, a tap at a list position and a refresh.
 */
package com.dradatro.android.friends.suggestions.main;

import android.support.annotation.StringRes;

import com.dradatro.android.friends.BaseFriendsView;
import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

import common.BasePresenter;
import common.SuggestionItem;

public interface FriendSuggestionsContract {

    interface View extends BaseFriendsView {
        void addSuggestion(SuggestionItem suggestion);

        void hideProgress();

        void showEmptyState();

        void showError(@StringRes int messageResId);

        void showLoading();

        void showRetry();

        void showSuggestions(List<? extends SuggestionItem> list);
    }

    public static abstract class Presenter extends BasePresenter<FriendSuggestionsContract.View> {
        public Presenter() {
            super(View.class);
        }

        public abstract void onAddFriend(Friend friend);

        /**
         * The position is a plain int with no range set here, so each implementation decides how
         * an out-of-range position is handled.
         */
        public abstract void onItemClick(int position);

        public abstract void onRefresh();
    }
}
