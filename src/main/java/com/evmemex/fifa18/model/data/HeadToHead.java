/*
 * Builds a head-to-head summary either from server JSON or from a stored row, and passes it
 * between Android components as a Parcelable. fromJson fills every field, including the list of
 * earlier meetings, while fromCursor reads only the counts and leaves that list as the empty one
 * the field starts with. The Parcel constructor and writeToParcel must handle the fields in the
 * same order, since a Parcel carries no names. Time frame dates are held as epoch milliseconds,
 * with 0 for a date that is absent or unreadable.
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

import org.json.JSONObject;

/**
 * Earlier meetings of a fixture's two teams, with the counts of table_head2head. The wins count
 * for the fixture's home and away team whatever the venue of each meeting. Only the counts are
 * stored, so a head-to-head read from a cursor has no meetings.
 */
public class HeadToHead implements Parcelable {

    private int fixtureId;
    private int count;
    private long timeFrameStart;
    private long timeFrameEnd;
    private int homeTeamWins;
    private int awayTeamWins;
    private int draws;
    /**
     * Starts as an empty list, so an object built by fromJson or fromCursor never hands a null
     * list to getMatches.
     */
    private ArrayList<Match> matches = new ArrayList<>();

    /**
     * The factories start from this empty object and then set each field directly.
     */
    protected HeadToHead() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected HeadToHead(final Parcel in) {
        fixtureId = in.readInt();
        count = in.readInt();
        timeFrameStart = in.readLong();
        timeFrameEnd = in.readLong();
        homeTeamWins = in.readInt();
        awayTeamWins = in.readInt();
        draws = in.readInt();
        // This is the last read, matching the writeTypedList call that ends writeToParcel;
        // Match.CREATOR rebuilds each meeting.
        matches = in.createTypedArrayList(Match.CREATOR);
    }

    /**
     * Returns null for null input. The time frame dates are read as in Player, and stay 0 when
     * absent.
     */
    public static HeadToHead fromJson(final int fixtureId, final JSONObject json) {
        if (json != null) {
            HeadToHead head = new HeadToHead();
            head.fixtureId = fixtureId;
            head.count = json.optInt("count");
            // A null fallback gives null for a missing key, and parseDate turns that into 0
            // without trying to parse it.
            head.timeFrameStart = parseDate(json.optString("timeFrameStart", null));
            head.timeFrameEnd = parseDate(json.optString("timeFrameEnd", null));
            head.homeTeamWins = json.optInt("homeTeamWins");
            head.awayTeamWins = json.optInt("awayTeamWins");
            head.draws = json.optInt("draws");
            ArrayList<Match> meetings = Match.fromJsonArray(json.optJSONArray("fixtures"));
            // When Match.fromJsonArray gives null, the empty list from the field initializer is
            // kept.
            if (meetings != null) {
                head.matches = meetings;
            }
            return head;
        }
        return null;
    }

    /**
     * Reads a date-only text such as "2017-08-12" as midnight in the device's default time zone,
     * because no zone is set on the formatter, and returns its epoch milliseconds. Null text gives
     * 0, and so does text that fails to parse, which is also logged.
     */
    private static long parseDate(final String date) {
        if (date != null) {
            try {
                // DateFormat.parse reads from the start of the text and may stop before its end,
                // so "2017-08-12T10:00:00Z" yields the same value as "2017-08-12".
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
            } catch (ParseException e) {
                Logger.logError(HeadToHead.class, e.toString());
            }
        }
        return 0;
    }

    /**
     * The counts of the cursor's first row, or null when it has no rows.
     */
    public static HeadToHead fromCursor(final Cursor cursor) {
        // This also moves the caller's cursor to its first row, and only that row is read.
        if (cursor.moveToFirst()) {
            HeadToHead head = new HeadToHead();
            // These column names are in snake case, unlike the camelCase names League reads from
            // its table.
            head.fixtureId = cursor.getInt(cursor.getColumnIndex("fixture_id"));
            head.count = cursor.getInt(cursor.getColumnIndex("count"));
            head.timeFrameStart = cursor.getLong(cursor.getColumnIndex("time_frame_start"));
            head.timeFrameEnd = cursor.getLong(cursor.getColumnIndex("time_frame_end"));
            head.homeTeamWins = cursor.getInt(cursor.getColumnIndex("home_team_wins"));
            head.awayTeamWins = cursor.getInt(cursor.getColumnIndex("away_team_wins"));
            head.draws = cursor.getInt(cursor.getColumnIndex("draws"));
            return head;
        }
        return null;
    }

    public int getFixtureId() {
        return fixtureId;
    }

    public int getCount() {
        return count;
    }

    public long getTimeFrameStart() {
        return timeFrameStart;
    }

    public long getTimeFrameEnd() {
        return timeFrameEnd;
    }

    public int getHomeTeamWins() {
        return homeTeamWins;
    }

    public int getAwayTeamWins() {
        return awayTeamWins;
    }

    public int getDraws() {
        return draws;
    }

    public ArrayList<Match> getMatches() {
        return matches;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay the same as in the Parcel constructor, so a new field has to go at
        // the same position in both.
        dest.writeInt(fixtureId);
        dest.writeInt(count);
        dest.writeLong(timeFrameStart);
        dest.writeLong(timeFrameEnd);
        dest.writeInt(homeTeamWins);
        dest.writeInt(awayTeamWins);
        dest.writeInt(draws);
        dest.writeTypedList(matches);
    }

    public static final Creator<HeadToHead> CREATOR = new Creator<HeadToHead>() {
        @Override
        public HeadToHead createFromParcel(Parcel in) {
            return new HeadToHead(in);
        }

        @Override
        public HeadToHead[] newArray(int size) {
            return new HeadToHead[size];
        }
    };
}
