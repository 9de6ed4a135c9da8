/*
 * Drives a quiz from the first question to the report. On each question it checks the answer rows,
 * the submit and next labels, the rule panel and the progress. At the end it checks the report's
 * score, rows, icons and the saved file. Other cases cover restart and returning to the list from
 * the report, recreating the quiz midway without counting an answer twice, and a report launched
 * with missing or short extras.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.activity.QuestionActivity;
import com.fenvalin.tester.activity.ReportActivity;
import com.fenvalin.tester.host.Host;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.statistics.StatisticsManager.Test.Question;
import com.fenvalin.tester.statistics.TestRunner;
import com.fenvalin.tester.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 5 and 6: taking a test, and its report. */
public class QuizTest extends AppTest {

    @Test
    public void aTakenTestShowsEachRuleAndEndsInTheReportWithTheSavedScore() {
        ListTestActivity list = startAs("Ann", "");
        QuestionActivity quiz = openQuiz(list, 0);
        StatisticsManager.Test test = StatisticsManager.getInstance().findTest("articles");
        ListView answers = quiz.findViewById(R.id.aq_listQuestions);
        ProgressBar progress = quiz.findViewById(R.id.aq_pp);
        List<Question> asked = new ArrayList<>();
        List<Integer> chosen = new ArrayList<>();
        // Each pass presses three times: with nothing chosen the label stays submit, after a
        // choice it shows the rule and the next label, and the last press moves on.
        for (int n = 0; n < 3; n++) {
            Question question = question(test, text(quiz, R.id.aq_et_ques));
            asked.add(question);
            assertEquals(question.getAnswerCount(), answers.getChildCount());
            // An answer row's text carries one trailing space after the answer.
            assertEquals(question.getAnswer(2) + " ", text(answers.getChildAt(2), R.id.ieq_et));

            click(quiz, R.id.aq_btn_submit);
            // Submitting with no answer chosen keeps the submit label, so nothing is counted.
            assertEquals(quiz.getString(R.string.btn_questions_submit), text(quiz, R.id.aq_btn_submit));

            // The first question is answered wrongly and the next two rightly, giving 2 of 3.
            int answer = n == 0 ? (question.getCorrect() + 1) % 3 : question.getCorrect();
            chosen.add(answer);
            // The second answer is chosen by its radio button instead of the list click, so both
            // ways must select it.
            if (n == 1) {
                answers.getChildAt(answer).findViewById(R.id.ieq_rb).performClick();
            } else {
                choose(quiz, answer);
            }
            click(quiz, R.id.aq_btn_submit);
            assertEquals(quiz.getString(R.string.btn_next), text(quiz, R.id.aq_btn_submit));
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.aq_paper_rules).getVisibility());
            // A question with an empty rule shows the test's general rule instead.
            assertEquals(question.getRule().isEmpty() ? test.getRule() : question.getRule(), text(quiz, R.id.aq_tv_rule));
            assertEquals(67, progress.getSecondaryProgress());
            click(quiz, R.id.aq_btn_submit);
        }
        // Three distinct questions were asked, so none repeats within a run.
        assertEquals(3, new HashSet<>(asked).size());

        ReportActivity report = (ReportActivity) Host.next();
        assertTrue(quiz.isFinishing());
        assertEquals(report.getString(R.string.report_result) + " 2/3", text(report, R.id.ar_tv));
        // The report's bar shows 66, the truncated percent of 2 right out of 3.
        assertEquals(66, ((ProgressBar) report.findViewById(R.id.ar_pb)).getProgress());
        ViewGroup rows = report.findViewById(R.id.ar_list_lay);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            Question question = asked.get(i);
            assertEquals(question.getText(), text(row, R.id.ilr_tv_question));
            assertEquals(question.getAnswer(chosen.get(i)), text(row, R.id.ilr_tv_user_ans));
            assertEquals(question.getAnswer(question.getCorrect()), text(row, R.id.ilr_tv_correct_ans));
            // Red marks the wrongly answered first row and green the others.
            assertEquals(i == 0 ? R.drawable.view_oval_red : R.drawable.view_oval_green,
                    shadowOf(row.findViewById(R.id.ilr_iv_state_icon).getBackground()).getCreatedFromResId());
            int height = row.findViewById(R.id.ilr_tv_user_ans).getLayoutParams().height;
            // The user's answer line has zero height on rows answered rightly and wraps its
            // content only on the wrong one.
            assertEquals(i == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, height);
        }
        assertEquals(2, test.getResult());
        assertNotEquals("", test.getDate());
        String saved = CommonUtils.FileHelper.readFile(AppConstants.statisticsPath);
        // The saved file holds the score and the same date string that the test now reports.
        assertTrue(saved.contains("id=\"articles\" result=\"2\"") && saved.contains(test.getDate()));
    }

    @Test
    public void restartRunsTheSameTestAgainAndToTestsReturnsToTheList() {
        ListTestActivity list = startAs("Ann", "");
        // One wrong answer on plurals; restart then opens the same test in a new quiz and finishes
        // the report.
        ReportActivity report = takeTest(list, 2, 1);
        click(report, R.id.ar_btn_restart);
        QuestionActivity again = (QuestionActivity) Host.next();
        assertTrue(report.isFinishing());
        assertEquals("plurals", again.getIntent().getStringExtra("mIdTestDisplay"));
        assertEquals("Plurals", again.getSupportActionBar().getTitle());

        // The retake goes through the list's row rather than the restarted quiz; answering all
        // rightly now replaces the saved 2 with 3.
        report = takeTest(list, 2, 0);
        assertEquals(3, StatisticsManager.getInstance().findTest("plurals").getResult());
        click(report, R.id.ar_btn_to_test);
        assertTrue(report.isFinishing());
        assertTrue(Host.next() instanceof ListTestActivity);
    }

    @Test
    public void aRecreatedQuizGoesOnWhereItWasAndCountsEachAnswerOnce() {
        ListTestActivity list = startAs("Ann", "");
        row(list, 0).performClick();
        // The started intent is built into a controller directly rather than through Host, so the
        // activity can be recreated as a configuration change would.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        StatisticsManager.Test test = StatisticsManager.getInstance().findTest("articles");
        for (int n = 0; n < 3; n++) {
            Question question = question(test, text(controller.get(), R.id.aq_et_ques));
            if (n == 1) {
                // Recreating before the second answer keeps the same question and the 33 percent
                // progress from the one answer already given.
                controller.recreate();
                Host.idle(1000);
                assertEquals(question.getText(), text(controller.get(), R.id.aq_et_ques));
                assertEquals(33, ((ProgressBar) controller.get().findViewById(R.id.aq_pp)).getProgress());
            }
            // The first two answers are right and the third wrong, so the expected score is 2/3.
            choose(controller.get(), n < 2 ? question.getCorrect() : (question.getCorrect() + 1) % 3);
            click(controller.get(), R.id.aq_btn_submit);
            if (n == 2) {
                // Recreating after the third submit and then choosing another answer must not
                // change the counted one: the score stays 2/3 and the report has three rows, not
                // four.
                controller.recreate();
                Host.idle(1000);
                choose(controller.get(), 0);
            }
            click(controller.get(), R.id.aq_btn_submit);
        }
        ReportActivity report = (ReportActivity) Host.next();
        assertEquals(report.getString(R.string.report_result) + " 2/3", text(report, R.id.ar_tv));
        assertEquals(3, rowCount(report));
    }

    @Test
    public void missingOrShortExtrasOpenAReportOfWhatIsGiven() {
        startAs("Ann", "");
        Intent intent = new Intent(App.getAppContext(), ReportActivity.class);
        ReportActivity report = (ReportActivity) Host.launch(new Intent(intent)
                .putExtra("mUserAns", new int[]{1}).putExtra("queueQuest", new int[]{0}));
        assertEquals(report.getString(R.string.report_result), text(report, R.id.ar_tv));
        assertEquals(0, rowCount(report));

        intent.putExtra("mIdTestDisplay", "articles");
        // A test id without the answer arrays still gives no rows.
        report = (ReportActivity) Host.launch(new Intent(intent));
        assertEquals(0, rowCount(report));
        // With one answer and two positions the report shows one row, one per answer given.
        report = (ReportActivity) Host.launch(intent.putExtra("mUserAns", new int[]{1}).putExtra("queueQuest", new int[]{0, 1}));
        assertEquals(1, rowCount(report));

        // The quiz's runner starts nothing from an intent without a test id.
        new TestRunner().startTest(new Intent());
    }

    private static int rowCount(ReportActivity report) {
        return ((ViewGroup) report.findViewById(R.id.ar_list_lay)).getChildCount();
    }
}
