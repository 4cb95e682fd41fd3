/*
 * Builds the friends view once, from its arguments bundle. The parcelled FriendsConfiguration
 * under "friendsConfig" picks the highlight and sync texts, and a boolean under SHOW_SUGGESTIONS
 * decides whether the suggestions view is laid out. showSuggestions only writes that boolean, so
 * it must run before onCreateView for the flag to show on the view it builds.
 */
package common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.legtrainer.lite.R;

/**
 * The friends screen, set up by the FriendsConfiguration in its arguments ("friendsConfig"). This
 * program holds no friends list, so it shows the user it highlights, whether it syncs the friends
 * when shown, and its suggestions part once opened.
 */
public class FriendsFragment extends Fragment {

    /**
     * Argument key that showSuggestions writes and onCreateView reads back.
     */
    private static final String SHOW_SUGGESTIONS = "showSuggestions";

    /** Opens the suggestions part of the screen. */
    public void showSuggestions() {
        getArguments().putBoolean(SHOW_SUGGESTIONS, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FriendsConfiguration configuration = getArguments().getParcelable("friendsConfig");
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        ((TextView) view.findViewById(R.id.friends_highlight)).setText(configuration.userIdToHighlight == null
                ? getString(R.string.friends_highlight_none) : getString(R.string.friends_highlight, configuration.userIdToHighlight));
        ((TextView) view.findViewById(R.id.friends_sync)).setText(configuration.syncFriendsWhenShown ? R.string.friends_sync : R.string.friends_no_sync);
        // An absent flag reads as false, so the suggestions view is GONE and takes no space until
        // showSuggestions has run.
        view.findViewById(R.id.friends_suggestions).setVisibility(getArguments().getBoolean(SHOW_SUGGESTIONS) ? View.VISIBLE : View.GONE);
        return view;
    }
}
