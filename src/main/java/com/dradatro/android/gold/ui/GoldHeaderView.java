/*
 * Drives a collapsing header from a scroll offset. update moves the header up with the scroll and
 * moves its inner container down at half that rate. It shrinks the title to 18/32 of full size
 * over the last action-bar height of travel, and fades the two subtitles and the icon out past a
 * third of the travel and back in below it. onFinishInflate caches the action-bar height and the
 * child views, then fills the subtitles from the user's gold flag, so update and updateGoldStatus
 * depend on it having run. A post to the title swaps in a shorter string if the title ends
 * ellipsized.
 */
package com.dradatro.android.gold.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.drag.R;
import common.UserSettings;

public class GoldHeaderView extends FrameLayout
{
    /**
     * Set only in onFinishInflate outside edit mode; update and updateGoldStatus dereference it,
     * so neither may run before that.
     */
    private ViewHolder viewHolder;
    /**
     * Pixel height the header keeps visible when fully collapsed; the scroll range is the header
     * height minus this.
     */
    private float actionBarHeight;
    /**
     * animatedOut and animatedIn are always flipped together and record which fade last started,
     * so each crossing of the 0.33 threshold starts a fade only once.
     */
    private boolean animatedOut;
    private boolean animatedIn;
    /**
     * The last animators started are held so setTitleAlphas can cancel a running fade before
     * applying a new target.
     */
    private ViewPropertyAnimator subTitle1Animator;
    private ViewPropertyAnimator subTitle2Animator;
    private ViewPropertyAnimator iconAnimator;

    public GoldHeaderView(Context context)
    {
        this(context, null);
    }

