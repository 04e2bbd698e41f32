/*
 * Filter provider for the team-limited alert list. It re-queries the fragment's teams with the
 * current search text.
 */
package com.draririx.ui;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class TeamsSearchProvider implements FilterQueryProvider {

    private AlertsFragment fragment;

    TeamsSearchProvider(AlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Cursor runQuery(CharSequence constraint) {
        // Ignores constraint, reads the trimmed search field, and passes the fragment's team array
        // as it is set at query time.
        return this.fragment.database.findByTeamsAndMessage(this.fragment.teams, this.fragment.searchField.getText().toString().trim());
    }

}
