/*
 * Shows the splash screen, starts the data load, and once both the load and a two-second delay
 * have ended, fades out the spinner and moves on. A user with no stored name first gets a
 * non-cancelable name dialog, and its OK saves the name and statistics. A known user goes straight
 * to the test list. The static sSplashShown flag and the presenter's loaded flag together make
 * whichever of the delay and the load ends second call hideLoadingAndProceed. Each route to the
 * list finishes this activity.
 */
package com.fenvalin.tester.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.fenvalin.tester.R;
import com.fenvalin.tester.presenter.SplashPresenter;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.util.CommonUtils;
import com.fenvalin.tester.util.OnAnimationEndListener;
import com.fenvalin.tester.util.TextWatcherAdapter;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so it keeps its value for the whole process. It is set on the main thread once the
     * splash delay has elapsed, and the presenter's load task reads it when it completes.
     */
    private static boolean sSplashShown = false;

    private SplashPresenter presenter;
    /**
     * Singleton store used here for the user's name and for saving statistics.
     */
    private StatisticsManager userStore;

    public static boolean isSplashShown() {
        return sSplashShown;
    }

    /**
     * Start loading data.
     */
    private void scheduleLoad() {
        // The load runs in the background while the delay counts down. Both callbacks run on the
        // main thread, so the two checks cannot interleave. Example: a load finishing at 1.2 s is
        // picked up by the runnable at 2 s, while one finishing at 3.5 s proceeds from the task's
        // own completion.
        presenter.load();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isLoaded())
                    hideLoadingAndProceed();

                // splash delay has passed - a load that finishes later
                // hides loading and proceeds by itself.
                sSplashShown = true;
            }
        }, 2000);
    }

    public void hideLoadingAndProceed() {
        // hide loading spinner
        final View loadingView = findViewById(R.id.as_pb_loading);
        // If the layout has no spinner view, or the user has left the splash, nothing proceeds:
        // neither the list nor the name dialog opens.
        if (loadingView == null || isFinishing()) {
            return;
        }

        // Read once, before the animation starts, so the end callback and the dialog check below
        // act on the same answer.
        final boolean newUserFlag = !userStore.hasName();

        final Animation fadeOut = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_out_200);
        fadeOut.setAnimationListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                loadingView.setVisibility(View.GONE);

                // a known user goes straight to the list
                if (!newUserFlag)
                    openListActivity();
            }
        });
        loadingView.startAnimation(fadeOut);

        // The dialog opens at once, while the spinner is still fading, not from the animation end
        // callback.
        if (newUserFlag)
            showNewUserDialog();

    }

    public void showNewUserDialog() {
        // query new user info
        final View dialogView = LayoutInflater.from(SplashActivity.this).inflate(
                R.layout.dialog_new_user, null);
        final EditText nameInput = dialogView.findViewById(R.id.dnu_et_name);
        final TextInputLayout inputLayout = dialogView.findViewById(R.id.dnu_input_layout);

        // Any edit clears an earlier empty-name error.
        nameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable text) {
                inputLayout.setError(null);
            }
        });

        // Non-cancelable, so back or an outside tap cannot dismiss it without a name. The positive
        // button gets a null listener here and its real one after show.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok), null)
                .create();

        // getButton returns the button only after show. A listener set this way replaces the
        // default auto-dismiss, so an empty name keeps the dialog open with an error.
        dialog.show();

        // positive button
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string fails; a name made of spaces is accepted.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    inputLayout.setError(getString(R.string.splash_login_error));
                } else {
                    // The name is stored and statistics written before the activity finishes.
                    userStore.setName(nameInput.getText().toString());
                    userStore.saveStatistics(SplashActivity.this);
                    openListActivity();
                    dialog.dismiss();
                }
            }
        });
    }

    public void openListActivity() {
        Intent intent = new Intent(SplashActivity.this, ListTestActivity.class);
        startActivity(intent);

        // Must come after startActivity to apply the fade to this transition; finish then removes
        // the splash from the back stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Created before scheduleLoad, which uses it.
        presenter = new SplashPresenter(this);
        userStore = StatisticsManager.getInstance();

        // The label lookup needs the content view set just above.
        CommonUtils.FontHelper.setFontForTextView("fonts/BadScript-Regular.ttf",
                R.id.as_splash_label, this);

        scheduleLoad();
    }
}
