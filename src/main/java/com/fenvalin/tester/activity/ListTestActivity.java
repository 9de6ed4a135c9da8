/*
 * Lists the tests held by the shared StatisticsManager in a RecyclerView and opens
 * QuestionActivity for a tapped test. The adapter formats each row's result text, state icon and
 * progress bar from the list returned by getTests(). Every row view sends its clicks to the
 * activity's onClick, which turns the view back into an adapter position and reads the question
 * count and test id at that position from the repository. onStart rebinds all rows each time the
 * screen becomes visible, and both Back and the home button go through an exit dialog.
 */
package com.fenvalin.tester.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class ListTestActivity extends AppCompatActivity implements View.OnClickListener {

    // data
    public static StatisticsManager testRepository = StatisticsManager.getInstance();
    private TestListAdapter adapter;

    // list view
    private RecyclerView testsList;

    @Override
    public void onBackPressed() {
        // The activity finishes only when the dialog reports a click on the view with id de_yes;
        // any other id leaves it running.
        AppConstants.showExitDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.de_yes) finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // The listener sits on whole item views (see createHolder), so this maps the tapped row to
        // its index. The same index is then used for repository lookups, so the adapter's list and
        // the repository must keep the same order.
        int adapterPosition = testsList.getChildAdapterPosition(view);
        int numberOfQuestions = testRepository.getQuestionCountAt(adapterPosition);
        String testId = testRepository.getTestIdAt(adapterPosition);
        // A test with zero questions shows a toast instead of opening.
        if (numberOfQuestions != 0) {
            Intent intent = new Intent(this, QuestionActivity.class);
            // QuestionActivity reads this key in its CODE_INIT step to find the test to run.
            intent.putExtra("mIdTestDisplay", testId);
            startActivity(intent);
            overridePendingTransition(R.anim.act_show_left, R.anim.act_hide_2small);
        } else {
            CommonUtils.ToastHelper.showToast(this, getString(R.string.toast_empty_test), Gravity.CENTER);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Every bind reads from the list returned here.
        adapter = new TestListAdapter(testRepository.getTests());
        testsList = findViewById(R.id.alt_list_tests);
        // This tells RecyclerView that changes to the adapter's content do not change the list's
        // own size.
        testsList.setHasFixedSize(true);
        testsList.setItemAnimator(new DefaultItemAnimator());
        testsList.setLayoutManager(new LinearLayoutManager(this));
        testsList.setAdapter(adapter);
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

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinding on every start lets results saved by other screens appear when the list is
        // shown again.
        adapter.notifyDataSetChanged();
    }

    public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder> {

        private List<StatisticsManager.Test> tests;

        public TestListAdapter(List<StatisticsManager.Test> tests) {
            this.tests = tests;
        }

        @Override
        public int getItemCount() {
            return tests.size();
        }

        @Override
        public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TestViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Worked case: result 7 of 10 gives "… 7/10", a green icon and progress 70. Result -1 of
         * 10 gives "… 0/10", a gray icon and progress 0.
         */
        public void bindItem(final TestViewHolder holder, final int position) {

            StatisticsManager.Test test = tests.get(position);
            // item info
            Integer testResult = test.getResult();
            Integer numberOfQuestions = test.getQuestionCount();
            String testPassDate = test.getDate();

            // format
            String resultStr = getString(R.string.label_result) + " " + (testResult > 0 ? testResult : new Integer(0)).toString()
                    + "/" + numberOfQuestions.toString();
            // Only a result of exactly -1 picks the gray oval; 0 and positive values show green.
            int backgroundColor = testResult == -1 ? R.drawable.view_oval_gray : R.drawable.view_oval_green;
            // Multiplying by 100.0 keeps the division in floating point, so 7 of 10 yields 70
            // rather than 0. Results of 0 or less give 0.
            int progress = testResult > 0 ? (int) (testResult * 100.0 / numberOfQuestions) : 0;

            // item views
            holder.nameText.setText(tests.get(position).getName());
            holder.dateText.setText(testPassDate);
            holder.stateIcon.setImageResource(backgroundColor);
            holder.resultText.setText(resultStr);

            // a test without a pass date shows an empty progress bar
            if (progress < 0 || numberOfQuestions <= 0 || test.getDate().length() == 0) {
                holder.progressBar.setProgress(0);
                holder.progressBar.setSecondaryProgress(100);
            } else {
                holder.progressBar.setProgress(progress);
                holder.progressBar.setSecondaryProgress(0);
            }
        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the view itself. The
         * click listener is the enclosing activity.
         */
        public TestViewHolder createHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_test, parent, false);
            itemView.setOnClickListener(ListTestActivity.this);
            return new TestViewHolder(itemView);
        }

        /**
         * Looks up the five child views once per inflated row, so bindItem can set them without
         * searching again.
         */
        class TestViewHolder extends RecyclerView.ViewHolder {

            // item views
            private TextView nameText;
            private TextView dateText;
            private TextView resultText;
            private ImageView stateIcon;
            private ProgressBar progressBar;

            public TestViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.ilt_tv_test_name);
                stateIcon = itemView.findViewById(R.id.ilt_iv_state_back);
                dateText = itemView.findViewById(R.id.ilt_tv_result_date);
                resultText = itemView.findViewById(R.id.ilt_tv_result_test);
                progressBar = itemView.findViewById(R.id.ilt_pb);
            }
        }
    }
}
