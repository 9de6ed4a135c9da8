/*
 * Lets a listener react only to finished edits: the before and on callbacks have empty bodies, so
 * a subclass supplies afterTextChanged alone.
 */
package com.fenvalin.tester.util;

import android.text.TextWatcher;

/**
 * Simplified text change listener.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    /**
     * Subclasses implement only afterTextChanged; the before and on events are ignored.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing
    }
}
