/*
 * Main screen that swaps an alerts list and a team settings panel in one container. TEAM_KEYS and
 * TEAM_NAMES are parallel arrays of 18 entries. FetchAlertsTask maps a feed name to the key at the
 * same index, and the keys are what getSelectedTeams and AlertCursorAdapter.getTeamFlag use.
 * onCreate shows the terms dialog until acceptance is stored, warns when no team is selected, then
 * shows the alerts.
 */
package com.draririx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.draririx.R;
import com.draririx.ui.AlertsFragment;
import com.draririx.ui.TeamsSettingsFragment;
import com.draririx.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * The order must match TEAM_NAMES entry for entry, so a new team has to be added to both
     * arrays at the same index.
     */
    public static final String[] TEAM_KEYS = {"adelaide", "brisbane", "carlton", "collingwood", "essendon", "fremantle", "geelong", "gold_coast", "gws", "hawthorn",
            "melbourne", "nth_melbourne", "port_adelaide", "richmond", "st_kilda", "sydney", "west_coast", "western"};

    public static final String[] TEAM_NAMES = {"Adelaide Crows", "Brisbane Lions", "Carlton FC", "Collingwood FC", "Essendon FC", "Fremantle Dockers", "Geelong Cats", "Gold Coast Sun",
            "GWS GIANTS", "Hawthorn FC", "Melbourne FC", "North Melbourne", "Port Adelaide FC", "Richmond", "St Kilda FC", "Sydney Swans", "West Coast Eagles", "Western Bulldogs"};

    /**
     * Loaded once in onCreate and given to every fragment created afterwards.
     */
    private Typeface afl;
    private AlertsFragment alertFragment;
    /**
     * Holds the last settings fragment shown, so onBackPressed can check whether it is on screen.
     */
    private TeamsSettingsFragment teamFragment;

    /**
     * Returns, in TEAM_KEYS order, each key for which Utilities.isTeamEnabled(context, team) is
     * true. Returns an empty array when none match.
     */
    public static String[] getSelectedTeams(Context context) {
        List<String> selectedTeams = new ArrayList<String>();
        for (String team : TEAM_KEYS) {
            if (Utilities.isTeamEnabled(context, team)) {
                selectedTeams.add(team);
            }
        }
        return selectedTeams.toArray(new String[selectedTeams.size()]);
    }

    /**
     * Each call builds a new fragment and replaces whatever is in framents_layout. commit only
     * schedules the change; it does not apply it at once.
     */
    public final void showTeamFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TeamsSettingsFragment fragment = new TeamsSettingsFragment();
        fragment.setTypeface(afl);
        // The assignment inside the call keeps teamFragment pointing at the fragment now being
        // shown.
        transaction.replace(R.id.framents_layout, teamFragment = fragment);
        transaction.commit();
    }

    public final void showAlertFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AlertsFragment fragment = new AlertsFragment();
        fragment.setTypeface(afl);

        // The team list is captured when the fragment is built, so showing the alerts again after
        // a settings change picks up the new selection.
        fragment.setTeams(getSelectedTeams(this));
        transaction.replace(R.id.framents_layout, alertFragment = fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the alerts instead of leaving while teamFragment.isVisible() is true.
        if (teamFragment != null && teamFragment.isVisible()) {
            showAlertFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afl = Typeface.createFromAsset(this.getAssets(), "bebasneue-webfont.ttf");
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        // Options
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);


        setContentView(R.layout.main_activity);

        // Until acceptance is stored, the terms dialog sits over the alerts. Checking its box
        // accepts, and cancelling it finishes the activity.
        if (!Utilities.isTermsAccepted(this)) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View termsAndConditionsView = inflater.inflate(R.layout.dialog_terms_and_conditions_accept, null);
            TextView headingText = (TextView) termsAndConditionsView.findViewById(R.id.terms_and_conditions_heading);
            headingText.setTypeface(afl);

            TextView termsAndConditionsText = (TextView) termsAndConditionsView.findViewById(R.id.terms_and_conditions_text);
            termsAndConditionsText.setText(Html.fromHtml(getString(R.string.terms_and_conditions_text)));

            CheckBox termsAndConditionsTextInstruction = (CheckBox) termsAndConditionsView.findViewById(R.id.terms_and_conditions_accept_instructions);
            termsAndConditionsTextInstruction.setTypeface(afl);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(termsAndConditionsView);
            // The dialog is created before its listener so that TermsAcceptListener can dismiss
            // it.
            AlertDialog termsDialog = builder.create();
            termsAndConditionsTextInstruction.setOnCheckedChangeListener(new TermsAcceptListener(this, termsDialog));

            termsDialog.setOnCancelListener(new TermsCancelListener(this));
            termsDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
            termsDialog.show();
        }

        // Build the team setting notice
        if (getSelectedTeams(this).length == 0) {
            // This is only a notice: the alert fragment is still shown, with an empty team array.
            Toast.makeText(this, R.string.no_teams_selected, Toast.LENGTH_LONG).show();
        }

        // Show the alert fragments
        showAlertFragment();

    }
}
