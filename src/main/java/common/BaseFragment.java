package common;

import android.support.v4.app.Fragment;

/**
 * The base of the app's own (support) fragments.
 */
public class BaseFragment extends Fragment
{
}
