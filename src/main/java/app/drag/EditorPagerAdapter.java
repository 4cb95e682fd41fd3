package app.drag;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter over a fixed array of prebuilt views. Each page's view is also its key object.
 */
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
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i) {
        // The same view instance is added every time, so it has to be detached first, which
        // destroyItem does.
        viewgroup.addView(pages[i].view);
        return pages[i].view;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View) obj);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return pages[i].title;
    }
}
