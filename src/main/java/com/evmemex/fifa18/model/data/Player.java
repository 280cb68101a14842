/*
 * Holds one squad member of a team and builds it from three sources: a JSON object from a feed, a
 * JSON array of such objects, or the rows of a database cursor. Dates of birth and contract end
 * dates are kept as epoch milliseconds, so the JSON factories parse date strings while the cursor
 * factory reads longs directly. Instances travel between Android components as a Parcel, where
 * writeToParcel and the Parcel constructor must handle the nine fields in the same order. Fields
 * are set only by the factories and the Parcel constructor; after that the object is read through
 * getters.
 */
package com.evmemex.fifa18.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import com.evmemex.fifa18.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Parcelable {

    /**
     * Team the player belongs to; fromJson takes it from its caller, not from the JSON object.
     */
    private int teamId;
    private int playerId;
    private String name;
    private String position;
    private int jerseyNumber;
    /**
     * Epoch milliseconds of local midnight on the birth date; 0 when the value is absent or
     * unparseable.
     */
    private long dateOfBirth;
    private String nationality;
    private long contractUntil;
    /**
     * Kept as the raw source string, not parsed into a number.
     */
    private String marketValue;

    /**
     * Used by the factories, which fill the fields directly; it is not public, so instances come
     * from a factory or a Parcel.
     */
    protected Player() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected Player(final Parcel in) {
      teamId = in.readInt();
      playerId = in.readInt();
      name = in.readString();
      position = in.readString();
      jerseyNumber = in.readInt();
      dateOfBirth = in.readLong();
      nationality = in.readString();
      contractUntil = in.readLong();
      marketValue = in.readString();
    }

    /**
     * Returns null for a null object. Missing keys fall back to org.json defaults: 0 for the ints
     * and an empty string for name, position, nationality and market value.
     */
    public static Player fromJson(final int teamId, final JSONObject playerJson) {
        if (playerJson != null) {
            Player player = new Player();
            player.teamId = teamId;
            player.playerId = playerJson.optInt("id");
            player.name = playerJson.optString("name");
            player.position = playerJson.optString("position");
            player.jerseyNumber = playerJson.optInt("jerseyNumber");
            // The null fallback separates an absent key, which skips parsing and leaves 0, from a
            // present value. For example, "1990-05-10" becomes midnight of that day in the default
            // time zone, as epoch milliseconds. A string that does not fit the pattern is logged,
            // and the field stays 0.
            final String dateOfBirth = playerJson.optString("dateOfBirth", null);
            if (dateOfBirth != null) {
                try {
                    player.dateOfBirth = (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse(dateOfBirth).getTime();
                } catch (ParseException e) {
                    Logger.logError(Player.class, e.toString());
                }
            }
            player.nationality = playerJson.optString("nationality");
            // Same rule as the birth date: absent means 0, and a parse failure is logged and also
            // leaves 0.
            final String contractUntil = playerJson.optString("contractUntil", null);
            if (contractUntil != null) {
                try {
                    player.contractUntil = (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse(contractUntil).getTime();
                } catch (ParseException e) {
                    Logger.logError(Player.class, e.toString());
                }
            }
            player.marketValue = playerJson.optString("marketValue");
            return player;
        }
        return null;
    }

    /**
     * Returns null for a null array, otherwise a list in array order. An element that is not a
     * JSON object makes getJSONObject throw; it is logged and skipped, so the list can be shorter
     * than the array.
     */
    public static ArrayList<Player> fromJsonArray(final int teamId, final JSONArray playerJsonArray) {
        if (playerJsonArray != null) {
            ArrayList<Player> players = new ArrayList<>();
            final int count = playerJsonArray.length();
            for (int i=0; i<count; i++) {
                try {
                    players.add(Player.fromJson(teamId, playerJsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    Logger.logError(Player.class, e.toString());
                }
            }
            return players;
        }
        return null;
    }

    /**
     * Reads every row from the first on, whatever the cursor's current position. It returns null
     * rather than an empty list when there are no rows, and it leaves the cursor open for the
     * caller.
     */
    public static ArrayList<Player> fromCursor(final Cursor cursor) {
        if (cursor.moveToFirst()) {
            // Column indices are looked up by name once, before the loop, so the query may return
            // these columns in any order.
            final int columnTeamId = cursor.getColumnIndex("team_id");
            final int columnId = cursor.getColumnIndex("id");
            final int columnName = cursor.getColumnIndex("name");
            final int columnPosition = cursor.getColumnIndex("position");
            final int columnJerseyNumber = cursor.getColumnIndex("jersey_number");
            final int columnDateOfBirth = cursor.getColumnIndex("date_of_birth");
            final int columnNationality = cursor.getColumnIndex("nationality");
            final int columnContractUntil = cursor.getColumnIndex("contract_until");
            final int columnMarketValue = cursor.getColumnIndex("market_value");
            ArrayList<Player> players = new ArrayList<>();
            do {
                Player player = new Player();
                player.teamId = cursor.getInt(columnTeamId);
                player.playerId = cursor.getInt(columnId);
                player.name = cursor.getString(columnName);
                player.position = cursor.getString(columnPosition);
                player.jerseyNumber = cursor.getInt(columnJerseyNumber);
                // Dates are stored as the same epoch-millisecond longs that fromJson produces, so
                // no parsing is needed here.
                player.dateOfBirth = cursor.getLong(columnDateOfBirth);
                player.nationality = cursor.getString(columnNationality);
                player.contractUntil = cursor.getLong(columnContractUntil);
                player.marketValue = cursor.getString(columnMarketValue);
                players.add(player);
            } while (cursor.moveToNext());
            return players;
        }
        return null;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getJerseyNumber() {
        return jerseyNumber;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public String getNationality() {
        return nationality;
    }

    public long getContractUntil() {
        return contractUntil;
    }

    public String getMarketValue() {
        return marketValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamId);
        dest.writeInt(playerId);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeInt(jerseyNumber);
        dest.writeLong(dateOfBirth);
        dest.writeString(nationality);
        dest.writeLong(contractUntil);
        dest.writeString(marketValue);
    }

    /**
     * Lets Android rebuild players and player arrays from a Parcel by delegating to the protected
     * Parcel constructor.
     */
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
