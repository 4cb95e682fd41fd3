/*
 * Robolectric tests of two screens: the tip-of-the-day list and the gold overview header. The tip
 * tests build rows straight from the list's adapter and read the lock state that each row's view
 * holder records. The header tests drive the collapse in two ways: through the scroll view, and
 * through direct update calls that skip scrolling. State that a screen reads when it is set up
 * (the pro purchase, the gold-user flag, the screen-width qualifier) is changed before a fresh
 * activity is built, never on a running one.
 */
package com.dradatro.android.legtrainer.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.gold.ui.GoldHeaderView;
import com.dradatro.android.gold.ui.GoldOverviewActivity;
import com.dradatro.android.sixpack.activities.TipOfTheDayActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.drag.TipOfTheDayAdapter;
import billing.Billing;
import common.UserSettings;
import commonFiles.LegConfiguration;

@RunWith(RobolectricTestRunner.class)
public class TipsAndGoldTest
{
    /**
     * Builds the row through the adapter itself rather than through list layout, so any index can
     * be inspected. A non-null recycled view is handed to the adapter for rebinding instead of
     * inflating a new one.
     */
    private static View row(ListView list, int index, View recycled)
    {
        return list.getAdapter().getView(index, recycled, list);
    }

    /**
     * Builds a fresh activity on every call, so the result follows the purchase state at that
     * moment. Each row becomes 'U' or 'L' from its holder's isUnlocked flag, so the string length
     * equals the adapter count and the 15-character expectations also fix the number of tips.
     */
    private static String unlockedRows()
    {
        ListView list = Robolectric.buildActivity(TipOfTheDayActivity.class).setup().get().getListView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(((TipOfTheDayAdapter.TipViewHolder) row(list, i, null).getTag()).isUnlocked ? 'U' : 'L');
        return rows.toString();
    }

    @Test
    public void aLiteUserHasTheFirstTenTipsUnlockedAndAProUserAll()
    {
        // Without a purchase, indices 0 to 9 are unlocked and the remaining five are locked.
        assertEquals("UUUUUUUUUULLLLL", unlockedRows());
        // The finally block clears the purchase even when the assertion fails, so later tests
        // still run as a lite user.
        Billing.setPurchasedForTest(LegConfiguration.PRO_ITEM, true);
        try
        {
            assertEquals("UUUUUUUUUUUUUUU", unlockedRows());
        }
        finally
        {
            Billing.setPurchasedForTest(LegConfiguration.PRO_ITEM, false);
        }
    }

    @Test
    public void theLockStartsAtIndexTenAndARecycledRowLosesTheIcon()
    {
        TipOfTheDayActivity activity = Robolectric.buildActivity(TipOfTheDayActivity.class).setup().get();
        ListView list = activity.getListView();
        // Index 9 is the last unlocked tip and index 10 the first locked one. The number label is
        // one-based, so index 9 shows "#10".
        View tenth = row(list, 9, null);
        View eleventh = row(list, 10, null);
        assertEquals("#10", ((TextView) tenth.findViewById(R.id.tip_of_the_day_number)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.tips_of_the_day)[9],
                ((TextView) tenth.findViewById(R.id.tip_of_the_day_content)).getText().toString());
        // An unlocked row has a primary-coloured number and no lock icon; a locked row has grey
        // content text and an icon.
        assertEquals(activity.getColor(R.color.primary), ((TextView) tenth.findViewById(R.id.tip_of_the_day_number)).getCurrentTextColor());
        assertNull(((ImageView) tenth.findViewById(R.id.tip_of_the_day_button_icon)).getDrawable());
        assertEquals(activity.getColor(R.color.grey_dark), ((TextView) eleventh.findViewById(R.id.tip_of_the_day_content)).getCurrentTextColor());
        assertNotNull(((ImageView) eleventh.findViewById(R.id.tip_of_the_day_button_icon)).getDrawable());

        // Rebinding the locked row's view to unlocked index 9 must return the same instance, clear
        // the icon and restore black text. The adapter therefore has to reset both on reuse, not
        // only set them for locked rows.
        assertSame(eleventh, row(list, 9, eleventh));
        assertNull(((ImageView) eleventh.findViewById(R.id.tip_of_the_day_button_icon)).getDrawable());
        assertEquals(activity.getColor(R.color.black), ((TextView) eleventh.findViewById(R.id.tip_of_the_day_content)).getCurrentTextColor());
    }

