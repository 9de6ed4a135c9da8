package com.fenvalin.tester;

import android.content.Context;
import android.support.v7.a.c;

public class AboutDialog {
    public static void showAboutDialog(Context context) {
            c.a builder = new c.a(context, R.style.AlertDialog);
            builder.a(true);
            builder.a("Example Apps Ltd.");
            builder.a(R.layout.deversed_dialog_about);
            builder.a("", null);
            builder.c();
    }
}
