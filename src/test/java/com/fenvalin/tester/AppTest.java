/*
 * Gives every Robolectric test here a fresh start and steps that drive the app's screens as a user
 * would. Before each test, newApp resets the static state a new process would not have and deletes
 * both data folders, so no saved user is left over. The helpers write a saved user, start the app
 * through Host and move from screen to screen. Each move clicks a view and then runs the main
 * looper so posted work and delays complete, and Host.next builds the activity that the step
 * started.
 */
package com.fenvalin.tester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.activity.QuestionActivity;
import com.fenvalin.tester.activity.ReportActivity;
import com.fenvalin.tester.activity.SplashActivity;
import com.fenvalin.tester.host.Host;
import com.fenvalin.tester.presenter.SplashPresenter;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.statistics.StatisticsManager.Test.Question;
import com.fenvalin.tester.util.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: each test begins as a new process of the app with no files, the
 * host's certificate registered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newApp() throws Exception {
        newProcess();
        CommonUtils.FileHelper.deleteFile(AppConstants.dataDir);
        CommonUtils.FileHelper.deleteFile(AppConstants.externalDir);
    }

    /** Clears what a new process of the app would not have; the files stay. */
    protected static void newProcess() throws Exception {
        Host.registerCertificate();
        // Clearing instance first means the getInstance call below hands the splash, list and
        // report this test's manager rather than the previous test's.
        setStatic(StatisticsManager.class, "instance", null);
        setStatic(SplashActivity.class, "sSplashShown", false);
        SplashPresenter.loaded = false;
        // All three screens get the one manager object, so a result that one screen stores is seen
        // by the others.
        SplashPresenter.dataStore = ListTestActivity.testRepository = ReportActivity.testRepository = StatisticsManager.getInstance();
    }

    /**
     * Writes a static field even when it is not public; null or false puts it back to the value a
     * freshly loaded class has.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Saves a known user with the given results, as an earlier run of the app would have. */
    protected static void saveUser(String name, String results) {
        // The results string is placed inside the statistic element as it is, so it must be test
        // elements such as the ones ListTest passes, or empty.
        CommonUtils.FileHelper.writeFile(AppConstants.externalStatisticsPath,
                "<statistic name=\"" + name + "\">" + results + "</statistic>", App.getAppContext());
    }

    /** Starts the app as a known user with the given results and returns the test list it opens. */
    protected static ListTestActivity startAs(String name, String results) {
        saveUser(name, results);
        Host.start();
        return (ListTestActivity) Host.next();
    }

    /**
     * The recycler binds only rows near the screen, so it scrolls to the position and runs the
     * looper before asking for the holder, which would be null for a row not laid out.
     */
    protected static View row(ListTestActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.alt_list_tests);
        rows.scrollToPosition(position);
        Host.idle(100);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The quiz asks questions in shuffled order, so callers look a question up by its shown text
     * rather than by position.
     */
    protected static Question question(StatisticsManager.Test test, String text) {
        for (int i = 0; i < test.getQuestionCount(); i++) {
            if (test.getQuestion(i).getText().equals(text)) return test.getQuestion(i);
        }
        throw new AssertionError("not in the test: " + text);
    }

    /** Chooses an answer by tapping its row. */
    protected static void choose(QuestionActivity quiz, int answer) {
        ListView answers = quiz.findViewById(R.id.aq_listQuestions);
        // performItemClick goes through the list's item click listener, the path a tap takes, with
        // the row index as both position and id.
        answers.performItemClick(answers.getChildAt(answer), answer, answer);
        Host.idle(100);
    }

    /** Taps the list's row and returns the quiz it opens. */
    protected static QuestionActivity openQuiz(ListTestActivity list, int position) {
        row(list, position).performClick();
        return (QuestionActivity) Host.next();
    }

    /** Takes the test in the list's row, the first questions asked wrongly, and returns the report. */
    protected static ReportActivity takeTest(ListTestActivity list, int position, int wrong) {
        QuestionActivity quiz = openQuiz(list, position);
        // The test is taken from the manager by the row's position, so row order must match the
        // order of getTests.
        StatisticsManager.Test test = StatisticsManager.getInstance().getTests().get(position);
        for (int n = 0; n < test.getQuestionCount(); n++) {
            Question question = question(test, text(quiz, R.id.aq_et_ques));
            // A wrong answer is the one after the correct index, wrapping around: with correct 3
            // of 4 answers, (3 + 1) % 4 gives 0.
            choose(quiz, n < wrong ? (question.getCorrect() + 1) % question.getAnswerCount() : question.getCorrect());
            // The first press submits the answer and shows the rule; the second, now the next
            // button, moves to the next question or, after the last, to the report.
            click(quiz, R.id.aq_btn_submit);
            click(quiz, R.id.aq_btn_submit);
        }
        return (ReportActivity) Host.next();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A second of looper time lets any delayed work a click schedules finish before the next
        // step.
        Host.idle(1000);
    }

    protected static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Zero runs only what is already due, which is enough for the dialog that a menu item
        // shows.
        Host.idle(0);
    }
}
