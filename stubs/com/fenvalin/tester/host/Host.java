package com.fenvalin.tester.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.fenvalin.tester.presenter.SplashPresenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Stand-in for the host's part of a start: Robolectric is this app's host, and its package
 * manager reports no signing certificate, while an installed APK always has one. This registers
 * one stand-in certificate for the app, then launches the activity that the manifest names as the
 * launcher, as the launcher does, and follows the screens that the app starts.
 */
public final class Host {
    /** The stand-in signing certificate. */
    public static final Signature CERTIFICATE =
            new Signature("com.fenvalin.tester host certificate".getBytes(StandardCharsets.US_ASCII));

    private Host() {
    }

    public static void registerCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{CERTIFICATE};
    }

    /** Starts the app and lets the splash finish. */
    public static Activity start() {
        Activity splash = launchApp();
        finishSplash();
        return splash;
    }

    /** Registers the certificate and launches the launcher activity. */
    public static Activity launchApp() {
        registerCertificate();
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits for the splash's data load, then lets its delay and fade run. */
    public static void finishSplash() {
        long end = System.currentTimeMillis() + 20000;
        while (!SplashPresenter.loaded && System.currentTimeMillis() < end) {
            idle(0);
            Thread.yield();
        }
        idle(2500);
    }

    /** Creates, starts and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity that the app started last, or returns null when it started none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
