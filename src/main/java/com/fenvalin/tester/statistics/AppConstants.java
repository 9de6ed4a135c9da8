/*
 * Holds storage paths for the statistics file, plus small UI helpers that activities share. The
 * path fields are computed once, when the class loads, from App's static context, so App.onCreate
 * must have run before this class is first touched. migrateStatistics moves the file from the
 * external tester folder into the app data directory, guarded by a persisted flag from
 * StatisticPath. showExitDialog and setActionBarTitle set up a dialog and the action bar for a
 * given activity.
 */
package com.fenvalin.tester.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.fenvalin.tester.App;
import com.fenvalin.tester.R;
import com.fenvalin.tester.util.CommonUtils;
import com.fenvalin.tester.util.StatisticPath;

import java.io.File;

public class AppConstants {
    public static final String dataDir = CommonUtils.FileHelper.getExternalDataDir(App.getAppContext());
    public static final String statisticsPath = dataDir + "statistics.xml";
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tester/";
    public static final String externalStatisticsPath = externalDir + "statistics.xml";

    public static void migrateStatistics() {
        if (StatisticPath.isUseOldStatisticPath()) {
            File statisticsFile = new File(statisticsPath);

            // Migration counts as done only if the copy reports success and the target file
            // exists. On failure the flag stays set and the external folder is kept, so the next
            // call tries again.
            if (CommonUtils.FileHelper.copyFile(externalStatisticsPath, statisticsPath, App.getAppContext()) && statisticsFile.exists()) {
                StatisticPath.setUseOldStatisticPath(false);
                CommonUtils.FileHelper.deleteFile(externalDir);
                Log.d("consts", "Successful migration to "+statisticsPath);
            } else {
                Log.d("consts", "Failed migration to "+statisticsPath);
            }
        }
    }

    public static void showExitDialog(Activity activity, final View.OnClickListener listener) {
        // A null activity shows nothing and never calls the listener.
        if (activity != null) {

            final Dialog exitDialog = new Dialog(activity, R.style.Theme_FadeDialog);
            exitDialog.setContentView(R.layout.dialog_exit);

            exitDialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_DialogAnim_fade;

            // Both buttons share this listener, which forwards the clicked view before dismissing.
            // The caller tells yes from no by that view's id.
            View.OnClickListener customClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    exitDialog.dismiss();
                }
            };

            exitDialog.show();
            exitDialog.findViewById(R.id.de_yes).setOnClickListener(customClickListener);
            exitDialog.findViewById(R.id.de_no).setOnClickListener(customClickListener);
        }
    }

    public static void setActionBarTitle(android.support.v7.app.AppCompatActivity activity, String title) {
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
