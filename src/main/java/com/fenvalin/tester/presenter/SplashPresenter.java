/*
 * Runs the initial data load for the splash screen on a background AsyncTask and reports
 * completion back to it. Completion sets the static loaded flag, which the splash checks after its
 * delay. If the delay has already passed, the task calls hideLoadingAndProceed itself. Tests and
 * statistics are loaded only while the shared store holds no tests, so later loads in the same
 * process go straight to completion.
 */
package com.fenvalin.tester.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvalin.tester.App;
import com.fenvalin.tester.R;
import com.fenvalin.tester.activity.SplashActivity;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.util.CommonUtils;
import com.fenvalin.tester.util.StatisticPath;

public class SplashPresenter {
    /**
     * Static, so it stays true for later presenters in the same process.
     */
    public static boolean loaded = false;
    public static StatisticsManager dataStore = StatisticsManager.getInstance();

    private SplashActivity activity;
    private LoadTask loadTask = null;

    public SplashPresenter(final SplashActivity activity) {
        this.activity = activity;
        // An AsyncTask instance runs only once, so a second call to load on this presenter would
        // throw IllegalStateException.
        loadTask = new LoadTask();
    }

    public void load() {
        loadTask.execute();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Asynchronous data load task.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            loadData();

            return null;
        }

        protected Void loadData(final Void... params) {
            Log.d("SplashPresenter", "Loading started");

            // A test count of zero means nothing has been loaded into the store yet in this
            // process.
            if (dataStore.getTestCount() == 0) {
                // The test resource is chosen by whether the app language is empty.
                int testsResourceId = App.isLanguageEmpty() ? R.raw.tests_ru : R.raw.tests_en;
                dataStore.loadTests(testsResourceId, true, this);
                AppConstants.migrateStatistics();

                String directoryPath = AppConstants.dataDir;
                String filePath = AppConstants.statisticsPath;
                // The preference defaults to true, so unless it was set to false the external
                // directory and file are used.
                if (StatisticPath.isUseOldStatisticPath()) {
                    directoryPath = AppConstants.externalDir;
                    filePath = AppConstants.externalStatisticsPath;
                }
                if (CommonUtils.FileHelper.createDir(directoryPath)) {
                    Log.i("SplashPresenter", "could not create dir " + directoryPath);
                }
                // Runs after loadTests and migrateStatistics in this same pass.
                dataStore.loadStatistics(filePath);
            }

            Log.d("SplashPresenter", "Loading finished");
            return null;
        }

        public void reportProgress() {
            onProgressUpdate();
        }

        @Override
        protected void onPostExecute(final Void v) {
            super.onPostExecute(v);
            // onPostExecute runs on the main thread. Setting the flag before checking the splash
            // flag pairs with the splash runnable's check-then-set, so exactly one side proceeds.
            loaded = true;
            if (SplashActivity.isSplashShown())
                activity.hideLoadingAndProceed();
        }
    }

}
