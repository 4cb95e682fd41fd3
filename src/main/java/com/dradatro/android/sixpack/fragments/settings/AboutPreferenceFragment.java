/*
 * Shows the settings "about" screen from its own layout rather than from preference XML.
 * onCreateView inflates the layout, points two clickable views at this fragment's onClick, and
 * fills the version text by putting the app's version name into a string resource. onClick routes
 * each click by view id to one of two handlers, and each handler opens a URL from UrlBuilder with
 * an ACTION_VIEW intent. onStart records a tracking event and onResume sets the action bar title.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

import java.util.Locale;

import app.drag.ActionBarHelper;
import app.drag.UrlBuilder;
import app.drag.VersionInfo;

public class AboutPreferenceFragment extends BasePreferenceFragment implements View.OnClickListener {
    private TextView version;

    /**
     * Both preference hooks are empty because the content comes from the layout inflated in
     * onCreateView.
     */
    @Override
    protected void initializePreferences() {

    }

    @Override
    protected void injectPreferences() {

    }

    @Override
    public void onClick(View v) {
        // A click on any other view id falls through to the default branch and is ignored.
        switch (v.getId()) {
            case R.id.fragment_preference_about_help_url:
                onHelpClicked();
                return;
            case R.id.fragment_preference_about_visit_dradatro:
                onVisitDradatroClicked();
                return;

            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preference_about, container, false);

        view.findViewById(R.id.fragment_preference_about_help_url).setOnClickListener(this);
        view.findViewById(R.id.fragment_preference_about_visit_dradatro).setOnClickListener(this);

        version = (TextView) view.findViewById(R.id.fragment_preference_about_version);

        // The version name gets a leading "v" before it fills the format placeholder; Locale.US
        // makes the formatting ignore the device locale.
        String versionName = "v" + VersionInfo.getInstance(getContext()).versionName;
        String votingText = String.format(Locale.US, getResources().getString(R.string.settings_hope_you_enjoy_sixpack), versionName);
        version.setText(votingText);

        return view;
    }

    protected void onHelpClicked() {
        // UrlBuilder gets the base address plus two more arguments, and any app that handles
        // ACTION_VIEW can open the result.
        String url = UrlBuilder.build("https://help.vendor.example/hc", "support", "settings_about");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast needs the host activity to be an AppCompatActivity.
        ActionBarHelper.setTitle((AppCompatActivity) getActivity(), com.dradatro.android.voicefeedback.R.string.about);
    }

    @Override
    public void onStart() {
        super.onStart();

        ((ThreeDAppsConfiguration) ThreeDAppsConfiguration.getInstance()).getSixpackTracker().track(getActivity(), "settings_about");
    }

    protected void onVisitDradatroClicked() {
        // This base address has no scheme, unlike the help address, and goes through UrlBuilder
        // the same way.
        String url = UrlBuilder.build("www.vendor.example", "info", "settings_about");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
