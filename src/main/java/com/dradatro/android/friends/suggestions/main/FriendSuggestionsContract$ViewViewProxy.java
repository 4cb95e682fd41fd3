/*
 * Stands in for the main friend-suggestions View by wrapping every View call into a command object
 * and passing it to the inherited dispatch method. Those calls cover loading, progress, errors,
 * retry, the empty state and suggestion lists. Each command keeps whatever argument its call had.
 * On execute, it casts the given view to the main View and replays the matching call. Every
 * command here reports isSticky false and type 0, so none is set apart from the others by those
 * values, and getView returns the proxy itself rather than a real view.
 */
package com.dradatro.android.friends.suggestions.main;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

import java.util.List;

import common.SuggestionItem;

public class FriendSuggestionsContract$ViewViewProxy extends ViewProxy implements FriendSuggestionsContract.View {
    @Override
    public final void showRetry() {
        // ShowRetry, HideProgress, ShowLoading and ShowEmptyState carry no data, so a new instance
        // per call only marks which View method to replay.
        dispatch(new ShowRetryCommand());
    }

    @Override
    public final void hideProgress() {
        dispatch(new HideProgressCommand());
    }

    @Override
    public final void addSuggestion(SuggestionItem suggestion) {
        AddSuggestionCommand addSuggestionCommand = new AddSuggestionCommand(suggestion);
        dispatch(addSuggestionCommand);
    }

    @Override
    public final void showError(int messageResId) {
        // The int is kept as given; @StringRes on the interface parameter is a lint annotation
        // with no run-time check, so any int value reaches the view.
        dispatch(new ShowErrorCommand(messageResId));
    }

    @Override
    public final void showLoading() {
        dispatch(new ShowLoadingCommand());
    }

    @Override
    public final void showSuggestions(List<? extends SuggestionItem> list) {
        ShowSuggestionsCommand showSuggestionsCommand = new ShowSuggestionsCommand(list);
        dispatch(showSuggestionsCommand);
    }

    @Override
    public final void showEmptyState() {
        dispatch(new ShowEmptyStateCommand());
    }

    @Override
    public final Object getView() {
        // Returns this proxy, so View calls made on the result still go through dispatch.
        return this;
    }

    static final class ShowRetryCommand implements ViewProxy.Command {
        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        /**
         * The cast throws ClassCastException when the object handed to execute does not implement
         * the main View.
         */
        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).showRetry();
        }

        private ShowRetryCommand() {
        }
    }

    static final class HideProgressCommand implements ViewProxy.Command {
        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).hideProgress();
        }

        private HideProgressCommand() {
        }
    }

    static final class AddSuggestionCommand implements ViewProxy.Command {
        private final SuggestionItem suggestion;

        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        /**
         * The stored suggestion is passed on unchanged, so a null captured at dispatch time
         * reaches the view as null.
         */
        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).addSuggestion(this.suggestion);
        }

        private AddSuggestionCommand(SuggestionItem suggestion) {
            this.suggestion = suggestion;
        }
    }

    static final class ShowErrorCommand implements ViewProxy.Command {
        private final int messageResId;

        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).showError(this.messageResId);
        }

        private ShowErrorCommand(int messageResId) {
            this.messageResId = messageResId;
        }
    }

    static final class ShowSuggestionsCommand implements ViewProxy.Command {
        private final List<? extends SuggestionItem> suggestions;

        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).showSuggestions(this.suggestions);
        }

        private ShowSuggestionsCommand(List<? extends SuggestionItem> list) {
            // The list reference is kept without a copy, so edits to the caller's list before
            // execution are seen by the view.
            this.suggestions = list;
        }
    }

    static final class ShowEmptyStateCommand implements ViewProxy.Command {
        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).showEmptyState();
        }

        private ShowEmptyStateCommand() {
        }
    }

    static final class ShowLoadingCommand implements ViewProxy.Command {
        @Override
        public final boolean isSticky() {
            return false;
        }

        @Override
        public final int getType() {
            return 0;
        }

        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsContract.View) view).showLoading();
        }

        private ShowLoadingCommand() {
        }
    }
}
