/*
 * Starts MainActivity under Robolectric the way the launcher does, reads the category rows through
 * Ui.rows, and prints the activity title followed by each row's title and count. Each row is then
 * checked against a fixed table of title, message count and card colour, taken in list order.
 */
package com.pelroro.smstemplates;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelroro.smstemplates.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as the launcher does and prints its first screen (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startListsEveryCategoryWithTitleCountAndColour() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ui.rows runs the main looper until the adapter has items. It then lays the list out at
        // 480 by 20000 pixels, so every row exists as a child view.
        List<View> rows = Ui.rows((RecyclerView) activity.findViewById(R.id.recyclerview));

        // Each entry holds a title, the count text shown on the row and the hex colour of its
        // card, in the order the list shows them.
        String[][] expected = {{"Love", "4", "#C62828"}, {"Friendship", "4", "#1565C0"},
                {"Birthday", "4", "#6A1B9A"}, {"Good Morning", "3", "#EF6C00"}, {"Thanks", "3", "#2E7D32"}};
        // The sizes are compared before the loop, so expected[i] cannot run out of bounds while it
        // walks the rows.
        assertEquals(expected.length, rows.size());
        System.out.println(activity.getTitle());
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            String title = ((TextView) row.findViewById(R.id.cat_title)).getText().toString();
            String count = ((TextView) row.findViewById(R.id.cat_count)).getText().toString();
            System.out.println("  " + title + " (" + count + ")");
            assertEquals(expected[i][0], title);
            assertEquals(expected[i][1], count);
            // The card background must carry an ADD-mode colour filter of the row's colour, for
            // example #C62828 for Love. It is compared with a filter built the same way from the
            // table.
            assertEquals(new PorterDuffColorFilter(Color.parseColor(expected[i][2]), PorterDuff.Mode.ADD),
                    row.findViewById(R.id.card_bg).getBackground().getColorFilter());
        }
    }
}
