/*
 * Builds and shows a cancelable about dialog in the app's alert style, with a layout resource as
 * its body and a single positive button that only closes it.
 */
package com.fenvalin.tester;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class AboutDialog {
    public static void showAboutDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
            builder.setCancelable(true);
            builder.setTitle("Example Apps Ltd.");
            builder.setView(R.layout.deversed_dialog_about);
            builder.setPositiveButton("", null);
            builder.show();
    }
}
