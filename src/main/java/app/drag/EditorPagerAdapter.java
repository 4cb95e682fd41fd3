/*
 * Serves a fixed array of pre-built EditorPage views to a ViewPager; each page's own view is both
 * what gets added to the container and the key returned for it, so isViewFromObject is an identity
 * check and destroyItem simply detaches that view.
 */
package app.drag;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class EditorPagerAdapter extends PagerAdapter {
    private EditorPage[] pages;

    public EditorPagerAdapter(EditorPage... editorPages) {
        pages = editorPages;
    }

    @Override
    public final int getCount() {
        return pages.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added again each time its position is instantiated, so
        // destroyItem must have removed it first, because a view can have only one parent.
        container.addView(pages[position].view);
        return pages[position].view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return pages[position].title;
    }
}
