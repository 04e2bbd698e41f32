/*
 * Stores alerts in one SQLite table named "alerts" and reads them back as cursors. Every finder
 * returns the same seven columns, filtered by a message substring, by a list of teams, or by teams
 * whose alerts are not yet acknowledged. Rows are added with insertAlert and all marked
 * acknowledged with acknowledgeAll, each inside its own transaction. onCreate builds the table
 * when the database file is first opened. The ACKNOWLEDGED column, NULL until set to "Y", is the
 * state shared by the writers and findUnacknowledgedByTeams.
 */
package com.draririx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AlertDatabase extends SQLiteOpenHelper {

    public AlertDatabase(Context context) {
        // Opens the database file "afl" at schema version 1 with the default cursor factory; the
        // framework calls onCreate when that file has no schema yet.
        super(context, "afl", null, 1);
    }

    /**
     * The search text is bound as the only argument, wrapped in wildcards: "rain" becomes
     * "%rain%". An empty string gives "%%", which matches every row. SQLite's LIKE ignores case
     * for ASCII letters by default. Rows come newest DATE first, with ties broken by ROUNDYEAR.
     */
    public final Cursor findByMessage(String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("alerts",
                new String[]{"_id", "DATE", "TEAM", "MESSAGE", "SERVERUNIQUEID", "ROUNDYEAR", "EXPIRES"},
                "MESSAGE LIKE ?", new String[]{"%" + message + "%"}, null, null, "DATE DESC, ROUNDYEAR DESC");
    }

    public final Cursor findByTeams(String[] teams) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Builds a quoted, comma-separated list that is placed straight into the IN clause, e.g.
        // {"A", "B"} becomes 'A', 'B'. An empty array gives "TEAM IN ()", which SQLite accepts and
        // which matches no row.
        StringBuffer sqlTeams = new StringBuffer();

        // The flag puts the separator before every element except the first.
        boolean first = true;
        for (String str : teams) {
            if (first) {
                first = false;
            } else {
                sqlTeams.append(", ");
            }
            sqlTeams.append("'" + str + "'");
        }

        return db.query("alerts",
                new String[]{"_id", "DATE", "TEAM", "MESSAGE", "SERVERUNIQUEID", "ROUNDYEAR", "EXPIRES"},
                "TEAM IN (" + sqlTeams + ")", null, null, null, "DATE DESC, ROUNDYEAR DESC");
    }

    /**
     * Combines both filters: the team list is written into the SQL text, and the message is the
     * single bound ? argument with surrounding wildcards, so empty text keeps every alert of those
     * teams.
     */
    public final Cursor findByTeamsAndMessage(String[] teams, String message) {
        SQLiteDatabase db = this.getWritableDatabase();

        StringBuffer sqlTeams = new StringBuffer();

        boolean first = true;
        for (String str : teams) {
            if (first) {
                first = false;
            } else {
                sqlTeams.append(", ");
            }
            sqlTeams.append("'" + str + "'");
        }

        return db.query(
                "alerts",
                new String[]{"_id", "DATE", "TEAM", "MESSAGE", "SERVERUNIQUEID", "ROUNDYEAR", "EXPIRES"},
                "TEAM IN (" + sqlTeams + ") AND MESSAGE LIKE ?",
                new String[]{"%" + message + "%"},
                null,
                null,
                "DATE DESC, ROUNDYEAR DESC");
    }

    /**
     * A null where clause updates every row. The ContentValues capacity is only a sizing hint. If
     * the update throws, the trace is printed and endTransaction runs without a success mark, so
     * the change is rolled back.
     */
    public final void acknowledgeAll() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues alert = new ContentValues(3);
        alert.put("ACKNOWLEDGED", "Y");

        db.beginTransaction();
        try {
            db.update("alerts", alert, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts an Alert into the database.
     * @param date              - Date of the alert being posted
     * @param team              - Team of the alert
     * @param message           - Message of the alert
     * @param serverUniqueId    - Unique id of the alert on the server
     * @param roundYear         - Round and year of the alert in question
     * @param expires           - Date that the alert will expire
     * @param acknowledged      - Flag denoting if the alert has been acknowledged or not
     */
    public final void insertAlert(String date, String team, String message, String serverUniqueId, String roundYear, String expires, boolean acknowledged) {
        SQLiteDatabase db = this.getWritableDatabase();

        // alert
        ContentValues alert = new ContentValues(6);

        alert.put("DATE", date);
        alert.put("TEAM", team);
        alert.put("MESSAGE", message);
        alert.put("SERVERUNIQUEID", serverUniqueId);
        alert.put("ROUNDYEAR", roundYear);
        alert.put("EXPIRES", expires);

        // When the alert is not acknowledged, the column is left out, so the row stores NULL.
        // findUnacknowledgedByTeams depends on that NULL.
        if (acknowledged) {
            alert.put("ACKNOWLEDGED", "Y");
        }

        db.beginTransaction();
        try {
            // insert returns -1 instead of throwing on a constraint failure, such as a repeated
            // SERVERUNIQUEID hitting the UNIQUE column. The transaction then still commits, with
            // no row added.
            db.insert("alerts", null, alert);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Has no filter. Unlike the other finders it sorts by ROUNDYEAR before DATE.
     */
    public final Cursor findAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query("alerts",
                new String[]{"_id", "DATE", "TEAM", "MESSAGE", "SERVERUNIQUEID", "ROUNDYEAR", "EXPIRES"},
                null, null, null, null, "ROUNDYEAR DESC, DATE DESC");
    }

    /**
     * Returns only rows whose ACKNOWLEDGED is still NULL. After acknowledgeAll this is empty until
     * new alerts are inserted without the acknowledged flag.
     */
    public final Cursor findUnacknowledgedByTeams(String[] teams) {
        SQLiteDatabase db = this.getWritableDatabase();
        StringBuffer sqlTeams = new StringBuffer();

        boolean first = true;
        for (String str : teams) {
            if (first) {
                first = false;
            } else {
                sqlTeams.append(", ");
            }
            sqlTeams.append("'" + str + "'");
        }

        return db.query("alerts",
                new String[]{"_id", "DATE", "TEAM", "MESSAGE", "SERVERUNIQUEID", "ROUNDYEAR", "EXPIRES"},
                "ACKNOWLEDGED IS NULL AND TEAM IN (" + sqlTeams + ")", null, null, null, "DATE DESC, ROUNDYEAR DESC");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        System.out.println("onCreate() called");

        // Creating the table inside a transaction means a failure leaves no partial schema. The
        // exception is printed rather than rethrown, so the helper still counts the database as
        // created at version 1.
        db.beginTransaction();
        try {
            // alert
            db.execSQL(
                    "CREATE TABLE alerts("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "DATE TEXT NOT NULL, "
                    + "TEAM TEXT NOT NULL, "
                    + "MESSAGE TEXT NOT NULL, "
                    + "SERVERUNIQUEID TEXT NOT NULL UNIQUE, "
                    + "ROUNDYEAR TEXT NOT NULL, "
                    + "EXPIRES TEXT NOT NULL, "
                    + "ACKNOWLEDGED TEXT"
                    + ")"
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