    public GoldHeaderView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public GoldHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        this.animatedOut = false;
        this.animatedIn = true;
        this.addView(LayoutInflater.from(context).inflate(R.layout.view_gold_overview_header, this, false));
    }

    /**
     * Limits the value to the range 0 to 1, e.g. 1.5 gives 1 and -0.2 gives 0; NaN fails both
     * tests and comes back unchanged.
     */
    private float clamp(float value)
    {
        if (value < 0.0f) {
            value = 0.0f;
        }
        else if (value > 1.0f) {
            value = 1.0f;
        }
        return value;
    }

    /**
     * True only when the text has a Layout and its last line has ellipsized characters; before the
     * first layout getLayout is null, so it returns false.
     */
    private boolean isTooLong(TextView textView)
    {
        final Layout layout = textView.getLayout();
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    /**
     * Cancelling first stops an earlier fade from finishing later and overwriting the new alpha.
     * With animate, ViewPropertyAnimator runs the fade with its default timing; without it all
     * three alphas change at once.
     */
    private void setTitleAlphas(final float alpha, final boolean animate)
    {
        if (this.subTitle1Animator != null) {
            this.subTitle1Animator.cancel();
        }
        if (this.subTitle2Animator != null) {
            this.subTitle2Animator.cancel();
        }
        if (this.iconAnimator != null) {
            this.iconAnimator.cancel();
        }
        if (animate) {
            this.subTitle1Animator = this.viewHolder.subTitle1.animate().alpha(alpha);
            this.subTitle2Animator = this.viewHolder.subTitle2.animate().alpha(alpha);
            this.iconAnimator = this.viewHolder.iconView.animate().alpha(alpha);
            return;
        }
        this.viewHolder.subTitle1.setAlpha(alpha);
        this.viewHolder.subTitle2.setAlpha(alpha);
        this.viewHolder.iconView.setAlpha(alpha);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The layout editor preview skips resource lookup, user settings and the post, so
        // viewHolder stays null there.
        if (this.isInEditMode()) {
            return;
        }
        this.actionBarHeight = this.getResources().getDimension(R.dimen.gold_actionbar_height);
        this.viewHolder = new ViewHolder(this);
        this.updateGoldStatus();
        // The title has no text layout until it is laid out, so the check waits for that.
        this.viewHolder.titleView.post(() -> {
            if (this.isTooLong(this.viewHolder.titleView)) {
                this.viewHolder.titleView.setText(R.string.gold_membership_short);
            }
        });
        // Starts in the shown state, so the first update past a third of the range fades out.
        this.animatedOut = false;
        this.animatedIn = true;
    }

    /**
     * Takes the scroll offset in pixels and positions every moving part from it; animate only
     * affects the fades started at the 0.33 threshold.
     */
    public void update(float scroll, final boolean animate)
    {
        // Example: a header of 400 and an action bar of 100 give maxScroll 300, and a scroll of
        // 150 then gives scrollFraction 0.5.
        final float maxScroll = this.viewHolder.headerView.getHeight() - this.actionBarHeight;
        if (scroll > maxScroll) {
            scroll = maxScroll;
        }
        final float scrollFraction = this.clamp(scroll / maxScroll);
        // The container moves down half as fast as the header moves up and is capped at its own
        // top, e.g. scroll 150 and top 120 give 75.
        float containerOffset = scroll / 2.0f;
        final int top = this.viewHolder.container.getTop();
        if (containerOffset > top) {
            containerOffset = top;
        }
        // titleOffset grows with the container's offset relative to its top, up to half the spare
        // height between the container and the title container.
        final float titleOffset = this.clamp(containerOffset / top) * ((this.viewHolder.container.getHeight() - this.viewHolder.titleContainer.getHeight()) / 2.0f);
        // collapseFraction stays 0 until one action-bar height of scroll remains, then rises to 1;
        // with the numbers above, scroll 250 gives 0.5 and size 25, and scroll 300 gives 1 and
        // size 18, a scale of 0.5625.
        final float collapseFraction = 1.0f - this.clamp((this.viewHolder.headerView.getHeight() - scroll - this.actionBarHeight) / this.actionBarHeight);
        final float titleSize = 32.0f - 14.0f * collapseFraction;
        this.viewHolder.container.setTranslationY(containerOffset);
        this.viewHolder.headerView.setTranslationY(-scroll);
        // Pivot at the left edge and vertical middle, so the shrinking title stays left-aligned
        // and centred on its line.
        this.viewHolder.titleView.setPivotX(0.0f);
        this.viewHolder.titleView.setPivotY(this.viewHolder.titleView.getHeight() / 2);
        this.viewHolder.titleView.setScaleX(titleSize / 32.0f);
        this.viewHolder.titleView.setScaleY(titleSize / 32.0f);
        this.viewHolder.titleContainer.setTranslationY(((this.viewHolder.container.getHeight() - this.viewHolder.titleContainer.getHeight()) / 2.0f) * collapseFraction + titleOffset);
        // Fades out once past a third of maxScroll; the flags flip, so later calls in this range
        // do nothing here.
        if (scrollFraction > 0.33f && this.animatedIn && !this.animatedOut) {
            this.animatedOut = true;
            this.animatedIn = false;
            this.setTitleAlphas(0.0f, animate);
        }
        // Beyond 0.6 the alphas are forced to 0 without animation on every call, cancelling any
        // fade still running, e.g. after a fast fling.
        if (scrollFraction > 0.6f && this.animatedOut && !this.animatedIn) {
            this.setTitleAlphas(0.0f, false);
        }
        // Fades back in below a third; exactly 0.33 matches neither test and leaves the state as
        // it was.
        if (scrollFraction < 0.33f && this.animatedOut && !this.animatedIn) {
            this.animatedIn = true;
            this.animatedOut = false;
            this.setTitleAlphas(1.0f, animate);
        }
    }

    /**
     * Reads the gold flag on each call: gold users see both subtitles with gold texts, while
     * others get the first subtitle hidden and a different second text. The hidden subtitle keeps
     * whatever text it had.
     */
    public void updateGoldStatus()
    {
        if (UserSettings.getInstance().goldUser.get().booleanValue()) {
            this.viewHolder.subTitle1.setText(R.string.gold_sub_title_features_golduser);
            this.viewHolder.subTitle1.setVisibility(View.VISIBLE);
            this.viewHolder.subTitle2.setText(R.string.gold_sub_title_features_2_golduser);
            return;
        }
        this.viewHolder.subTitle1.setVisibility(GONE);
        this.viewHolder.subTitle2.setText(R.string.gold_sub_title_features_2);
    }

    /**
     * Looks up the header's child views once, by id, in the inflated layout; each cast throws if
     * its id points to a view of another type.
     */
    final class ViewHolder
    {
        public View container;
        public View headerView;
        public ImageView iconView;
        public TextView subTitle1;
        public TextView subTitle2;
        public View titleContainer;
        public TextView titleView;

        public ViewHolder(final View view)
        {
            this.headerView = view.findViewById(R.id.view_gold_overview_header);
            this.titleContainer = view.findViewById(R.id.view_gold_overview_header_title_container);
            this.titleView = (TextView)view.findViewById(R.id.view_gold_overview_header_title);
            this.subTitle1 = (TextView)view.findViewById(R.id.view_gold_overview_header_sub_title_1);
            this.subTitle2 = (TextView)view.findViewById(R.id.view_gold_overview_header_sub_title_2);
            this.iconView = (ImageView)view.findViewById(R.id.view_gold_overview_header_icon);
            this.container = view.findViewById(R.id.view_gold_overview_header_container);
        }
    }
}
