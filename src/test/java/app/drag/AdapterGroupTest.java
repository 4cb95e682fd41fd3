package app.drag;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * AdapterGroup's measure figures from its comments, at density 2.0 (spacing 16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdapterGroupTest
{
    private static int measuredWidth(final int secondaryWidth) {
        AdapterGroup group = new AdapterGroup(RuntimeEnvironment.getApplication());
        group.setAdapter(new PairedViewAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                return view;
            }

            @Override
            public View getSecondaryView(int position, View convertView) {
                if (secondaryWidth == 0) {
                    return null;
                }
                View view = new View(RuntimeEnvironment.getApplication());
                view.setLayoutParams(new ViewGroup.LayoutParams(secondaryWidth, 40));
                return view;
            }
        });
        group.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return group.getMeasuredWidth();
    }

    @Test
    public void threeItemsOf100WithSpacing16Give332AndASecondaryOf20Adds18() {
        assertEquals(332, measuredWidth(0));
        assertEquals(350, measuredWidth(20));
    }
}
