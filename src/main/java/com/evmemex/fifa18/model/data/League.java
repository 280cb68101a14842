/*
 * Builds league records from the server's JSON or from stored rows, either singly or as lists, and
 * passes them between components as Parcelables. Both cursor factories read through the one
 * fromRow helper, so the column names live in a single place. lastUpdated arrives as an ISO UTC
 * timestamp in JSON and is kept in epoch milliseconds everywhere else. The Parcel constructor and
 * writeToParcel have to agree on the field order.
 */
package com.evmemex.fifa18.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evmemex.fifa18.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One competition of one season, with the columns of table_leagues. lastUpdated is epoch
 * milliseconds.
 */
public class League implements Parcelable {

    private int id;
    private String caption;
    private String league;
    private int year;
    private int currentMatchday;
    private int numberOfMatchdays;
    private int numberOfTeams;
    private int numberOfGames;
    /**
     * This is 0 when the time is unknown, both from JSON without the field and from text that
     * fails to parse.
     */
    private long lastUpdated;

    protected League() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected League(final Parcel in) {
        // The order mirrors writeToParcel field for field; the two strings are read back as the
        // values that writeString stored, null included.
        id = in.readInt();
        caption = in.readString();
        league = in.readString();
        year = in.readInt();
        currentMatchday = in.readInt();
        numberOfMatchdays = in.readInt();
        numberOfTeams = in.readInt();
        numberOfGames = in.readInt();
        lastUpdated = in.readLong();
    }

    /**
     * Returns null for null input. Missing numbers become 0; a missing or bad lastUpdated stays 0.
     */
    public static League fromJson(final JSONObject leagueJson) {
        if (leagueJson != null) {
            League result = new League();
            result.id = leagueJson.optInt("id");
            result.caption = leagueJson.optString("caption");
            result.league = leagueJson.optString("league");
            result.year = leagueJson.optInt("year");
            result.currentMatchday = leagueJson.optInt("currentMatchday");
            result.numberOfMatchdays = leagueJson.optInt("numberOfMatchdays");
            result.numberOfTeams = leagueJson.optInt("numberOfTeams");
            result.numberOfGames = leagueJson.optInt("numberOfGames");
            // A null fallback separates a missing key from a present one, so only present text
            // reaches the parser.
            final String lastUpdated = leagueJson.optString("lastUpdated", null);
            if (lastUpdated != null) {
                try {
                    // The 'Z' is a quoted literal that only has to be present in the text, so the
                    // zone comes from setTimeZone below. For example, "2017-08-10T14:30:00Z"
                    // parses to 1502375400000.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                    // Without this line, the same text would be read as device-local time and
                    // shifted by the device's UTC offset.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // A parse failure only skips this assignment, so the league is still returned,
                    // with lastUpdated left at 0.
                    result.lastUpdated = sdf.parse(lastUpdated).getTime();
                } catch (ParseException e) {
                    Logger.logError(League.class, e.toString());
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns null for a null array. Entries that are not objects are logged and skipped.
     */
    public static ArrayList<League> fromJsonArray(final JSONArray leaguesJson) {
        if (leaguesJson != null) {
            ArrayList<League> leagues = new ArrayList<>();
            // The length is read once, before the loop starts.
            for (int i = 0, count = leaguesJson.length(); i < count; i++) {
                try {
                    // getJSONObject throws instead of returning null, so fromJson never receives
                    // null here. For example, the array [{…}, 5, {…}] gives two leagues.
                    leagues.add(League.fromJson(leaguesJson.getJSONObject(i)));
                } catch (JSONException e) {
                    Logger.logError(League.class, e.toString());
                }
            }
            // An empty array gives an empty list, whereas fromCursorList gives null when there are
            // no rows.
            return leagues;
        }
        return null;
    }

    /**
     * The league of the cursor's first row, or null when it has no rows.
     */
    public static League fromCursor(final Cursor cursor) {
        // This moves the caller's cursor to its first row and reads that row only.
        return cursor.moveToFirst() ? fromRow(cursor) : null;
    }

    /**
     * Every row of the cursor, or null rather than an empty list when it has none.
     */
    public static ArrayList<League> fromCursorList(final Cursor cursor) {
        // moveToFirst has already placed the cursor on row 0, so the do/while reads it before
        // calling moveToNext. A plain while loop that called moveToNext first would skip that row.
        if (cursor.moveToFirst()) {
            ArrayList<League> leagues = new ArrayList<>();
            do {
                leagues.add(fromRow(cursor));
            } while (cursor.moveToNext());
            return leagues;
        }
        return null;
    }

    /**
     * Reads whichever row the cursor is on, without moving it. Its camelCase column names match
     * the JSON keys, unlike the snake case used by HeadToHead and Team.
     */
    private static League fromRow(final Cursor cursor) {
        League result = new League();
        result.id = cursor.getInt(cursor.getColumnIndex("id"));
        result.caption = cursor.getString(cursor.getColumnIndex("caption"));
        result.league = cursor.getString(cursor.getColumnIndex("league"));
        result.year = cursor.getInt(cursor.getColumnIndex("year"));
        result.currentMatchday = cursor.getInt(cursor.getColumnIndex("currentMatchday"));
        result.numberOfMatchdays = cursor.getInt(cursor.getColumnIndex("numberOfMatchdays"));
        result.numberOfTeams = cursor.getInt(cursor.getColumnIndex("numberOfTeams"));
        result.numberOfGames = cursor.getInt(cursor.getColumnIndex("numberOfGames"));
        // The stored value is already in epoch milliseconds, so it is copied as it is.
        result.lastUpdated = cursor.getLong(cursor.getColumnIndex("lastUpdated"));
        return result;
    }

    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getLeague() {
        return league;
    }

    public int getYear() {
        return year;
    }

    public int getCurrentMatchday() {
        return currentMatchday;
    }

    public int getNumberOfMatchdays() {
        return numberOfMatchdays;
    }

    public int getNumberOfTeams() {
        return numberOfTeams;
    }

    public int getNumberOfGames() {
        return numberOfGames;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must follow the read order of the Parcel constructor exactly.
        dest.writeInt(id);
        dest.writeString(caption);
        dest.writeString(league);
        dest.writeInt(year);
        dest.writeInt(currentMatchday);
        dest.writeInt(numberOfMatchdays);
        dest.writeInt(numberOfTeams);
        dest.writeInt(numberOfGames);
        dest.writeLong(lastUpdated);
    }

    public static final Creator<League> CREATOR = new Creator<League>() {
        @Override
        public League createFromParcel(Parcel in) {
            return new League(in);
        }

        @Override
        public League[] newArray(int size) {
            return new League[size];
        }
    };
}
