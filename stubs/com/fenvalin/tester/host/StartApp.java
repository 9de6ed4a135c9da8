package com.fenvalin.tester.host;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The start: launches the app under Robolectric from its launcher activity and prints the screen
 * that opened. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity activity = Host.start();
        Activity next = Host.next();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Started " + activity.getClass().getSimpleName() + ", now showing "
                + (next != null ? next.getClass().getSimpleName() + ":\n" + ShadowView.innerText(next.getWindow().getDecorView())
                : dialog != null && dialog.isShowing() ? "the name dialog" : "the splash"));
    }
}
