/*
 * Pages are fixed by position: 0 is the exercise page, 1 is the pause page, and any other position
 * is the repetitions page. FragmentPagerAdapter calls getItem only when it has no fragment for a
 * position yet.
 */
package app.drag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The set editor's three pages: exercise, pause, repetitions.
 */
public final class SetEditorPagerAdapter extends FragmentPagerAdapter
{
    public SetEditorPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ExerciseFragment();
            case 1:
                return new PauseFragment();
            default:
                return new RepetitionsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of positions that getItem handles.
        return 3;
    }
}
