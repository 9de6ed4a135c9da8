/*
 * Checks the app's start. The splash shows a loading bar and a label in a non-default typeface;
 * once the data loads and a delay passes, a new user gets the name dialog and a known user goes to
 * the list. The name dialog refuses an empty name, saves a given one to the external file and
 * opens the list. Leaving the splash early opens nothing.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvalin.tester.activity.ListTestActivity;
import com.fenvalin.tester.host.Host;
import com.fenvalin.tester.statistics.AppConstants;
import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.util.CommonUtils;

import org.junit.Test;

/** Jobs 1 and 2: the start, and a new user's name. */
public class StartTest extends AppTest {

    @Test
    public void newUserGetsTheNameDialogOnceLoadedAndDelayed() {
        Activity splash = Host.launchApp();
        TextView label = splash.findViewById(R.id.as_splash_label);
        assertNotEquals(Typeface.DEFAULT, label.getTypeface());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.as_pb_loading).getVisibility());
        // Before finishSplash waits for the load, 1.9 seconds of looper time bring no dialog yet.
        Host.idle(1900);
        assertNull(latestDialog());

        Host.finishSplash();
        assertEquals(3, StatisticsManager.getInstance().getTestCount());
        assertTrue(latestDialog().isShowing());
        // A new user gets only the dialog; no screen starts until a name is given.
        assertNull(Host.next());
    }

    @Test
    public void knownUserGoesToTheList() {
        ListTestActivity list = startAs("Ann", "");

        assertNull(latestDialog());
        assertEquals("Ann", list.getSupportActionBar().getTitle());
    }

    @Test
    public void nameDialogRejectsAnEmptyNameAndSavesAGivenOne() {
        Host.start();
        Dialog dialog = latestDialog();
        TextInputLayout layout = dialog.findViewById(R.id.dnu_input_layout);
        EditText input = dialog.findViewById(R.id.dnu_et_name);
        View ok = dialog.findViewById(android.R.id.button1);

        ok.performClick();
        // The positive button with an empty field sets an error on the input layout and keeps the
        // dialog open.
        assertEquals(App.getAppContext().getString(R.string.splash_login_error), layout.getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(Host.next());

        input.setText("Bob");
        // Typing clears the error at once, before the button is pressed again.
        assertNull(layout.getError());
        ok.performClick();
        assertFalse(dialog.isShowing());
        // A new user's name goes to the external statistics file, the one MigrationTest later sees
        // moved.
        assertTrue(CommonUtils.FileHelper.readFile(AppConstants.externalStatisticsPath).contains("name=\"Bob\""));
        assertEquals("Bob", ((ListTestActivity) Host.next()).getSupportActionBar().getTitle());
    }

    @Test
    public void leavingTheSplashBeforeItEndsOpensNothing() {
        saveUser("Ann", "");
        Activity splash = Host.launchApp();
        // Back during the splash finishes it, so when the load and delay end no screen is started.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        Host.finishSplash();
        assertNull(Host.next());
    }
}
