/*
 * Registers itself with the DeepLinkNavigator singleton before handling, so the navigation steps
 * have a screen to act on. The link in the intent's data goes to a FriendsDeepLinkHandler with a
 * default configuration and a StartFragment step.
 */
package com.dradatro.android.legtrainer.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.appstart.StartFragment;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.deeplinking.FriendsDeepLinkHandler;

import common.DeepLinkNavigator;
import common.FragmentNavigationStep;

/**
 * Receives the deep links (VIEW intents): hands each to the friends handler, which first runs the
 * start screen's step, and shows the screens it navigates to.
 */
public class DeepLinkActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DeepLinkNavigator.getInstance().setScreen(this);
        // Runs only on first creation, so a recreated activity keeps its restored state and does
        // not handle the link again.
        if (savedInstanceState == null)
            new FriendsDeepLinkHandler(this, new FriendsConfiguration(), new FragmentNavigationStep(StartFragment.class, null)).handle(getIntent().getData());
    }
}
