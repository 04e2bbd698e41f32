/*
 * Checks the AlertDatabase finders and the AlertCursorAdapter helpers. The data is five alerts
 * stored before each test, two acknowledged and three not, spread over two years and three rounds.
 * Ids are read from column 4.
 */
package com.draririx.database;

import com.draririx.App;
import com.draririx.R;
import com.draririx.activity.MainActivity;
import com.draririx.adapter.AlertCursorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** The stored alerts as the lists read them: finders, header ids and flags. */
@RunWith(RobolectricTestRunner.class)
public class AlertDatabaseTest {
    private AlertDatabase database;

    @Before
    public void storeAlerts() {
        App.insert("richmond", "Captain out late", "r1", "01", "2015-04-03T12:00:00.000+0000", true);
        App.insert("sydney", "Late change", "s2", "02", "2015-04-10T12:00:00.000+0000", false);
        App.insert("gold_coast", "Match moved", "g2", "02", "2015-04-11T12:00:00.000+0000", false);
        App.insert("melbourne", "New coach", "m2", "02", "2016-04-11T12:00:00.000+0000", false);
        App.insert("geelong", "Tickets on sale", "e7", "07", "2015-01-10T12:00:00.000+0000", true);
        database = new AlertDatabase(App.app());
    }

    @Test
    public void findersMatchTeamsAndMessagesInTheirOrder() {
        // gold_coast's alert is newer than sydney's in the same round, so it comes first whatever
        // order the teams are given in.
        assertEquals(Arrays.asList("g2", "s2"), App.column(database.findByTeams(new String[]{"sydney", "gold_coast"}), 4));
        assertEquals(Collections.emptyList(), App.column(database.findByTeams(new String[0]), 4));
        // Message matching ignores case: LATE finds both "Late change" and "Captain out late".
        assertEquals(Arrays.asList("s2", "r1"), App.column(database.findByMessage("LATE"), 4));
        assertEquals(Collections.singletonList("r1"), App.column(database.findByTeamsAndMessage(new String[]{"richmond", "gold_coast"}, "late"), 4));
        // Only sydney's alert is both unacknowledged and among the given teams; richmond's is
        // acknowledged.
        assertEquals(Collections.singletonList("s2"), App.column(database.findUnacknowledgedByTeams(new String[]{"sydney", "richmond"}), 4));
        // The round 07 alert comes first although it has the earliest date, so rows are ordered by
        // round, highest first, then by newest date within a round.
        assertEquals(Arrays.asList("e7", "m2", "g2", "s2", "r1"), App.column(database.findAll(), 4));
    }

    @Test
    public void aHeaderJoinsTheRowsOfOneYearAndRound() {
        AlertCursorAdapter adapter = new AlertCursorAdapter(App.app(), database.findByTeams(new String[]{"sydney", "gold_coast", "melbourne"}));
        // Rows of round 02 in different years get different header ids, while the two 2015 rows
        // share one; this is what groups them under one header.
        assertEquals(2016 + 200, adapter.getHeaderId(0));
        assertEquals(2015 + 200, adapter.getHeaderId(1));
        assertEquals(2015 + 200, adapter.getHeaderId(2));
    }

    @Test
    public void everyTeamHasItsOwnFlag() {
        Set<Integer> flags = new HashSet<Integer>();
        for (String team : MainActivity.TEAM_KEYS) {
            flags.add(AlertCursorAdapter.getTeamFlag(team));
        }
        assertEquals(MainActivity.TEAM_KEYS.length, flags.size());
        assertEquals(R.drawable.team_richmond, AlertCursorAdapter.getTeamFlag("RICHMOND"));
        // Team names match regardless of case, and an unknown name falls back to the team_carlton
        // flag instead of failing.
        assertEquals(R.drawable.team_carlton, AlertCursorAdapter.getTeamFlag("nowhere"));
    }
}
