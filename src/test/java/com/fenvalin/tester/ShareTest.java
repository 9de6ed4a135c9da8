/*
 * Checks the report's share dialog. Copying puts a text of the user, test, score and each wrong
 * answer on the clipboard, and the page and mail buttons use that same text. The back button
 * starts nothing.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenvalin.tester.activity.ReportActivity;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.statistics.StatisticsManager.Test.Question;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: sharing a report. */
public class ShareTest extends AppTest {

    /**
     * Opens the share dialog from the report's button and presses one choice; every choice closes
     * the dialog.
     */
    private static Dialog share(ReportActivity report, int button) {
        report.findViewById(R.id.ar_btn_send_mail).performClick();
        Dialog dialog = latestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theShareDialogCopiesTheReportWithItsWrongAnswersOpensThePageOrMails() {
        // All three answers are wrong, so every question appears in the copied text.
        ReportActivity report = takeTest(startAs("Ann", ""), 1, 3);
        StatisticsManager.Test test = StatisticsManager.getInstance().findTest("present");
        ClipboardManager clipboard = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);

        share(report, R.id.dr_buffer);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith(report.getString(R.string.report_subject) + " Ann\nName test: Present tenses\nResult: 0/3\n"));
        for (int i = 0; i < 3; i++) {
            Question question = test.getQuestion(i);
            // Each question is numbered by its index in the test, counting from 0, and followed by
            // the wrong answer given.
            assertTrue(copied.contains("Question №" + i + ": " + question.getText() + "\nWrong answer: "
                    + question.getAnswer((question.getCorrect() + 1) % question.getAnswerCount()) + "\n"));
        }
        assertEquals(report.getString(R.string.report_clipboard_cpy), ShadowToast.getTextOfLatestToast());

        // The clipboard is cleared so the next check proves that the page button copies the text
        // again.
        clipboard.clearPrimaryClip();
        share(report, R.id.dr_fb);
        assertEquals(copied, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent page = shadowOf(report).getNextStartedActivity();
        // The page button opens the address held in a string resource as the intent's data.
        assertEquals(report.getString(R.string.deversed_fb), page.getDataString());

        share(report, R.id.dr_mail);
        // Mail is sent through a wrapping intent whose EXTRA_INTENT carries the copied text as its
        // body and the first recipient from a string resource.
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copied, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(report.getString(R.string.deversed_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        share(report, R.id.dr_back);
        assertEquals(null, shadowOf(report).getNextStartedActivity());
    }
}
