/*
 * Looks up the fragment in the activity's content container, casts it to FriendsFragment, sets its
 * suggestions flag and returns it as this step's result.
 */
package common;

import android.support.v4.app.FragmentActivity;

/**
 * Opens the suggestions part of the friends screen that the step before it showed.
 */
public class FriendSuggestionsNavigationStep implements NavigationStep<FriendsFragment> {

    @Override
    public FriendsFragment navigate(FragmentActivity screen) {
        FriendsFragment friends = (FriendsFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        friends.showSuggestions();
        return friends;
    }
}
