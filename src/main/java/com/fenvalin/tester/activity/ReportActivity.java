/*
 * Shows the outcome of a finished test. onCreate reads the answer positions and question indices
 * from intent extras and pairs them into a map from question index to chosen answer. It then looks
 * the test up in the shared StatisticsManager by id to fill the score label, the progress bar and
 * one row per answered question. The buttons restart the same test in QuestionActivity, go back to
 * the test list, or open a dialog that builds a plain-text report. That dialog copies the report
 * to the clipboard or passes it to an email chooser. The send button that opens it is hidden in
 * onCreate.
 */
package com.fenvalin.tester.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvalin.tester.AboutDialog;
import com.fenvalin.tester.R;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.util.CommonUtils;

import java.util.HashMap;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener {

    // data
    public static StatisticsManager testRepository = StatisticsManager.getInstance();
    /**
     * "-1" marks that no test id arrived with the intent.
     */
    private String testId;
    /**
     * Keys are question indices from queueQuest; values are the chosen answer positions from
     * mUserAns.
     */
    private HashMap<Integer, Integer> answers;
    private StatisticsManager.Test testResult;

    /**
     * Answers are looked up with keys 0 to size−1. A question appears under the busted section
     * only when its recorded answer differs from its correct one. With answers {0→2, 1→1}, where
     * question 1's correct answer is 3, only "Question №1" and its chosen answer text are added.
     */
    private void showReportDialog() {

        // dialog content
        String subject = getString(R.string.report_subject) + " " + testRepository.getName() + "\n";
        String nameOfTest = "Name test: " + testResult.getName() + "\n";
        String res = "Result: " + testResult.getResult() + "/" + testResult.getQuestionCount() + "\n";
        String wrongAnswers = "";
        for (int i = 0; i < answers.size(); i++) {
            Integer userAnswer = answers.get(i);
            if (!userAnswer.equals(testResult.getQuestion(i).getCorrect())) {
                wrongAnswers += "Question №" + i + ": " + testResult.getQuestion(i).getText() + "\n";
                wrongAnswers += "Wrong answer: " + testResult.getQuestion(i).getAnswer(answers.get(i)) + "\n";
            }
        }
        // With no wrong answers, the section header is left out as well.
        String bustedText = wrongAnswers.length() == 0 ? "" : "Busted question: \n\n" + wrongAnswers;
        final String report = subject + nameOfTest + res + bustedText;

        // dialog creation
        final Dialog dialog = new Dialog(this, R.style.Theme_TransparentDialog);
        dialog.setContentView(R.layout.dialog_report);
        // Each button runs its action and then the dialog is dismissed; dr_back only dismisses.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.dr_back:
                        break;

                    case R.id.dr_buffer:
                        CommonUtils.ToastHelper.showToast(ReportActivity.this,
                                CommonUtils.ClipboardHelper.copyText(ReportActivity.this, report)
                                        ? getString(R.string.report_clipboard_cpy)
                                        : getString(R.string.report_clipboard_ncpy),
                                Gravity.CENTER);
                        break;

                    case R.id.dr_fb:
                        // The link from the string resource opens only after the copy succeeds;
                        // otherwise the failure toast shows.
                        if (CommonUtils.ClipboardHelper.copyText(ReportActivity.this, report)) {
                            CommonUtils.ToastHelper.showLongToast(ReportActivity.this, getString(R.string.report_clipboard_cpy), Gravity.CENTER);
                            CommonUtils.openUrl(getString(R.string.deversed_fb), ReportActivity.this);
                        } else
                            CommonUtils.ToastHelper.showLongToast(ReportActivity.this, getString(R.string.report_clipboard_ncpy), Gravity.CENTER);
                        break;

                    case R.id.dr_mail:
                        // The report becomes the email body; the subject repeats the report's
                        // first line without its newline.
                        CommonUtils.EmailHelper.sendEmail(
                                ReportActivity.this,
                                getString(R.string.deversed_mail),
                                getString(R.string.report_subject) + " " + testRepository.getName(),
                                report,
                                getString(R.string.report_chooser_message)
                        );
                        break;

                    case R.id.dr_vk:
                        // This button only copies and toasts; it opens nothing.
                        if (CommonUtils.ClipboardHelper.copyText(ReportActivity.this, report))
                            CommonUtils.ToastHelper.showLongToast(ReportActivity.this, getString(R.string.report_clipboard_cpy), Gravity.CENTER);
                        else
                            CommonUtils.ToastHelper.showLongToast(ReportActivity.this, getString(R.string.report_clipboard_ncpy), Gravity.CENTER);
                        break;

                    default:
                        break;

                }

                // close a dialog
                dialog.dismiss();
            }
        };

        dialog.findViewById(R.id.dr_buffer).setOnClickListener(listener);
        dialog.findViewById(R.id.dr_fb).setOnClickListener(listener);
        dialog.findViewById(R.id.dr_vk).setOnClickListener(listener);
        dialog.findViewById(R.id.dr_back).setOnClickListener(listener);
        dialog.findViewById(R.id.dr_mail).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Adds rows in the order of questionOrder. An index with no entry in answers gets no row.
     */
    public void addQuestionRows(int[] questionOrder) {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup mainLayout = findViewById(R.id.ar_list_lay);
        for (int i : questionOrder) {
            if (!answers.containsKey(i)) continue;

            // Both positions index into the question's answers: one for display, one for
            // comparison.
            int userAnswerPos = answers.get(i);
            StatisticsManager.Test.Question question = testResult.getQuestion(i);
            int correctAnswerPos = question.getCorrect();

            View view = inflater.inflate(R.layout.item_list_report, mainLayout, false);
            ((TextView) view.findViewById(R.id.ilr_tv_question)).setText(question.getText());
            ((TextView) view.findViewById(R.id.ilr_tv_user_ans)).setText(question.getAnswer(userAnswerPos));
            ((TextView) view.findViewById(R.id.ilr_tv_correct_ans)).setText(question.getAnswer(correctAnswerPos));

            TextView userAnswer = view.findViewById(R.id.ilr_tv_user_ans);
            ViewGroup.LayoutParams lp = userAnswer.getLayoutParams();
            // A correct row collapses the user-answer text to zero height and shows the green done
            // icon. A wrong row shows both answers with the red clear icon.
            if (userAnswerPos == correctAnswerPos) {
                view.findViewById(R.id.ilr_iv_state_icon).setBackgroundResource(R.drawable.view_oval_green);
                ((ImageView) view.findViewById(R.id.ilr_iv_state_icon)).setImageResource(R.mipmap.ic_done_white);
                lp.height = 0;
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.findViewById(R.id.ilr_iv_state_icon).setBackgroundResource(R.drawable.view_oval_red);
                ((ImageView) view.findViewById(R.id.ilr_iv_state_icon)).setImageResource(R.mipmap.ic_clear_white);
            }
            userAnswer.setLayoutParams(lp);
            mainLayout.addView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the other screens, Back here needs no confirmation. It starts a new list screen
        // and finishes this one.
        startActivity(new Intent(this, ListTestActivity.class));
        overridePendingTransition(R.anim.act_show_2big, R.anim.act_hide_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_btn_send_mail:
                showReportDialog();
                break;

            case R.id.ar_btn_to_test:
                onBackPressed();
                break;

            // Passes the test id under the same key QuestionActivity reads in CODE_INIT, then
            // finishes this report.
            case R.id.ar_btn_restart:
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("nameTest", testResult.getName());
                intent.putExtra("mIdTestDisplay", testId);
                startActivity(intent);
                overridePendingTransition(R.anim.act_show_2big, R.anim.act_hide_right);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.ar_btn_restart).setOnClickListener(this);
        findViewById(R.id.ar_btn_send_mail).setOnClickListener(this);
        findViewById(R.id.ar_btn_to_test).setOnClickListener(this);
        // The mail button is registered above but hidden here.
        findViewById(R.id.ar_btn_send_mail).setVisibility(View.GONE);

        answers = new HashMap<>();
        testId = "-1";
        int[] userAnswers = getIntent().getIntArrayExtra("mUserAns");
        int[] queueQuest = getIntent().getIntArrayExtra("queueQuest");

        // The arrays are paired by index, and the loop stops at the shorter one. queueQuest
        // [2,0,1] with userAnswers [1,3,0] gives {2→1, 0→3, 1→0}; a repeated index keeps its last
        // answer.
        for (int i = 0; userAnswers != null && i < userAnswers.length
                && queueQuest != null && i < queueQuest.length; i++) {
            answers.put(queueQuest[i], userAnswers[i]);
        }

        if (getIntent().getStringExtra("mIdTestDisplay") != null)
            testId = getIntent().getStringExtra("mIdTestDisplay");

        // Score and bar are filled only when an id arrived. A result of 7 with 10 questions
        // appends "7/10" to the label and sets progress to 70.
        if (!testId.equals("-1")) {
            testResult = testRepository.findTest(testId);
            int res = testResult.getResult();
            int num = testResult.getQuestionCount();
            // The label's existing layout text is kept, and the score is appended after a space.
            String name = ((TextView) findViewById(R.id.ar_tv)).getText().toString();
            ((TextView) findViewById(R.id.ar_tv)).setText(name + " " + res + "/" + num);
            ((ProgressBar) findViewById(R.id.ar_pb)).setProgress((int) (res * 100.0 / num));
        }

        // Rows need the test and the question order.
        if (testResult != null && queueQuest != null)
            addQuestionRows(queueQuest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu to default menu xml
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // actionBar title
        AppConstants.setActionBarTitle(this, testRepository.getName());
        return true;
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
