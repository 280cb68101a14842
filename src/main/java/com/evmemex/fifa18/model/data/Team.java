/*
 * Holds a club's details, read from server JSON or from a stored row, and parcels them with a
 * favorite flag that has three states. The flag exists only on the cursor path, so a team built
 * from JSON reports hasFavoriteFlag as false. writeToParcel and the Parcel constructor encode that
 * flag as one byte, with -1 for unknown.
 */
package com.evmemex.fifa18.model.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A club with the columns of table_teams. The favorite flag is null until a stored row supplies
 * it, so saving a team from JSON keeps the stored flag.
 */
public class Team implements Parcelable {

    private int id;
    /**
     * This is boxed so that null can mean unknown, alongside true and false.
     */
    private Boolean favorite;
    private String name;
    private String shortName;
    private String squadMarketValue;
    private String crestUrl;

    protected Team() {

    }

    protected Team(final Parcel in) {
        id = in.readInt();
        // The byte is 1 for true, 0 for false and -1 for null, as writeToParcel writes it.
        byte flag = in.readByte();
        // Any negative byte becomes null, 1 becomes true, and every other value, such as 0 or 2,
        // becomes false.
        favorite = flag < 0 ? null : flag == 1;
        name = in.readString();
        shortName = in.readString();
        squadMarketValue = in.readString();
        crestUrl = in.readString();
    }

    /**
     * Returns null for null input. A JSON null value arrives as the text "null", which the
     * screens treat as missing.
     */
    public static Team fromJson(final JSONObject teamJson) {
        if (teamJson != null) {
            Team team = new Team();
            // optString without a fallback gives "" for a missing key, so these strings are never
            // null from JSON. The favorite flag is left null.
            team.id = teamJson.optInt("id");
            team.name = teamJson.optString("name");
            team.shortName = teamJson.optString("shortName");
            team.squadMarketValue = teamJson.optString("squadMarketValue");
            team.crestUrl = teamJson.optString("crestUrl");
            return team;
        }
        return null;
    }

    /**
     * The team of the cursor's first row, or null when it has no rows.
     */
    public static Team fromCursor(final Cursor cursor) {
        if (cursor.moveToFirst()) {
            Team team = new Team();
            team.id = cursor.getInt(cursor.getColumnIndex("id"));
            // The flag is read from the can_favorite column.
            int columnFavorite = cursor.getColumnIndex("can_favorite");
            // SQL NULL keeps the flag unknown. Only 1 counts as a favorite, so 0 or 2 give false.
            team.favorite = cursor.isNull(columnFavorite) ? null : cursor.getInt(columnFavorite) == 1;
            team.name = cursor.getString(cursor.getColumnIndex("name"));
            team.shortName = cursor.getString(cursor.getColumnIndex("short_name"));
            team.squadMarketValue = cursor.getString(cursor.getColumnIndex("squad_market_value"));
            team.crestUrl = cursor.getString(cursor.getColumnIndex("crest_url"));
            return team;
        }
        return null;
    }

    public int getId() {
        return id;
    }

    /**
     * Tells an unknown flag apart from false, which isFavorite reports in the same way for both.
     */
    public boolean hasFavoriteFlag() {
        return favorite != null;
    }

    public boolean isFavorite() {
        return Boolean.TRUE.equals(favorite);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSquadMarketValue() {
        return squadMarketValue;
    }

    public String getCrestUrl() {
        return crestUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Encodes null as -1, true as 1 and false as 0, which the Parcel constructor decodes back.
        dest.writeByte((byte) (favorite == null ? -1 : favorite ? 1 : 0));
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(squadMarketValue);
        dest.writeString(crestUrl);
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
