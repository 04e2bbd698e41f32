/*
 * Binds alert rows from a database cursor to list items and groups them under sticky headers by
 * year and round. bindView reads the team key and message by column index. getHeaderId and
 * getHeaderView use parseAlert to rebuild an Alert from the row at a position, parsing the date
 * columns with the pattern LaunchActivity.dateFormat writes. getTeamFlag maps a team key to its
 * flag drawable.
 */
package com.draririx.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.draririx.R;
import com.draririx.model.Alert;
import com.draririx.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public final class AlertCursorAdapter extends CursorAdapter implements Filterable,StickyListHeadersAdapter {
    private final Context context;
    /**
     * Must keep the pattern that LaunchActivity.dateFormat writes with, or every parse falls back
     * to the current time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public AlertCursorAdapter(Context context, Cursor cursor){
        // false turns off automatic requery. MessageBoxActivity instead builds a new adapter with
        // a new cursor on each resume.
        super(context,cursor,false);
        this.context = context;
    }

    /**
     * Matches keys from TEAM_KEYS ignoring case. Any other value, including null, gets the Carlton
     * flag as the default.
     */
    public static int getTeamFlag(String teamName) {
        int teamFlag = R.drawable.team_carlton;

        if("brisbane".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_brisbane;

        } else if("carlton".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_carlton;

        } else if ("collingwood".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_collingwood;

        } else if ("essendon".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_essendon;

        } else if ("fremantle".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_freo;

        } else if ("geelong".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_gelong;

        } else if ("gold_coast".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_gold_coast;

        } else if ("gws".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_geater_western_sydney;

        } else if ("hawthorn".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_hawthorn;

        } else if ("melbourne".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_melbourne;

        } else if ("nth_melbourne".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_north_melbourne;

        } else if ("adelaide".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_adalaide;

        } else if ("port_adelaide".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_port;

        } else if ("richmond".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_richmond;

        } else if ("st_kilda".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_st_kilda;

        } else if ("sydney".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_sydney;

        } else if ("west_coast".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_westcoast;

        } else if ("western".equalsIgnoreCase(teamName)){
            teamFlag = R.drawable.team_western_buldogs;
        }

        return teamFlag;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; bindView fills it for each row.
        View view = inflater.inflate(R.layout.alert_item,null);
        return view;
    }



    @Override
    public void bindView(View view, Context context, Cursor cursor){
        TextView teamNameView = (TextView) view.findViewById(R.id.alert_item_team_name_id);
        TextView alertTextView = (TextView) view.findViewById(R.id.alert_item_alert_text_id);
        ImageView flagView = (ImageView) view.findViewById(R.id.alert_item_flag_id);

        // Column 2 holds the team key and column 3 the message. For example, "nth_melbourne" is
        // shown as "NTH MELBOURNE" with the North Melbourne flag.
        String teamName = cursor.getString(2);
        teamNameView.setText(teamName.replace("_"," ").toUpperCase());
        alertTextView.setText(cursor.getString(3));
        flagView.setImageResource(getTeamFlag(teamName));
    }

    /**
     * Moves the shared cursor to the given position, so it changes the cursor's current row. It
     * returns null only when the cursor is null. An unparsable date in column 1 or 6 becomes the
     * current time instead of failing.
     */
    private Alert parseAlert(int position, Cursor data){
        Alert alert = null;
        if(data != null){
            data.moveToPosition(position);
            Date alertDate = null;
            try {
                alertDate = dateFormat.parse(data.getString(1));
            } catch (ParseException e) {
                alertDate = new Date();
                e.printStackTrace();
            }
            Date expires = null;
            try {
                expires = dateFormat.parse(data.getString(6));
            } catch (ParseException e) {
                expires = new Date();
                e.printStackTrace();
            }
            alert =  new Alert(data.getString(4),
                    data.getString(5),
                    alertDate,
                    data.getString(2),
                    data.getString(3),
                    expires);
        }
        return alert;
    }

    @Override
    public long getHeaderId(int i) {
        Alert alert = parseAlert(i, getCursor());
        long headerId = Utilities.getYear(alert.getAlertDate());
        // The id combines year and round so that each round of each year forms its own section. If
        // Utilities.getYear gives 2016 and the round text is " ROUND 07", the digits "07" give 7
        // and the id is 2016 + 700 = 2716.
        headerId = headerId + (100 * Long.parseLong(alert.getRoundYear().toLowerCase().replaceAll("[^0-9]","")));

        return headerId;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        View headerView = view;
        // Reuses the recycled header view when the list supplies one.
        if(headerView==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(R.layout.header,null);

        }

        Alert alert = parseAlert(i, getCursor());
        if(alert != null){
            TextView headerText = (TextView) headerView.findViewById(R.id.header_text);
            // Shows the year followed by the stored round text. If getYear gives 2016 and the
            // round is " ROUND 07", the header reads "2016  ROUND 07", with two spaces.
            headerText.setText(Utilities.getYear(alert.getAlertDate())+" "+alert.getRoundYear());
        }
        return headerView;
    }
}
