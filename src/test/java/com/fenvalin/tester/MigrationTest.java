/*
 * Checks that results written to the external folder on a first run move to the data folder on the
 * next start. The name, score and date must survive the move, and only that folder is removed. A
 * missing statistics file leaves the user without a name.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.host.Host;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.util.CommonUtils;
import com.fenvalin.tester.util.StatisticPath;

import org.junit.Test;

import java.io.File;

/** Job 8: results kept across launches. */
public class MigrationTest extends AppTest {

    @Test
    public void theNextStartMovesTheResultsToTheDataFolderAndReadsThemBack() throws Exception {
        Host.start();
        ((EditText) latestDialog().findViewById(R.id.dnu_et_name)).setText("Ann");
        // button1 is the dialog's positive button, which saves the name and opens the list.
        latestDialog().findViewById(android.R.id.button1).performClick();
        // One wrong answer of three on plurals leaves 2/3 to carry across the restart.
        takeTest((ListTestActivity) Host.next(), 2, 1);
        String date = StatisticsManager.getInstance().findTest("plurals").getDate();
        assertTrue(new File(AppConstants.externalStatisticsPath).exists());
        assertTrue(StatisticPath.isUseOldStatisticPath());
        // A file beside the external folder shows that the move deletes only that folder and not
        // its parent's other files.
        File other = new File(new File(AppConstants.externalDir).getParentFile(), "other.txt");
        CommonUtils.FileHelper.writeFile(other.getPath(), "kept", App.getAppContext());

        // Only statics are reset here and not files, so the second start sees the first run's
        // results as a relaunched app would.
        newProcess();
        Host.start();
        ListTestActivity list = (ListTestActivity) Host.next();

        assertEquals("Ann", list.getSupportActionBar().getTitle());
        assertEquals("Result: 2/3", text(row(list, 2), R.id.ilt_tv_result_test));
        assertEquals(date, text(row(list, 2), R.id.ilt_tv_result_date));
        assertTrue(new File(AppConstants.statisticsPath).exists());
        assertFalse(new File(AppConstants.externalDir).exists());
        assertTrue(other.exists());
        assertFalse(StatisticPath.isUseOldStatisticPath());
    }

    @Test
    public void aMissingStatisticsFileLeavesTheUserUnnamed() {
        StatisticsManager statistics = StatisticsManager.getInstance();
        // Loading from a path where no file exists leaves the manager without a name and raises
        // nothing.
        statistics.loadStatistics(AppConstants.statisticsPath);
        assertFalse(statistics.hasName());
    }
}
