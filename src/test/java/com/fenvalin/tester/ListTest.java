/*
 * Checks that the list shows one row per loaded test with the user's saved date, score, icon and
 * progress. It also checks that tapping a row opens that test's quiz, while a test with no
 * questions only shows a toast. Results are seeded as saved XML before the app starts.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.activity.QuestionActivity;
import com.fenvalin.tester.host.Host;
import com.fenvalin.tester.statistics.StatisticsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the test list. */
public class ListTest extends AppTest {

    @Test
    public void aRowShowsEachTestWithItsLastResult() {
        // Only present and plurals have saved results; articles has none, so its row shows an
        // empty date and a zero score.
        ListTestActivity list = startAs("Ann", "<test id=\"present\" result=\"0\" date=\"09:30 2026-12-01\"/>"
                + "<test id=\"plurals\" result=\"2\" date=\"10:00 2026-12-02\"/>");

        assertEquals(3, ((RecyclerView) list.findViewById(R.id.alt_list_tests)).getChildCount());
        String[][] rows = {{"Articles", "", "Result: 0/3"}, {"Present tenses", "09:30 2026-12-01", "Result: 0/3"},
                {"Plurals", "10:00 2026-12-02", "Result: 2/3"}};
        // Gray marks a test never taken and green one with a saved result, even a result of zero.
        int[] icons = {R.drawable.view_oval_gray, R.drawable.view_oval_green, R.drawable.view_oval_green};
        // Progress is the percent of correct answers cut to an integer: 2 of 3 gives 66, not 67.
        int[] progress = {0, 0, 66};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.ilt_tv_test_name));
            assertEquals(rows[i][1], text(row, R.id.ilt_tv_result_date));
            assertEquals(rows[i][2], text(row, R.id.ilt_tv_result_test));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.ilt_iv_state_back)).getDrawable()).getCreatedFromResId());
            assertEquals(progress[i], ((ProgressBar) row.findViewById(R.id.ilt_pb)).getProgress());
        }
    }

    @Test
    public void aTapOpensTheQuizOfThatTestOrToastsForAnEmptyOne() {
        ListTestActivity list = startAs("Ann", "");
        QuestionActivity quiz = openQuiz(list, 1);
        assertEquals("present", quiz.getIntent().getStringExtra("mIdTestDisplay"));
        assertEquals("Present tenses", quiz.getSupportActionBar().getTitle());

        StatisticsManager.getInstance().addTest(new StatisticsManager.Test("Empty"));
        ((RecyclerView) list.findViewById(R.id.alt_list_tests)).getAdapter().notifyDataSetChanged();
        Host.idle(100);
        row(list, 3).performClick();
        // A test without questions starts no activity, so next returns null.
        assertNull(Host.next());
        assertEquals(list.getString(R.string.toast_empty_test), ShadowToast.getTextOfLatestToast());
    }
}
