/*
 * Holds one team's row in a competition table, with its rank, games played, points and goal
 * figures. It builds that row from a JSON object, a JSON array of such objects, or the rows of a
 * database cursor. The JSON rows carry no competition id, so callers pass it to the JSON factories
 * and it is stored with every entry. Instances travel between Android components as a Parcel,
 * where writeToParcel and the Parcel constructor must handle the ten fields in the same order.
 * Values are copied as given and nothing is computed.
 */
package com.evmemex.fifa18.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.evmemex.fifa18.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Standing implements Parcelable {

    /**
     * Passed in by the caller of the JSON factories, or read from the cursor row.
     */
    private int competitionId;
    private int rank;
    private String teamName;
    private int teamId;
    private int playedGames;
    /**
     * Address of the team crest image, kept as the raw source string.
     */
    private String crestUri;
    private int points;
    private int goals;
    private int goalsAgainst;
    /**
     * Taken as-is from the source, not derived from goals and goalsAgainst.
     */
    private int goalDifference;

    /**
     * Used by the factories, which set the fields directly; it is not public, so instances come
     * from a factory or a Parcel.
     */
    protected Standing() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch shifts every
     * later value into the wrong field.
     */
    protected Standing(final Parcel in) {
        competitionId = in.readInt();
        rank = in.readInt();
        teamName = in.readString();
        teamId = in.readInt();
        playedGames = in.readInt();
        crestUri = in.readString();
        points = in.readInt();
        goals = in.readInt();
        goalsAgainst = in.readInt();
        goalDifference = in.readInt();
    }

    /**
     * Returns null for a null object. Absent keys become 0 for the numeric fields and an empty
     * string for the team name and crest, following org.json opt defaults. The JSON names the team
     * under "team" and the crest under "crestURI".
     */
    public static Standing fromJson(final int competitionId, final JSONObject standingJson) {
        if (standingJson != null) {
            Standing standing = new Standing();
            standing.competitionId = competitionId;
            standing.rank = standingJson.optInt("rank");
            standing.teamName = standingJson.optString("team");
            standing.teamId = standingJson.optInt("teamId");
            standing.playedGames = standingJson.optInt("playedGames");
            standing.crestUri = standingJson.optString("crestURI");
            standing.points = standingJson.optInt("points");
            standing.goals = standingJson.optInt("goals");
            standing.goalsAgainst = standingJson.optInt("goalsAgainst");
            standing.goalDifference = standingJson.optInt("goalDifference");
            return standing;
        }
        return null;
    }

    /**
     * Returns null for a null array, otherwise a list in array order. An element that is not a
     * JSON object is logged and skipped, so the list may hold fewer entries than the array.
     */
    public static ArrayList<Standing> fromJsonArray(final int competitionId, final JSONArray standingsJson) {
        if (standingsJson != null) {
            ArrayList<Standing> standings = new ArrayList<>();
            final int count = standingsJson.length();
            for (int i=0; i<count; i++) {
                try {
                    standings.add(Standing.fromJson(competitionId, standingsJson.getJSONObject(i)));
                } catch (JSONException e) {
                    Logger.logError(Standing.class, e.toString());
                }
            }
            return standings;
        }
        return null;
    }

    /**
     * Reads every row from the first on and returns null, not an empty list, for an empty cursor;
     * the cursor stays open. The column names differ from the JSON keys (for example crest_url
     * against crestURI), so each mapping has to be kept in step with its own source.
     */
    public static ArrayList<Standing> fromCursor(final Cursor cursor) {
        if (cursor.moveToFirst()) {
            final int columnCompetitionId = cursor.getColumnIndex("competitionId");
            final int columnRank = cursor.getColumnIndex("rank");
            final int columnTeamName = cursor.getColumnIndex("team");
            final int columnTeamId = cursor.getColumnIndex("team_id");
            final int columnPlayedGames = cursor.getColumnIndex("played_games");
            final int columnCrestUri = cursor.getColumnIndex("crest_url");
            final int columnPoints = cursor.getColumnIndex("points");
            final int columnGoals = cursor.getColumnIndex("goals");
            final int columnGoalsAgainst = cursor.getColumnIndex("goal_against");
            final int columnGoalDifference = cursor.getColumnIndex("goal_difference");
            ArrayList<Standing> standings = new ArrayList<>();
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row; a plain while on moveToNext would skip it.
            do {
                Standing standing = new Standing();
                standing.competitionId = cursor.getInt(columnCompetitionId);
                standing.rank = cursor.getInt(columnRank);
                standing.teamName = cursor.getString(columnTeamName);
                standing.teamId = cursor.getInt(columnTeamId);
                standing.playedGames = cursor.getInt(columnPlayedGames);
                standing.crestUri = cursor.getString(columnCrestUri);
                standing.points = cursor.getInt(columnPoints);
                standing.goals = cursor.getInt(columnGoals);
                standing.goalsAgainst = cursor.getInt(columnGoalsAgainst);
                standing.goalDifference = cursor.getInt(columnGoalDifference);
                standings.add(standing);
            } while (cursor.moveToNext());
            return standings;
        }
        return null;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public int getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTeamId() {
        return teamId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPlayedGames() {
        return playedGames;
    }

    public String getCrestUri() {
        return crestUri;
    }

    public int getPoints() {
        return points;
    }

    public int getGoals() {
        return goals;
    }

    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    public int getGoalDifference() {
        return goalDifference;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(competitionId);
        dest.writeInt(rank);
        dest.writeString(teamName);
        dest.writeInt(teamId);
        dest.writeInt(playedGames);
        dest.writeString(crestUri);
        dest.writeInt(points);
        dest.writeInt(goals);
        dest.writeInt(goalsAgainst);
        dest.writeInt(goalDifference);
    }

    /**
     * Lets Android rebuild standings and standing arrays from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Standing> CREATOR = new Parcelable.Creator<Standing>() {
        @Override
        public Standing createFromParcel(Parcel source) {
            return new Standing(source);
        }

        @Override
        public Standing[] newArray(int size) {
            return new Standing[size];
        }
    };
}
