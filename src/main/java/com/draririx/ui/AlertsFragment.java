/*
 * Screen listing stored alerts, with a search field and a settings button. If setTeams was not
 * called, the list starts from every alert and searches by message alone. Otherwise it starts from
 * those teams' alerts and searches within them. Each keystroke runs the adapter's filter, whose
 * query provider reads this fragment's database, teams and searchField fields, so those stay
 * package-visible. The database helper made in onCreateView is closed in onDestroyView.
 */
package com.draririx.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.draririx.R;
import com.draririx.adapter.AlertCursorAdapter;
import com.draririx.activity.MainActivity;
import com.draririx.database.AlertDatabase;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class AlertsFragment extends Fragment {

    MainActivity mainActivity;
    EditText searchField;
    String[] teams;
    AlertDatabase database;
    private Button settingsButton;
    private Typeface typeface;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();

        View fragment = inflater.inflate(R.layout.alerts_fragment, container, false);

        StickyListHeadersListView list = (StickyListHeadersListView) fragment.findViewById(R.id.alerts_list);
        searchField = (EditText) fragment.findViewById(R.id.search);

        database = new AlertDatabase(mainActivity);

        AlertCursorAdapter adapter;
        try {
            // teams must be set through setTeams before the view is created to take effect here;
            // null means no team filter.
            if (this.teams == null) {
                Cursor cursor = database.findAll();
                adapter = new AlertCursorAdapter(mainActivity, cursor);
                adapter.setFilterQueryProvider(new AlertsSearchProvider(this));
                list.setAdapter(adapter);
            } else {
                Cursor cursor = database.findByTeams(this.teams);
                adapter = new AlertCursorAdapter(mainActivity, cursor);
                adapter.setFilterQueryProvider(new TeamsSearchProvider(this));
                list.setAdapter(adapter);
            }

            // The watcher is attached only when the first query worked. On an SQLiteException the
            // trace is printed, the list has no adapter and typing does nothing, but the settings
            // button is still wired.
            searchField.addTextChangedListener(new SearchTextWatcher(adapter));
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
        }

        settingsButton = (Button) fragment.findViewById(R.id.button_settings);
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        return fragment;
    }

    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public final void setTeams(String[] teams) {
        this.teams = teams;
    }

    @Override
    public final void onDestroyView() {
        // Closes the helper opened in onCreateView. A new one is made each time the view is
        // rebuilt.
        database.close();
        super.onDestroyView();
    }
}
