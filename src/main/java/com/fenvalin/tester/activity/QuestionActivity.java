/*
 * Runs one test session question by question, using a two-phase loop driven by handleAction. In
 * the answering phase the user picks an answer row and submits. The TestRunner records the choice,
 * the progress bar updates and the rules panel expands. In the reading phase the next submit
 * either binds the next question or, when none remain, saves the result and opens ReportActivity.
 * The session, the phase flag, the chosen index and the row height are static, so they outlive a
 * single activity instance; onCreate still assigns a fresh TestRunner before running CODE_INIT.
 */
package com.fenvalin.tester.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvalin.tester.AboutDialog;
import com.fenvalin.tester.App;
import com.fenvalin.tester.R;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.statistics.TestRunner;
import com.fenvalin.tester.util.CommonUtils;
import com.fenvalin.tester.util.OnAnimationEndListener;
import com.fenvalin.tester.util.OnAnimationStartListener;

import java.util.List;

public class QuestionActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * getView takes the check state from the static checkedIndex, not from the radio buttons. So
     * each bind recomputes every row's check mark, colour and typeface from that one index.
     */
    private class QuestionAdapter extends ArrayAdapter<String> {

        /**
         * Handles taps on the radio button itself rather than on the row. After the tap the old
         * and new buttons are both checked, so the scan picks the first checked row whose index is
         * not checkedIndex. With 1 selected and row 3 tapped, it skips 1 and stores 3.
         * notifyDataSetChanged then unchecks every other row. Child indices equal answer positions
         * only because bindQuestion sizes the list to lay out every row.
         */
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RadioButton) view).setChecked(true);

                submitButton.setEnabled(true);
                for (int i = 0; i < questionsList.getChildCount(); i++) {
                    RadioButton rb = questionsList.getChildAt(i).findViewById(R.id.ieq_rb);
                    if (rb.isChecked() && i != checkedIndex) {
                        checkedIndex = i;
                        break;
                    }
                }

                notifyDataSetChanged();
            }
        };

        public QuestionAdapter(Context context, int resource, int textViewResourceId, List<String> answers) {
            super(context, resource, textViewResourceId, answers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows get the same fixed height (item plus divider) that bindQuestion multiplies
            // to size the list.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_edit_quest, parent, false);
                convertView.getLayoutParams().height = questionHeight;
            }

            TextView answerText = convertView.findViewById(R.id.ieq_et);
            RadioButton radioButton = convertView.findViewById(R.id.ieq_rb);

            // Text comes from the session by position, not from the list handed to the adapter.
            answerText.setText(quizSession.getAnswerText(position) + " ");
            if (checkedIndex == position) {
                radioButton.setChecked(true);
                answerText.setTextColor(getResources().getColor(R.color.blue));
                answerText.setTypeface(null, Typeface.BOLD_ITALIC);

            }else {
                radioButton.setChecked(false);
                answerText.setTextColor(getResources().getColor(R.color.black));
                answerText.setTypeface(null, Typeface.NORMAL);

            }

            // The listener is set again on every bind because convertView may be a recycled row.
            radioButton.setOnClickListener(checkListener);
            return convertView;
        }
    }

    // actions handled by handleAction
    private static final int CODE_INIT = 0;
    private static final int CODE_SELECT_ANSWER = 1;
    private static final int CODE_FINISH_ANSWERING = 2;
    private static final int CODE_FINISH_READING = 3;

    /**
     * Static fields are shared by all instances of this activity within the process.
     */
    private static TestRunner quizSession;
    private static boolean answering;
    private static int questionHeight;
    /**
     * -1 means no answer is selected.
     */
    private static int checkedIndex;

    // views
    private Button submitButton;
    private ProgressBar progressBar;
    private View rulesView;

    // list
    private QuestionAdapter adapter;
    private ListView questionsList;

    static {
        // Runs once when the class loads and uses the application context, since no activity
        // instance exists then. With a 120px item and a 2px divider, each row is 122px, so a
        // four-answer list becomes 488px tall.
        Context context = App.getAppContext();
        float itemHeight = context.getResources().getDimension(R.dimen.height_item_list_quest);
        float dividerHeight = context.getResources().getDimension(R.dimen.dividerHeight);
        questionHeight = (int) (itemHeight + dividerHeight);
        checkedIndex = -1;
        answering = true;
    }

    /**
     * The meaning of object depends on the action. For CODE_INIT it is the saved-state Bundle
     * (null on a fresh start). For CODE_SELECT_ANSWER it is the clicked row position as an
     * Integer. The other actions ignore it.
     */
    private void handleAction(int action, Object object) {

        switch (action) {

            case CODE_INIT:

                Intent intent = getIntent();
                if (intent != null) {
                    String testId = intent.getStringExtra("mIdTestDisplay");
                    // With a missing or empty test id, nothing is bound and the screen stays
                    // empty.
                    if (!TextUtils.isEmpty(testId)) {
                        setListEnabled(true);
                        hideRules();
                        // The session is reset before startTest, so no state carries over from an
                        // earlier run. A recreated screen (object is its saved state) keeps the
                        // running session of its test, and the phase it was in.
                        if (object == null || !testId.equals(quizSession.getTestId())) {
                            answering = true;
                            quizSession.reset();
                            quizSession.startTest(intent);
                        }
                        // A session that has not started advances to its first question; a running
                        // one resumes at its current index.
                        int currentIndex = quizSession.isNotStarted()
                                ? quizSession.nextQuestion()
                                : quizSession.getCurrentIndex();

                        showQuestion(currentIndex);
                        updateProgress();
                    }
                }

                break;

            // Reached from row clicks; it enables submit and redraws the rows with the new
            // selection.
            case CODE_SELECT_ANSWER:
                submitButton.setEnabled(true);
                checkedIndex = (Integer) object;
                adapter.notifyDataSetChanged();
                break;

            // The answer is recorded before updateProgress so the bar already counts it. The list
            // is then disabled so the choice cannot change while the rules are read.
            case CODE_FINISH_ANSWERING:
                submitButton.setText(R.string.btn_next);
                quizSession.answer(getCheckedIndex());
                updateProgress();
                showRules();
                answering = false;
                setListEnabled(false);
                break;

            // Submit stays disabled until a new answer is picked, which CODE_SELECT_ANSWER or
            // checkListener re-enables. A remaining count of zero ends the test instead of binding
            // another question.
            case CODE_FINISH_READING:
                submitButton.setEnabled(false);
                if (quizSession.getRemainingCount() == 0) {
                    finishWithReport();
                } else {
                    CommonUtils.ScrollHelper.scrollToTop(this, R.id.aq_sv_1);
                    showQuestion(quizSession.nextQuestion());
                    setListEnabled(true);
                }
                answering = true;
                break;
            default:
                // do nothing
        }
    }

    /**
     * checkedIndex is cleared before anything else, so the next bind shows no selection. The first
     * question is bound at once. Later ones hide the question paper, bind the new question in that
     * animation's end callback and then play the show animation. In parallel, the rules panel
     * hides and collapses.
     */
    private void showQuestion(final int index) {
        checkedIndex = -1;
        if (quizSession.getQuestionAt(index) == null) return;
        if (quizSession.isFirstQuestion()) {
            bindQuestion(index);
        } else {
            final Animation showAnimation = AnimationUtils.loadAnimation(QuestionActivity.this, R.anim.ques_show);
            final View paperView = findViewById(R.id.aq_paper_ques);
            CommonUtils.AnimationHelper.playAnimation(QuestionActivity.this, R.anim.ques_hide, paperView, new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bindQuestion(index);
                            paperView.startAnimation(showAnimation);
                        }
                    }
            );
            CommonUtils.AnimationHelper.playAnimation(QuestionActivity.this, R.anim.ques_hide, rulesView, new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hideRules();
                        }
                    }
            );
        }
    }

    /**
     * Only rows that currently have child views are updated; getChildAt returns null for the rest.
     */
    private void setListEnabled(boolean enable) {

        questionsList.setEnabled(enable);
        for (int i = 0; questionsList != null && i < questionsList.getCount(); i++) {
            if (questionsList.getChildAt(i) != null) {
                RadioButton radioButton = questionsList.getChildAt(i).findViewById(R.id.ieq_rb);
                radioButton.setEnabled(enable);
            }

        }
    }

    /**
     * A question with an empty rule falls back to the test's rule. A new adapter is built per
     * question. The list height is row height times answer count, so all answers are laid out and
     * the blocked scroll gesture never hides any of them.
     */
    private void bindQuestion(int index) {

        StatisticsManager.Test.Question question = quizSession.getQuestion(index);
        String rule = question.getRule().length() != 0
                ? question.getRule()
                : quizSession.getTestRule();
        adapter = new QuestionAdapter(this, R.layout.item_edit_quest, R.id.ieq_et, question.getAnswers());
        questionsList.setAdapter(adapter);
        questionsList.getLayoutParams().height = questionHeight * question.getAnswerCount();
        ((TextView) findViewById(R.id.aq_et_ques)).setText(question.getText());
        submitButton.setText(R.string.btn_questions_submit);
        // When neither the question nor the test has a rule, the panel stays gone.
        if (rule.length() > 0)
            ((TextView) findViewById(R.id.aq_tv_rule)).setText(rule);
        else
            rulesView.setVisibility(View.GONE);
    }

    /**
     * The result is saved before the intent is built. ReportActivity reads both arrays as int
     * arrays and pairs them by index. finish removes this screen, so Back from the report does not
     * return to a finished session.
     */
    private void finishWithReport() {

        quizSession.saveResult(this);
        Intent intent = new Intent(this, ReportActivity.class)
                .putExtra("mIdTestDisplay", quizSession.getTestId())
                .putExtra("mUserAns", quizSession.getAnswers())
                .putExtra("queueQuest", quizSession.getAnsweredPositions());
        startActivity(intent);
        overridePendingTransition(R.anim.act_show_left, R.anim.act_hide_2small);
        finish();
    }

    /**
     * Collapses the panel to a one-pixel height; showRules grows it again from there.
     */
    private void hideRules() {
        rulesView.setVisibility(View.GONE);
        rulesView.getLayoutParams().height = 1;
    }

    /**
     * Alpha 0 keeps the panel invisible while it grows. After the expansion the view scrolls to
     * the bottom, then the fade-in plays, and alpha returns to 1 when that animation starts.
     */
    private void showRules() {
        rulesView.setAlpha(0);
        CommonUtils.AnimationHelper.expandView(rulesView, null,
                new OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CommonUtils.ScrollHelper.scrollToBottom(QuestionActivity.this, R.id.aq_sv_1);
                        CommonUtils.AnimationHelper.playAnimation(QuestionActivity.this, R.anim.rules_show,
                                rulesView, new OnAnimationStartListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        rulesView.setAlpha(1);
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Reads the radio buttons of the child views rather than checkedIndex and returns the first
     * checked one. It returns -1 when none is checked, which onClick uses to ignore submit.
     */
    private int getCheckedIndex() {

        if (questionsList != null) {
            for (int i = 0; i < questionsList.getCount(); i++) {
                if (((RadioButton) questionsList.getChildAt(i).findViewById(R.id.ieq_rb)).isChecked()) return i;
            }
        }

        return -1;
    }

    public void updateProgress() {

        // Percentages of the test's questions go straight into the bar. Mid-test the primary bar is
        // the correct share. At the end both bars read 100 - wrong; for example, 3 wrong of 10
        // gives 70.
        progressBar.setProgress(
                quizSession.getRemainingCount() == 0
                        ? 100 - quizSession.getWrongPercent()
                        : quizSession.getCorrectPercent()
        );

        // The secondary layer shows the share not lost to wrong answers; for example, 2 wrong of
        // 10 gives 80.
        progressBar.setSecondaryProgress(100 - quizSession.getWrongPercent());
    }

    @Override
    public void onBackPressed() {
        // Confirming opens a new list screen and finishes this one. The static session state is
        // left as it is.
        AppConstants.showExitDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.de_yes) {
                    startActivity(new Intent(QuestionActivity.this, ListTestActivity.class));
                    overridePendingTransition(R.anim.act_show_2big, R.anim.act_hide_right);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aq_btn_submit:
                // Submit does nothing until an answer is checked, and the answering flag picks
                // which phase ends.
                if (getCheckedIndex() != -1)
                    handleAction(answering ? CODE_FINISH_ANSWERING : CODE_FINISH_READING, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rulesView = findViewById(R.id.aq_paper_rules);
        questionsList = findViewById(R.id.aq_listQuestions);
        submitButton = findViewById(R.id.aq_btn_submit);
        progressBar = findViewById(R.id.aq_pp);

        submitButton.setOnClickListener(this);
        questionsList.setOnItemClickListener(this);
        // Consuming ACTION_MOVE stops the list from scrolling by drag, while taps still reach item
        // clicks.
        questionsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // The new runner must exist before CODE_INIT reads it. savedInstanceState is passed so
        // CODE_INIT can tell a recreated screen from a fresh start.
        quizSession = new TestRunner();
        handleAction(CODE_INIT, savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The test name is available here because CODE_INIT already ran during onCreate.
        AppConstants.setActionBarTitle(this, quizSession.getTestName());
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleAction(CODE_SELECT_ANSWER, position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        switch (item.getItemId()) {

            case R.id.mm_help:
                AboutDialog.showAboutDialog(this);
                handled = true;
                break;

            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
