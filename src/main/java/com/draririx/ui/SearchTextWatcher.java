/*
 * Text watcher that hands every change in the search field to the adapter's filter. The filter
 * runs its query off the UI thread and then swaps the list's cursor.
 */
package com.draririx.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.draririx.adapter.AlertCursorAdapter;

final class SearchTextWatcher implements TextWatcher {

    private AlertCursorAdapter adapter;

    SearchTextWatcher(AlertCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {
        // Only this callback acts. s is passed as the constraint, but both query providers read
        // the search field's text instead.
        adapter.getFilter().filter(s);
    }

}
