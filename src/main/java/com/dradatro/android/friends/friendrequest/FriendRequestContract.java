package com.dradatro.android.friends.friendrequest;

import java.util.List;

import common.BasePresenter;
import common.BaseView;
import common.FriendListItem;
import common.FriendRequestItem;

/**
 * Contract for the friend requests screen.
 */
public interface FriendRequestContract {
    /**
     * Presenter for the friend requests screen.
     */
    abstract class FriendRequestPresenter extends BasePresenter<View> {
        /**
         * Constructor.
         */
        public FriendRequestPresenter() {
            // Passes View.class so BasePresenter is typed to this contract's View. Note that this
            // View extends BaseView directly, not BaseFriendsView.
            super(View.class);
        }

        /**
         * Accept the friend request.
         */
        public abstract void acceptRequest(FriendRequestItem request);

        /**
         * Try to load the requests and send them to the view.
         */
        public abstract void loadRequests();

        /**
         * Try to load the suggestions and send them to the view.
         */
        public abstract void loadSuggestions();

        /**
         * Decline the friend request.
         */
        public abstract void declineRequest(FriendRequestItem request);
    }

    /**
     * View for the friend requests screen.
     */
    interface View extends BaseView {
        /**
         * Show a list of friend requests.
         *
         * @param requests list of friend requests which are contained in the list
         */
        void showFriendRequests(List<? extends FriendListItem> requests);

        /**
         * Set the list state of the view to empty.
         */
        void showEmptyState();

        /**
         * Remove the friend request from the view.
         */
        void showRequestRemoved(FriendRequestItem request);

        /**
         * Show a list of friend suggestions.
         *
         * @param suggestions list of friend suggestions which are contained in the list
         */
        void showSuggestions(List<? extends FriendListItem> suggestions);

        /**
         * Show the loading indicator.
         */
        void showLoading();
    }
}
