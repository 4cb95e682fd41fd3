/*
 * Wraps each FindFriendsContract.View call in a small action object and hands it to the inherited
 * dispatch method, rather than acting on a screen directly. Each action stores the call's
 * arguments in final fields. When its execute method is later given an object, it casts that
 * object to FindFriendsContract.View and repeats the same call with those arguments. All seven
 * actions report false from isSticky and 0 from getType, and getView returns the proxy itself.
 */
package com.dradatro.android.friends.findfriends;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

import java.util.List;

import common.FriendListItem;

/**
 * This class is not abstract, so any method added to FindFriendsContract.View needs a forwarding
 * method here and a matching action class below, or it stops compiling.
 */
public class FindFriendsContract$ViewViewProxy extends ViewProxy implements FindFriendsContract.View {
    /**
     * @see FindFriendsContract.View#showEmptyState()
     */
    @Override
    public final void showEmptyState() {
        // There are no arguments to capture, so the action has no state; hideLoading and
        // showLoading work the same way.
        dispatch(new ShowFriendsEmptyStateAction());
    }

    /**
     * @see FindFriendsContract.View#showMessage(int)
     */
    @Override
    public final void showMessage(final int param0) {
        // The int is passed on unchanged and unchecked; per the contract it is a string resource
        // ID.
        dispatch(new ShowMessageAction(param0));
    }

    /**
     * @see FindFriendsContract.View#showFriends(java.util.List, java.lang.String)
     */
    @Override
    public final void showFriends(final List<FriendListItem> param0, final String param1) {
        // The action keeps the list reference itself, so any change made to that list before the
        // action executes is what the view receives.
        dispatch(new ShowFriendsAction(param0, param1));
    }

    /**
     * @see FindFriendsContract.View#showFriend(FriendListItem)
     */
    @Override
    public final void showFriend(final FriendListItem param0) {
        dispatch(new ShowFriendAction(param0));
    }

    /**
     * @see FindFriendsContract.View#hideLoading()
     */
    @Override
    public final void hideLoading() {
        dispatch(new HideFriendsLoadingAction());
    }

    /**
     * @see ViewProxy#getView()
     */
    @Override
    public final Object getView() {
        return this;
    }

    /**
     * @see FindFriendsContract.View#showLoading()
     */
    @Override
    public final void showLoading() {
        dispatch(new ShowFriendsLoadingAction());
    }

    /**
     * @see FindFriendsContract.View#showError(int)
     */
    @Override
    public final void showError(final int param0) {
        // This goes through a separate action class from showMessage, so an error ID always
        // reaches showError and never showMessage.
        dispatch(new ShowErrorAction(param0));
    }

    /**
     * Like every action here, execute throws ClassCastException if it is handed an object that
     * does not implement FindFriendsContract.View.
     */
    private static final class ShowFriendsEmptyStateAction implements ViewProxy.ViewAction {
        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            // Because every action returns this same type, getType cannot tell one action from
            // another; only the action's class does.
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).showEmptyState();
        }
    }

    private static final class ShowMessageAction implements ViewProxy.ViewAction {
        /**
         * This holds the message resource ID captured when showMessage was called.
         */
        private final int param0;

        private ShowMessageAction(final int param0) {
            this.param0 = param0;
        }

        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).showMessage(param0);
        }
    }

    /**
     * It carries both showFriends arguments, so a list and the query it belongs to always reach
     * the view together in one call.
     */
    private static final class ShowFriendsAction implements ViewProxy.ViewAction {
        private final List<FriendListItem> param0;

        private final String param1;

        private ShowFriendsAction(final List<FriendListItem> param0, final String param1) {
            this.param0 = param0;
            this.param1 = param1;
        }

        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).showFriends(param0, param1);
        }
    }

    /**
     * It carries the single updated item for showFriend, stored exactly as given, null included.
     */
    private static final class ShowFriendAction implements ViewProxy.ViewAction {
        private final FriendListItem param0;

        private ShowFriendAction(final FriendListItem param0) {
            this.param0 = param0;
        }

        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).showFriend(param0);
        }
    }

    /**
     * This is a separate class from ShowFriendsLoadingAction only so that each one calls its own
     * view method.
     */
    private static final class HideFriendsLoadingAction implements ViewProxy.ViewAction {
        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).hideLoading();
        }
    }

    private static final class ShowFriendsLoadingAction implements ViewProxy.ViewAction {
        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).showLoading();
        }
    }

    private static final class ShowErrorAction implements ViewProxy.ViewAction {
        private final int param0;

        private ShowErrorAction(final int param0) {
            // This stores the error resource ID that execute later passes to showError.
            this.param0 = param0;
        }

        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            // Giving one action a different value here would make it the only action in this proxy
            // with its own type.
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FindFriendsContract.View) (view)).showError(param0);
        }
    }
}
