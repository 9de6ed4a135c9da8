/*
 * Checks the menus and leaving each screen. Help shows the about dialog on the list, quiz and
 * report. On the list and the quiz, home or back asks first and only yes finishes the screen,
 * while back on the report leaves at once for the list.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.activity.QuestionActivity;
import com.fenvalin.tester.activity.ReportActivity;
import com.fenvalin.tester.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowView;

/** Job 4: the menus, and leaving a screen. */
public class MenusTest extends AppTest {

    @Test
    public void helpOpensTheAboutDialogOnEachScreen() {
        ListTestActivity list = startAs("Ann", "");
        QuestionActivity quiz = openQuiz(list, 0);
        // takeTest opens a second quiz from the same row, so the first quiz is still there for the
        // help check.
        ReportActivity report = takeTest(list, 0, 0);
        for (Activity screen : new Activity[]{list, quiz, report}) {
            clickMenu(screen, R.id.mm_help);
            assertTrue(ShadowView.innerText(latestDialog().getWindow().getDecorView())
                    .contains(screen.getString(R.string.about_text)));
        }
    }

    @Test
    public void theListClosesOnlyOnYesOfTheExitDialog() {
        ListTestActivity list = startAs("Ann", "");
        // The action bar's home item raises the same exit dialog that back does below.
        clickMenu(list, android.R.id.home);
        Dialog exit = latestDialog();
        exit.findViewById(R.id.de_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(list.isFinishing());

        // Back after no shows a new dialog, so latestDialog is fetched again.
        list.onBackPressed();
        latestDialog().findViewById(R.id.de_yes).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void yesOnTheQuizAndBackOnTheReportReturnToTheList() {
        ListTestActivity list = startAs("Ann", "");
        QuestionActivity quiz = openQuiz(list, 0);
        quiz.onBackPressed();
        latestDialog().findViewById(R.id.de_yes).performClick();
        assertTrue(quiz.isFinishing());
        assertTrue(Host.next() instanceof ListTestActivity);

        ReportActivity report = takeTest(list, 0, 0);
        report.onBackPressed();
        assertTrue(report.isFinishing());
        assertTrue(Host.next() instanceof ListTestActivity);
    }
}
