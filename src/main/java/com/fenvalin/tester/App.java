/*
 * Application subclass that, at process start, keeps a static reference to itself for code without
 * a Context and applies a locale to the base context, recording in a static flag which branch ran.
 */
package com.fenvalin.tester;

import android.app.Application;
import android.content.Context;

import com.fenvalin.tester.util.CommonUtils;

import java.util.Locale;

public class App extends Application {
    private static Context context;
    private static boolean emptyLanguage = false;

    public static boolean isLanguageEmpty() {
        return emptyLanguage;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that AppConstants' static fields, which read getAppContext, see a
        // non-null context.
        context = this;

        String language = Locale.getDefault().getLanguage();

        if (CommonUtils.Base64Helper.isNotEmpty(language) && language.equals("")) {
            CommonUtils.setLocale(this.getBaseContext(), "");
            emptyLanguage = true;
        } else {
            CommonUtils.setLocale(this.getBaseContext(), "");
        }
    }
}
