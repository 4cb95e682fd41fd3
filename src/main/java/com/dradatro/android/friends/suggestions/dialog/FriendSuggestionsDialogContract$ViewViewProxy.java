/*
 * Turns each call on the friend-suggestions dialog View into a small command object and hands it
 * to the inherited dispatch method, instead of calling a real view directly. Each command keeps
 * the argument of the call. When the command is executed against a view object, it casts that
 * object to the dialog View and replays the same call with the kept argument. All four commands
 * report isSticky false and type 0, so they differ only in which View method they replay. getView
 * returns the proxy itself.
 */
package com.dradatro.android.friends.suggestions.dialog;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

import java.util.List;

import common.SuggestionItem;

public class FriendSuggestionsDialogContract$ViewViewProxy extends ViewProxy
        implements FriendSuggestionsDialogContract.View {
    @Override
    public final void addSuggestion(SuggestionItem suggestion) {
        // The suggestion is captured as given, including null, and only reaches a real view when
        // the command is executed.
        AddSuggestionCommand addSuggestionCommand = new AddSuggestionCommand(suggestion);
        dispatch(addSuggestionCommand);
    }

    @Override
    public final void showMessage(int messageResId) {
        dispatch(new ShowMessageCommand(messageResId));
    }

    @Override
    public final void showSuggestions(List<? extends SuggestionItem> list) {
        ShowSuggestionsCommand showSuggestionsCommand = new ShowSuggestionsCommand(list);
        dispatch(showSuggestionsCommand);
    }

    @Override
    public final void dismiss() {
        dispatch(new DismissCommand());
    }

    /**
     * Returns this proxy, not an underlying view, so View calls made on the result still go
     * through dispatch.
     */
    @Override
    public final Object getView() {
        return this;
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
         * The cast throws ClassCastException if the object passed in does not implement the dialog
         * View.
         */
        @Override
        public final void execute(Object view) {
            ((FriendSuggestionsDialogContract.View) view).addSuggestion(this.suggestion);
        }

        private AddSuggestionCommand(SuggestionItem suggestion) {
            this.suggestion = suggestion;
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
            ((FriendSuggestionsDialogContract.View) view).showSuggestions(this.suggestions);
        }

        /**
         * The caller's list reference is stored without a copy, so changes made to that list
         * before execution show up in what the view receives.
         */
        private ShowSuggestionsCommand(List<? extends SuggestionItem> list) {
            this.suggestions = list;
        }
    }

    static final class DismissCommand implements ViewProxy.Command {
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
            ((FriendSuggestionsDialogContract.View) view).dismiss();
        }

        private DismissCommand() {
        }
    }

    static final class ShowMessageCommand implements ViewProxy.Command {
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
            ((FriendSuggestionsDialogContract.View) view).showMessage(this.messageResId);
        }

        private ShowMessageCommand(int messageResId) {
            this.messageResId = messageResId;
        }
    }
}
