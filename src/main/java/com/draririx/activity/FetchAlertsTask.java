/*
 * Downloads the alert feed over HTTPS on a background thread and stores each alert in the
 * AlertDatabase passed to execute. doInBackground hands that array to fetchAlerts, which opens the
 * connection, passes the stream to parseAlerts, and then disconnects and closes the database.
 * parseAlerts walks the Gson-decoded Response from seasons to rounds to alert arrays. It rewrites
 * each alert's round label and team before inserting it, with dates formatted by the launcher's
 * shared dateFormat.
 */
package com.draririx.activity;

import android.os.AsyncTask;

import com.draririx.database.AlertDatabase;
import com.draririx.model.Alert;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public final class FetchAlertsTask extends AsyncTask {
    private LaunchActivity launcher;

    public FetchAlertsTask(LaunchActivity launcher) {
        super();
        this.launcher = launcher;
    }

    /**
     * Uses only the first database given. It is closed in the finally block whether the download
     * and parse succeed or fail, so the caller must not use it again.
     */
    private Void fetchAlerts(AlertDatabase... databases) {
        AlertDatabase database = databases[0];
        HttpURLConnection urlConnection = null;
        try {
            URL aflEndPoint = new URL("https://alerts-feed.example/activities");
            urlConnection = (HttpURLConnection) aflEndPoint.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            parseAlerts(in, database);
        } catch (Exception x) {
            // Any failure here, network or parsing, is only logged. The task still returns null.
            x.printStackTrace();

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
        return null;
    }

    private void parseAlerts(InputStream in, AlertDatabase database) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(in, "UTF-8");

            // Feed dates end in 'Z', read by X as the UTC zone. The stored strings are reformatted
            // with launcher.dateFormat, whose Z is a numeric zone offset. The whole feed is parsed
            // before any insert, so a malformed feed stores nothing.
            final LaunchActivity.Response response = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").create()
                    .fromJson(reader, LaunchActivity.Response.class);

            Map<String, Map<String, LaunchActivity.Season>> data = response.getData();
            // A feed without data, or without a seasons entry, inserts nothing.
            if (data != null) {

                Map<String, LaunchActivity.Season> seasons = data.get("seasons");

                if (seasons != null) {
                    for (String season : seasons.keySet()) {

                        Map<String, Alert[]> rounds = seasons.get(season).getRounds();

                        for (String round : rounds.keySet()) {
                            Alert[] alerts = rounds.get(round);
                            for (Alert alert : alerts) {
                                String round_num = alert.getRound();
                                // Left-pads the round to two digits: "7" gives "007".substring(1)
                                // = "07", so " ROUND 07". Longer numbers are kept whole: "123"
                                // gives "00123".substring(2) = "123".
                                alert.setRoundYear(" ROUND " + ("00" + round_num).substring(Math.min(round_num.length(), 2)));

                                // Turns a full team name into its key by position in the parallel
                                // arrays. For example, "Hawthorn FC" at index 9 becomes
                                // "hawthorn". Names not found in TEAM_NAMES are stored unchanged.
                                int indexOfTeam = Arrays.asList(MainActivity.TEAM_NAMES).indexOf(alert.getTeam());
                                if (indexOfTeam >= 0) {
                                    alert.setTeam(MainActivity.TEAM_KEYS[indexOfTeam]);
                                }

                                // AlertCursorAdapter.parseAlert reads these date strings back with
                                // the same pattern, so the two patterns must stay equal.
                                database.insertAlert(launcher.dateFormat.format(alert.getAlertDate()),
                                        alert.getTeam(), alert.getMessage(), alert.get_id(), alert.getRoundYear(), launcher.dateFormat.format(alert.getExpires()), true);

                            }
                        }

                    }
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * execute(new AlertDatabase[]{database}) passes that array itself as the varargs array, so
     * this cast succeeds. A plain Object[] argument would throw ClassCastException.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchAlerts((AlertDatabase[]) params);
    }
}
