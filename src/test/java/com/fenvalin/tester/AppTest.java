package com.fenvalin.tester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.activity.ReportActivity;
import com.fenvalin.tester.activity.SplashActivity;
import com.fenvalin.tester.host.Host;
import com.fenvalin.tester.presenter.SplashPresenter;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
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
    public void newProcess() throws Exception {
        Host.registerCertificate();
        setStatic(StatisticsManager.class, "stat", null);
        setStatic(SplashActivity.class, "sSplashShown", false);
        SplashPresenter.loaded = false;
        SplashPresenter.dataStore = ListTestActivity.testRepository = ReportActivity.testRepository = StatisticsManager.getInstance();
        CommonUtils.FileHelper.deleteFile(AppConstants.dataDir);
        CommonUtils.FileHelper.deleteFile(AppConstants.externalDir);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the app as a known user and returns the test list it opens. */
    protected static ListTestActivity startAs(String name) {
        CommonUtils.FileHelper.writeFile(AppConstants.externalStatisticsPath,
                "<statistic name=\"" + name + "\"></statistic>", App.getAppContext());
        Host.start();
        return (ListTestActivity) Host.next();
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
        Host.idle(1000);
    }

    protected static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        Host.idle(0);
    }
}
