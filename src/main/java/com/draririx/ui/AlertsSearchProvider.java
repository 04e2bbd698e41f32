/*
 * Filter provider for the list that is not limited to teams: it re-queries the database by message
 * text.
 */
package com.draririx.ui;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class AlertsSearchProvider implements FilterQueryProvider {

    private AlertsFragment fragment;

    AlertsSearchProvider(AlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        // Ignores constraint and reads the search field instead, trimmed: "  rain " searches
        // "%rain%", and blank text matches every alert.
        return this.fragment.database.findByMessage(this.fragment.searchField.getText().toString().trim());
    }
}
