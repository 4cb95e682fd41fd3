/*
 * onCreateView builds a new TextView showing the app name, the same view StartActivity shows. It
 * uses no layout resource and leaves attaching the view to the container to the fragment manager.
 */
package com.dradatro.android.appstart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.legtrainer.lite.R;

/**
 * The start screen as a fragment: the step a deep link runs first, so that Back from the linked
 * screen leads to it.
 */
public class StartFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView title = new TextView(getContext());
        title.setText(R.string.app_name);
        return title;
    }
}
