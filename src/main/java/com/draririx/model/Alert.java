/*
 * Holds one alert as a mutable bean with eight fields, each with a getter and setter. The
 * six-argument constructor fills the id, round-year label, alert date, team, message and expiry.
 * Neither constructor sets season or round, so those two stay null until their setters are called.
 */
package com.draririx.model;

import java.util.Date;

public class Alert {
    private Date alertDate;
    private String season;
    private Date expires;
    private String round;
    private String _id;
    private String message;
    private String team;
    private String roundYear;

    /**
     * Leaves every field null, so values come only from the setters.
     */
    public Alert() {
    }

    /**
     * The argument order differs from the field order: roundYear comes second and expires comes
     * last.
     */
    public Alert(String id, String roundYear, Date alertDate, String team, String message, Date expires) {
        this._id = id;
        this.roundYear = roundYear;
        this.alertDate = alertDate;
        this.team = team;
        this.message = message;
        this.expires = expires;
    }

    public Date getAlertDate() {
        return this.alertDate;
    }

    public Date getExpires() {
        return this.expires;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRound() {
        return this.round;
    }

    public String getRoundYear() {
        return this.roundYear;
    }

    public String getSeason() {
        return this.season;
    }

    public String getTeam() {
        return this.team;
    }

    public String get_id() {
        return this._id;
    }

    public void setAlertDate(Date alertDate) {
        this.alertDate = alertDate;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setRoundYear(String roundYear) {
        this.roundYear = roundYear;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void set_id(String id) {
        this._id = id;
    }
}
