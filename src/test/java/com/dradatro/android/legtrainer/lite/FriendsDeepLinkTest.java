/*
 * Tests how deep links reach DeepLinkActivity, both through the manifest's intent filters and
 * through the activity's own parsing. open() turns one link into a compact string. The string
 * records whether the manifest resolves the link to the activity, which user the friends screen
 * highlights, and whether it syncs and shows suggestions. It also records whether pressing Back
 * lands on the start screen. The test cases cover the app scheme, the web prefix and a
 * notification inbox path, plus links that must match nothing.
 */
package com.dradatro.android.legtrainer.lite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.appstart.StartFragment;
import com.dradatro.android.friends.FriendsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.FriendsFragment;

@RunWith(RobolectricTestRunner.class)
public class FriendsDeepLinkTest
{
    /**
     * The custom scheme with an empty authority part, so for example "friends/requests" follows
     * directly.
     */
    private static final String APP = "com.dradatro.android.legtrainer.lite://";
    private static final String WEB = "https://www.fitness-app.example/";

    private DeepLinkActivity activity;

    /**
     * Hands the link to the activity in a VIEW intent and tells what it shows: "start>" when Back
     * leads to the start screen, then the friends screen's highlighted user ("-" for none), "sync"
     * and "suggestions"; "unresolved " first when the manifest does not send the link to it.
     */
    private String open(String link)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager applies the manifest's filters. The activity is
        // built anyway, so both the manifest check and the activity's own parsing are tested for
        // the same link.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String resolved = info != null && info.activityInfo.name.equals(DeepLinkActivity.class.getName()) ? "" : "unresolved ";
        activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        Fragment shown = shown();
        // "nothing" means the activity put no fragment into the content view for this link.
        if (shown == null)
            return resolved + "nothing";
        FriendsConfiguration configuration = shown.getArguments().getParcelable("friendsConfig");
        String friends = (configuration.userIdToHighlight == null ? "-" : configuration.userIdToHighlight)
                + (configuration.syncFriendsWhenShown ? " sync" : "")
                + (activity.findViewById(R.id.friends_suggestions).getVisibility() == View.VISIBLE ? " suggestions" : "");
        // Back must be pressed after the friends details are read, because afterwards shown()
        // returns whatever replaced the friends screen.
        activity.onBackPressed();
        return resolved + (shown() instanceof StartFragment ? "start>" : "") + friends;
    }

    private Fragment shown()
    {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void requestLinksOpenTheFriendsScreenThatSyncs()
    {
        activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(APP + "friends/requests?user_id=42"))).setup().get();
        assertEquals(FriendsFragment.class, shown().getClass());
        assertEquals(activity.getString(R.string.friends_highlight, "42"), text(R.id.friends_highlight));
        assertEquals(activity.getString(R.string.friends_sync), text(R.id.friends_sync));
        assertEquals(View.GONE, activity.findViewById(R.id.friends_suggestions).getVisibility());
        activity.onBackPressed();
        assertEquals(StartFragment.class, shown().getClass());

        // Links under notification-inbox give no "start>" prefix, so Back from them does not land
        // on the start screen.
        assertEquals("7 sync", open(APP + "notification-inbox/friends/requests?user_id=7"));
        assertEquals("start>42 sync", open(WEB + "friends/requests?user_id=42"));
    }

    @Test
    public void overviewLinksOpenTheFriendsScreenWithoutSync()
    {
        assertEquals("start>42", open(APP + "friends?user_id=42"));
        // An inbox friends link with no user id shows no highlight and does not sync.
        assertEquals("-", open(APP + "notification-inbox/friends"));
        assertEquals("start>42", open(WEB + "friends?user_id=42"));
        activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(APP + "friends"))).setup().get();
        assertEquals(activity.getString(R.string.friends_highlight_none), text(R.id.friends_highlight));
        assertEquals(activity.getString(R.string.friends_no_sync), text(R.id.friends_sync));
    }

    @Test
    public void suggestionLinksOpenTheSuggestionsAfterTheFriendsScreen()
    {
        assertEquals("start>42 suggestions", open(APP + "friends/suggestions?user_id=42"));
        assertEquals("start>- suggestions", open(WEB + "friends/suggestions"));
    }

    @Test
    public void linksMatchBySchemeHostWithItsSlashAndPathOrNone()
    {
        // With https the host "friends" is not the web host, so the manifest does not resolve the
        // link.
        assertEquals("unresolved nothing", open("https://friends/requests?user_id=1"));
        assertEquals("unresolved nothing", open(APP + "www.fitness-app.example/friends/requests?user_id=1"));
        // This link resolves to the activity but shows nothing. The inbox path needs "friends"
        // before "requests".
        assertEquals("nothing", open(APP + "notification-inbox/requests?user_id=1"));
        // A trailing slash after friends still matches the inbox overview.
        assertEquals("-", open(APP + "notification-inbox/friends/"));
        assertEquals("nothing", open(APP + "friends/unknown?user_id=1"));
        // An extra path segment after requests is rejected by the activity even though the
        // manifest routes the link there.
        assertEquals("nothing", open(APP + "friends/requests/more?user_id=1"));
        assertEquals("unresolved nothing", open(WEB + "workouts"));
    }
}
