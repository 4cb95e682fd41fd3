package com.dradatro.android.friends.deeplinking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;
import com.dradatro.android.friends.FriendsConfiguration;

import java.util.ArrayList;
import java.util.List;

import common.DeepLinkHandler;
import common.DeepLinkHost;
import common.DeepLinkNavigator;
import common.DeepLinkPath;
import common.DeepLinkQueryParam;
import common.DeepLinkSchemeFilter;
import common.FragmentNavigationStep;
import common.FriendSuggestionsNavigationStep;
import common.FriendsFragment;
import common.NavigationStep;

/**
 * This class is meant to be used with the Deep Linking library. It handles the Friends deep links.
 */
public class FriendsDeepLinkHandler extends DeepLinkHandler {

    /**
     * One instance is shared by every link handled here. Each navigation overwrites its highlight
     * and sync fields before it is bundled.
     */
    private final FriendsConfiguration configuration;

    /**
     * Instantiates a new Friends deep link handler.
     *
     * @param context the context
     * @param configuration the configuration for the Friends feature
     * @param fragmentsToInitFirst the navigation steps to run before the friends screen
     */
    public FriendsDeepLinkHandler(@NonNull Context context, @NonNull FriendsConfiguration configuration, @Nullable NavigationStep<?>... fragmentsToInitFirst) {
        // These steps are read later as stepsToInitFirst and put in front of most navigations. The
        // inbox links leave them out.
        super(context, fragmentsToInitFirst);
        this.configuration = configuration;
    }

    /**
     * Builds the friends-list navigation: the init steps first, then the friends screen. Request
     * links pass true for syncFriendsWhenShown and overview links pass false.
     */
    private void openFriendsScreen(String userIdToHighlight, boolean syncFriendsWhenShown) {
        List<NavigationStep> fragments = new ArrayList<>();
        fragments.add(createFriendsFragment(userIdToHighlight, syncFriendsWhenShown));
        // Inserting at index 0 puts the init steps, in their own order, ahead of the friends
        // screen. Appending them would place the friends screen before them.
        fragments.addAll(0, stepsToInitFirst);
        DeepLinkNavigator.getInstance().navigate(fragments);
    }

    /**
     * Produces a step that opens FriendsFragment with the configuration stored under the bundle
     * key "friendsConfig".
     */
    private NavigationStep createFriendsFragment(String userIdToHighlight, boolean syncFriendsWhenShown) {
        // These are set on the shared configuration before it goes into the bundle. Each call
        // replaces the values left by the previous link, and a null user id is written as is.
        configuration.userIdToHighlight = userIdToHighlight;
        configuration.syncFriendsWhenShown = syncFriendsWhenShown;
        Bundle bundle = new Bundle();
        bundle.putParcelable("friendsConfig", configuration);
        return new FragmentNavigationStep(FriendsFragment.class, bundle);
    }

    /**
     * The order is init steps, then the friends screen without sync, then the suggestions step. So
     * the suggestions step always comes after the friends screen.
     */
    private void openFriendSuggestions(String userIdToHighlight) {
        List<NavigationStep> fragments = new ArrayList<>();
        fragments.add(createFriendsFragment(userIdToHighlight, false));
        // Added after the friends screen so that suggestions come last in the navigation order.
        fragments.add(new FriendSuggestionsNavigationStep());
        fragments.addAll(0, stepsToInitFirst);
        DeepLinkNavigator.getInstance().navigate(fragments);
    }

    /**
     * Open friend requests custom URI link.
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "friends")
    @DeepLinkPath(value = "requests")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.PACKAGE)
    public void friendRequests(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        // Request links ask for a friend sync when the screen is shown. The overview links pass
        // false.
        openFriendsScreen(userIdToHighlight, true);
    }

    /**
     * Open friend requests custom URI link (from inbox).
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "notification-inbox/friends")
    @DeepLinkPath(value = "requests")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.PACKAGE)
    public void friendRequestsFromInbox(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        // Inbox links skip stepsToInitFirst and navigate to the friends screen alone, with sync
        // on.
        List<NavigationStep> fragments = new ArrayList<>();
        fragments.add(createFriendsFragment(userIdToHighlight, true));
        DeepLinkNavigator.getInstance().navigate(fragments);
    }

    /**
     * Open friend requests HTTPS link.
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "www.fitness-app.example")
    @DeepLinkPath(value = "friends/requests")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.HTTPS)
    public void friendRequestsHttps(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        openFriendsScreen(userIdToHighlight, true);
    }

    /**
     * Open friend suggestions custom URI link.
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "friends")
    @DeepLinkPath(value = "suggestions")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.PACKAGE)
    public void friendSuggestions(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        openFriendSuggestions(userIdToHighlight);
    }

    /**
     * Open friend suggestions HTTPS link.
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "www.fitness-app.example")
    @DeepLinkPath(value = "friends/suggestions")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.HTTPS)
    public void friendSuggestionsHttps(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        openFriendSuggestions(userIdToHighlight);
    }

    /**
     * Open friends overview custom URI link.
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "friends")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.PACKAGE)
    public void friendsOverview(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        // Overview links do not ask for a sync, unlike the request links.
        openFriendsScreen(userIdToHighlight, false);
    }

    /**
     * Open friends overview custom URI link (from inbox).
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "notification-inbox/friends")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.PACKAGE)
    public void friendsOverviewFromInbox(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        // Like the inbox request link, this leaves out the init steps. It differs only in passing
        // false for sync.
        List<NavigationStep> fragments = new ArrayList<>();
        fragments.add(createFriendsFragment(userIdToHighlight, false));
        DeepLinkNavigator.getInstance().navigate(fragments);
    }

    /**
     * Open friends overview HTTPS link.
     *
     * @param userIdToHighlight the user id to highlight in the list
     */
    @DeepLinkHost(value = "www.fitness-app.example")
    @DeepLinkPath(value = "friends")
    @DeepLinkSchemeFilter(value = DeepLinkScheme.HTTPS)
    public void friendsOverviewHttps(@DeepLinkQueryParam(value = "user_id") String userIdToHighlight) {
        openFriendsScreen(userIdToHighlight, false);
    }
}
