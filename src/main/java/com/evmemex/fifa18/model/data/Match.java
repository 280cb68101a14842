/*
 * Holds one match and builds it from a JSON object or array, a database cursor or a Parcel.
 * fromJson maps status strings and a UTC timestamp string to the int constants and epoch
 * milliseconds, while fromCursor copies stored ints as they are, with no mapping. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Goals start at -1 for a
 * score not yet known, and toggleNotified flips the reminder flag and marks the object changed,
 * which getChanged then reports.
 */
package com.evmemex.fifa18.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evmemex.fifa18.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match implements Parcelable {
    /*------------------------------------------------------------------------------------
                                            Status
     -----------------------------------------------------------------------------------*/
    public static final int COMPLETED = 0;
    /**
     * fromCursor takes the status column's int as one of these constants with no mapping, so
     * changing a value changes how rows already stored read back.
     */
    public static final int TIMED     = 1;
    public static final int PLANNED   = 2;
    public static final int UNKNOWN   = 4;

    /*------------------------------------------------------------------------------------
                                            Object
     -----------------------------------------------------------------------------------*/
    /** Reminder notification status */
    private boolean notified;
    /** Shows whether any data has changed */
    private boolean changed;
    /** Match ID */
    private int matchId;
    /** Competition ID */
    private int competitionId;
    /** Date: UNIX timestamp in milliseconds */
    private long date;
    /** Match status: Completed, timed, planned or unknown */
    private int status = UNKNOWN;
    /** Matchday */
    private int matchday;
    /** Home team ID */
    private int homeTeamId;
    /** Away team ID */
    private int awayTeamId;
    /** Home team name */
    private String homeTeamName;
    /** Away team name */
    private String awayTeamName;
    /** Goals scored by the home team */
    private int homeGoals = -1;
    /** Goals scored by the away team */
    private int awayGoals = -1;

    /*------------------------------------------------------------------------------------
                                        Constructor
     -----------------------------------------------------------------------------------*/
    /**
     * Constructor
     */
    protected Match() {
        // Empty
    }

    /**
     * Constructor
     *
     * @param p Parcel
     */
    protected Match(Parcel p) {
        // Booleans travel as single bytes, and fields are read in the same order and widths
        // writeToParcel uses; a change to one side must be mirrored in the other, or every later
        // field is misread.
        notified = p.readByte() != 0;
        changed = p.readByte() != 0;
        matchId = p.readInt();
        competitionId = p.readInt();
        date = p.readLong();
        status = p.readInt();
        matchday = p.readInt();
        homeTeamId = p.readInt();
        awayTeamId = p.readInt();
        homeTeamName = p.readString();
        awayTeamName = p.readString();
        homeGoals = p.readInt();
        awayGoals = p.readInt();
    }

    /**
     * Creates match from JSON object
     *
     * @param jsonObject JSON object
     *
     * @return Match (wrapper)
     */
    public static Match fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            Match match = new Match();
	        // optInt gives 0 when the key is missing or not a number, so an absent id reads as 0.
	        match.matchId = jsonObject.optInt("id");
	        match.competitionId = jsonObject.optInt("competitionId");
	        // The null fallback lets a missing date skip parsing entirely, leaving date at 0.
	        String d = jsonObject.optString("date", null);
            if (d != null) {
                try {
                    // The pattern needs a literal T, seconds and a trailing Z; a string without
                    // seconds throws ParseException.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                    // The trailing Z means UTC, so the time is not read in the device's zone.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = sdf.parse(d);
                    match.date = date.getTime();
                } catch (ParseException pe) {
                    // A bad date is only logged: date stays 0 and the match is still built and
                    // returned.
                    Logger.logError(Match.class, pe.toString());
                }
            }
            // A missing status keeps UNKNOWN from the field initializer; any unrecognised string
            // also lands on UNKNOWN through the default branch.
            String s = jsonObject.optString("status", null);
            if (s != null) {
                switch (s) {
                    case "FINISHED":
                        match.status = COMPLETED;
                        break;
                    case "SCHEDULED":
                        match.status = PLANNED;
                        break;
                    case "TIMED":
                        match.status = TIMED;
                        break;
                    default:
                        match.status = UNKNOWN;
                }
            }
	        match.matchday = jsonObject.optInt("matchday");
	        match.homeTeamId = jsonObject.optInt("homeTeamId");
	        match.homeTeamName = jsonObject.optString("homeTeamName");
	        match.awayTeamId = jsonObject.optInt("awayTeamId");
	        match.awayTeamName = jsonObject.optString("awayTeamName");
            // Without a result object both goals stay -1 and the status string decides alone.
            JSONObject jsonScore = jsonObject.optJSONObject("result");
            if (jsonScore != null) {
                // A missing goal key falls back to -1, marking that side's score as unknown.
                match.homeGoals = jsonScore.optInt("goalsHomeTeam", -1);
	            match.awayGoals = jsonScore.optInt("goalsAwayTeam", -1);
                // A known score means the match is over
                if (match.homeGoals >= 0 && match.getAwayGoals() >= 0) {
                    // This overrides the status string: TIMED with goals 2 and 1 becomes
                    // COMPLETED, but 2 with -1 stays TIMED.
                    match.status = COMPLETED;
                }
            }
            return match;
        }
        return null;
    }

    /**
     * Creates array of matches from cursor
     *
     * @param c Cursor
     *
     * @return Matches
     */
    public static ArrayList<Match> fromCursor(Cursor c) {
        // The cursor must not be null; with no rows the result is null rather than an empty list,
        // so callers must check for it.
        if (c.moveToFirst()) {
            // Column indexes are looked up once, before the row loop, and reused for every row.
            int columnNotified = c.getColumnIndex("can_notified");
            int columnId = c.getColumnIndex("id");
            int columnCompetitionId = c.getColumnIndex("competitionId");
            int columnDate = c.getColumnIndex("date");
            int columnStatus = c.getColumnIndex("status");
            int columnMatchday = c.getColumnIndex("matchday");
            int columnHomeTeamId = c.getColumnIndex("homeTeamId");
            int columnHomeTeamName = c.getColumnIndex("homeTeamName");
            int columnAwayTeamId = c.getColumnIndex("awayTeamId");
            int columnAwayTeamName = c.getColumnIndex("awayTeamName");
            int columnHomeGoals = c.getColumnIndex("goalsHomeTeam");
            int columnAwayGoals = c.getColumnIndex("goalsAwayTeam");
            ArrayList<Match> matches = new ArrayList<>();
            do {
                // Rows build matches with changed left false, so a freshly loaded list reports no
                // changes.
                Match match = new Match();
                // The flag counts as set only when the column holds exactly 1.
                match.notified = c.getInt(columnNotified) == 1;
                match.matchId = c.getInt(columnId);
                match.competitionId = c.getInt(columnCompetitionId);
                match.date = c.getLong(columnDate);
                match.status = c.getInt(columnStatus);
                match.matchday = c.getInt(columnMatchday);
                match.homeTeamId = c.getInt(columnHomeTeamId);
                match.homeTeamName = c.getString(columnHomeTeamName);
                match.awayTeamId = c.getInt(columnAwayTeamId);
                match.awayTeamName = c.getString(columnAwayTeamName);
                match.homeGoals = c.getInt(columnHomeGoals);
                match.awayGoals = c.getInt(columnAwayGoals);
                matches.add(match);
            } while (c.moveToNext());
            return matches;
        }
        return null;
    }

    /**
     * Creates matches from JSON array
     *
     * @param jsonArray JSON array
     *
     * @return Matches
     */
    public static ArrayList<Match> fromJsonArray(JSONArray jsonArray) {
        // A null array gives null; an empty array gives an empty list.
        if (jsonArray != null) {
            ArrayList<Match> matches = new ArrayList<Match>();
            int n = jsonArray.length();
            for (int i = 0; i < n; i++) {
                try {
                    // getJSONObject throws when an entry is not an object; that entry is logged
                    // and skipped, so the list can be shorter than the array and indexes stop
                    // lining up.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // obj is never null here, because getJSONObject either returns an object or
                    // throws, so fromJson always adds a match.
                    matches.add(fromJson(obj));
                } catch (JSONException je) {
                    Logger.logError(Match.class, je.toString());
                }
            }
            return matches;
        }
        return null;
    }

    /**
     * Toggles notification status
     */
    public void toggleNotified() {
        // Only this method sets changed, and nothing clears it, so getChanged stays true even
        // after a second toggle restores the flag.
        this.changed = true;
        this.notified = !this.notified;
    }


    /*------------------------------------------------------------------------------------
                                            Getters
     -----------------------------------------------------------------------------------*/
    public boolean getChanged() {
        return changed;
    }

    public boolean getNotified() {
        return notified;
    }

    public int getMatchId() {
        return matchId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public long getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public int getMatchday() {
        return matchday;
    }

    public int getHomeTeamId() {
        return homeTeamId;
    }

    public int getAwayTeamId() {
        return awayTeamId;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    /**
     * Boxes the int field; a value of -1 means no home score is known.
     */
    public Integer getHomeGoals() {
        return homeGoals;
    }

    public Integer getAwayGoals() {
        return awayGoals;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in exactly the order the Parcel constructor reads them back.
        dest.writeByte((byte) (notified ? 1 : 0));
        dest.writeByte((byte) (changed ? 1 : 0));
        dest.writeInt(matchId);
        dest.writeInt(competitionId);
        dest.writeLong(date);
        dest.writeInt(status);
        dest.writeInt(matchday);
        dest.writeInt(homeTeamId);
        dest.writeInt(awayTeamId);
        dest.writeString(homeTeamName);
        dest.writeString(awayTeamName);
        dest.writeInt(homeGoals);
        dest.writeInt(awayGoals);
    }

    /**
     * Android rebuilds a Match from a Parcel through this factory, which calls the protected
     * Parcel constructor.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