    @Test
    public void theGoldHeaderCollapsesAsTheViewScrollsAndItsSubtitlesFadeBack()
    {
        GoldOverviewActivity activity = Robolectric.buildActivity(GoldOverviewActivity.class).setup().get();
        View header = activity.findViewById(R.id.view_gold_overview_header);
        View title = activity.findViewById(R.id.view_gold_overview_header_title);
        View subTitle = activity.findViewById(R.id.view_gold_overview_header_sub_title_2);
        NestedScrollView scroll = (NestedScrollView) activity.findViewById(R.id.gold_overview_scroll);
        // The 300-pixel header height is the base for every collapse offset checked below.
        assertEquals(300, header.getHeight());

        // At a scroll of 216 the header moves up by exactly the scroll amount, the title scales to
        // 25/32 and the second subtitle is fully transparent.
        scroll.scrollTo(0, 216);
        assertEquals(-216f, header.getTranslationY(), 0f);
        assertEquals(25f / 32f, title.getScaleX(), 0.0001f);
        assertEquals(0f, subTitle.getAlpha(), 0f);

        // On the way back, the subtitle and title return through animation. The main looper is
        // advanced one second so that animation finishes before alpha and scale are read.
        scroll.scrollTo(0, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, subTitle.getAlpha(), 0f);
        assertEquals(1f, title.getScaleX(), 0f);
    }

    @Test
    public void theSubtitlesFadeOutPastAThirdAndAtOncePastSixTenths()
    {
        GoldOverviewActivity activity = Robolectric.buildActivity(GoldOverviewActivity.class).setup().get();
        GoldHeaderView header = (GoldHeaderView) activity.findViewById(R.id.gold_overview_header);
        View subTitle = activity.findViewById(R.id.view_gold_overview_header_sub_title_2);
        View icon = activity.findViewById(R.id.view_gold_overview_header_icon);
        // 244 of scroll collapses the header (300 less the bar's 56): 0.33 of it lies at 80.5.
        header.update(80, false);
        assertEquals(1f, subTitle.getAlpha(), 0f);
        // Crossing 80.5 hides the subtitle and the icon together. Every check runs without idling
        // the looper, so this path must set alpha at once, and stepping back to 80 restores it
        // just as directly.
        header.update(81, false);
        assertEquals(0f, subTitle.getAlpha(), 0f);
        assertEquals(0f, icon.getAlpha(), 0f);
        header.update(80, false);
        assertEquals(1f, subTitle.getAlpha(), 0f);

        // With true as the second argument, the one-third threshold no longer hides the subtitle.
        // It goes only past six tenths of 244, which is 146.4, so 100 keeps it and 150 hides it.
        header.update(100, true);
        assertEquals(1f, subTitle.getAlpha(), 0f);
        header.update(150, true);
        assertEquals(0f, subTitle.getAlpha(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTitleTooLongForTheHeaderIsShortened()
    {
        // Native graphics mode measures text with real font metrics, which the shortening depends
        // on.
        TextView title = (TextView) Robolectric.buildActivity(GoldOverviewActivity.class).setup().get().findViewById(R.id.view_gold_overview_header_title);
        assertEquals("Gold Membership", title.getText().toString());
        // a screen too narrow for the full title
        RuntimeEnvironment.setQualifiers("w240dp");
        // The qualifier only affects activities built after it is set, hence the new activity.
        // Idling the looper lets work queued during layout run before the text is read.
        title = (TextView) Robolectric.buildActivity(GoldOverviewActivity.class).setup().get().findViewById(R.id.view_gold_overview_header_title);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gold", title.getText().toString());
    }

    @Test
    public void goldAndNonGoldUsersSeeTheirOwnSubtitles()
    {
        GoldOverviewActivity activity = Robolectric.buildActivity(GoldOverviewActivity.class).setup().get();
        // For a non-gold user the first subtitle is gone and the second shows the non-gold text.
        assertEquals(View.GONE, activity.findViewById(R.id.view_gold_overview_header_sub_title_1).getVisibility());
        assertEquals(activity.getString(R.string.gold_sub_title_features_2),
                ((TextView) activity.findViewById(R.id.view_gold_overview_header_sub_title_2)).getText().toString());

        // The gold flag is read when the header is set up, so a new activity is built after
        // setting it.
        UserSettings.getInstance().goldUser.set(true);
        activity = Robolectric.buildActivity(GoldOverviewActivity.class).setup().get();
        TextView subTitle1 = (TextView) activity.findViewById(R.id.view_gold_overview_header_sub_title_1);
        assertEquals(View.VISIBLE, subTitle1.getVisibility());
        assertEquals(activity.getString(R.string.gold_sub_title_features_golduser), subTitle1.getText().toString());
        assertEquals(activity.getString(R.string.gold_sub_title_features_2_golduser),
                ((TextView) activity.findViewById(R.id.view_gold_overview_header_sub_title_2)).getText().toString());
    }
}
