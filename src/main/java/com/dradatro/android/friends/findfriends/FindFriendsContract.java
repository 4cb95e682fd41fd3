package com.dradatro.android.friends.findfriends;

import android.support.annotation.StringRes;

import com.dradatro.android.friends.BaseFriendsView;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.network.social.data.friendship.FriendshipStructure;
import com.dradatro.android.network.users.data.usersearch.UserSearchStructure;

import java.util.List;

import common.BasePresenter;
import common.FriendListItem;
import o.Cs;

/**
 * This contract holds the classes for the find friends use case.
 */
public interface FindFriendsContract {
    /**
     * The presenter for the find friends feature.
     */
    abstract class FindFriendsPresenter extends BasePresenter<View> {
        /**
         * Constructor.
         */
        public FindFriendsPresenter() {
            // Passes View.class so BasePresenter is typed to this contract's View, which extends
            // BaseFriendsView rather than BaseView directly.
            super(View.class);
        }

        /**
         * Adds the given friend.
         */
        public abstract void onAddFriendClicked(Friend friend);

        /**
         * Called when the search query changes.
         *
         * @param query the searchQuery
         */
        public abstract void onSearchQueryChanged(String query);

        /**
         * Called when a search query is submitted.
         *
         * @param query the search query
         */
        public abstract void onSearchSubmitted(String query);
    }

    /**
     * View for finding/adding friends.
     */
    interface View extends BaseFriendsView {
        /**
         * Hide the loading indicator.
         */
        void hideLoading();

        /**
         * Set the state of the view to empty.
         */
        void showEmptyState();

        /**
         * Show the given message
         */
        void showMessage(@StringRes int messageResId);

        /**
         * Show a list of friends for the given query.
         *
         * @param friendList  the list of friends.
         * @param searchQuery the search query
         */
        void showFriends(List<FriendListItem> friendList, String searchQuery);

        /**
         * @param friend the updated friend
         */
        void showFriend(FriendListItem friend);


        /**
         * Show the loading indicator.
         */
        void showLoading();

        /**
         * Shows an error from a string resource. It has its own proxy action, separate from
         * showMessage, so the two stay distinct calls on the view.
         */
        void showError(@StringRes int messageResId);
    }

    /**
     * The data source which is used to query data from the backend.
     */
    interface FriendsDataSource {
        /**
         * Request a friendship with a user.
         *
         * @param friend friend to send the request to
         * @return the result of the request
         */
        Cs<FriendshipStructure> sendFriendshipRequest(final Friend friend);

        /**
         * @return the search query
         */
        String getSearchQuery();

        /**
         * Search users by their user ID or display name.
         *
         * @param displayNameOrId search query which could be a user ID or a username
         * @return the found result
         */
        Cs<UserSearchStructure> searchUsers(final String displayNameOrId);
    }
}
