/*
 * Wraps each FriendRequestContract.View call in an action object and hands it to the inherited
 * dispatch method. Each action keeps the call's arguments by reference. In execute, it casts the
 * object it is given to FriendRequestContract.View and repeats the call with those arguments, so
 * an object of the wrong type raises ClassCastException. All five actions return false from
 * isSticky and 0 from getType, and getView returns the proxy itself.
 */
package com.dradatro.android.friends.friendrequest;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

import java.util.List;

import common.FriendListItem;
import common.FriendRequestItem;

/**
 * Any method added to FriendRequestContract.View needs a forwarding method here and a matching
 * action class, or this concrete class no longer compiles.
 */
public class FriendRequestContract$ViewViewProxy extends ViewProxy implements FriendRequestContract.View {
    /**
     * @see FriendRequestContract.View#showFriendRequests(java.util.List)
     */
    @Override
    public final void showFriendRequests(final List<? extends FriendListItem> param0) {
        // The action keeps the wildcard list type, so lists of any FriendListItem subtype pass
        // through without conversion.
        dispatch(new ShowFriendRequestsAction(param0));
    }

    /**
     * @see FriendRequestContract.View#showEmptyState()
     */
    @Override
    public final void showEmptyState() {
        dispatch(new ShowRequestsEmptyStateAction());
    }

    /**
     * @see FriendRequestContract.View#showRequestRemoved(FriendRequestItem)
     */
    @Override
    public final void showRequestRemoved(final FriendRequestItem param0) {
        // Only the one item is captured, so the view is told which request to drop rather than
        // being given a new list.
        dispatch(new ShowRequestRemovedAction(param0));
    }

    /**
     * @see ViewProxy#getView()
     */
    @Override
    public final Object getView() {
        return this;
    }

    /**
     * @see FriendRequestContract.View#showSuggestions(java.util.List)
     */
    @Override
    public final void showSuggestions(final List<? extends FriendListItem> param0) {
        // Suggestions use their own action class, so they reach showSuggestions and not
        // showFriendRequests, even though both take the same list type.
        dispatch(new ShowSuggestionsAction(param0));
    }

    /**
     * @see FriendRequestContract.View#showLoading()
     */
    @Override
    public final void showLoading() {
        dispatch(new ShowRequestsLoadingAction());
    }

    private static final class ShowRequestRemovedAction implements ViewProxy.ViewAction {
        /**
         * This holds the request whose removal is shown, stored unchanged, so a null passes
         * straight through to the view.
         */
        private final FriendRequestItem param0;

        private ShowRequestRemovedAction(final FriendRequestItem param0) {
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
            // This shared type cannot tell a removal apart from a list or loading action.
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FriendRequestContract.View) (view)).showRequestRemoved(param0);
        }
    }

    private static final class ShowFriendRequestsAction implements ViewProxy.ViewAction {
        /**
         * The list reference is stored without copying, so changes made before execute runs are
         * visible to the view.
         */
        private final List<? extends FriendListItem> param0;

        private ShowFriendRequestsAction(final List<? extends FriendListItem> param0) {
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
            ((FriendRequestContract.View) (view)).showFriendRequests(param0);
        }
    }

    /**
     * It has the same shape as ShowFriendRequestsAction and differs only in which view method
     * execute calls.
     */
    private static final class ShowSuggestionsAction implements ViewProxy.ViewAction {
        private final List<? extends FriendListItem> param0;

        private ShowSuggestionsAction(final List<? extends FriendListItem> param0) {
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
            ((FriendRequestContract.View) (view)).showSuggestions(param0);
        }
    }

    /**
     * It is stateless, and each execution calls showEmptyState with no arguments.
     */
    private static final class ShowRequestsEmptyStateAction implements ViewProxy.ViewAction {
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
            ((FriendRequestContract.View) (view)).showEmptyState();
        }
    }

    private static final class ShowRequestsLoadingAction implements ViewProxy.ViewAction {
        @Override
        public final boolean isSticky() {
            return false;
        }

        /**
         * @see ViewProxy.ViewAction#getType()
         */
        @Override
        public final int getType() {
            // The same fixed type is returned as by the other four actions in this proxy.
            return 0;
        }

        /**
         * @see ViewProxy.ViewAction#execute(java.lang.Object)
         */
        @Override
        public final void execute(final Object view) {
            ((FriendRequestContract.View) (view)).showLoading();
        }
    }
}
