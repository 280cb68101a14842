/*
 * Creates a local SQLite database of six tables for leagues, fixtures, head-to-head totals,
 * standings, teams and players, and offers generic query, insert and update calls on it by table
 * name. getInstance hands out one shared helper. onCreate builds the tables through createTable,
 * and any change of schema version drops them all and builds them again. The query and update
 * helpers turn a list of column names into an AND-joined equality filter, so each value is bound
 * to a ? placeholder rather than written into the SQL text.
 */
package com.evmemex.fifa18.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("unused")
public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String                     DATABASE_NAME        = "leaguereporter.ApplicationDB";
  /**
   * Opening the database with a different number makes the platform call onUpgrade or onDowngrade,
   * and both of them wipe every table.
   */
  private static final int                        DATABASE_VERSION     = 1;

  /**
   * Volatile so that a thread checking it outside the lock sees a fully built helper once another
   * thread has set it.
   */
  private static volatile DatabaseHelper instance = null;

  protected DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * The first call builds the helper with that call's context. Every later call returns the same
   * object and ignores its argument.
   */
  public synchronized static DatabaseHelper getInstance(Context context) {
    if (instance == null)
      synchronized (DatabaseHelper.class) {
        if (instance == null)
          instance = new DatabaseHelper(context);
      }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // No column here or in the other tables is declared a primary key or unique, so inserting a
    // row whose id is already stored adds a second row.
    createTable(db, "table_leagues",
        "id INTEGER NOT NULL," +
            "caption TEXT," +
            "league TEXT," +
            "year NUMERIC," +
            "currentMatchday INTEGER," +
            "numberOfMatchdays INTEGER," +
            "numberOfTeams INTEGER," +
            "numberOfGames INTEGER," +
            "lastUpdated NUMERIC");

    // can_notified is the only column given a default, so a fixture inserted without it reads back
    // as 0.
    createTable(db, "table_fixtures",
        "can_notified NUMERIC DEFAULT 0," +
            "id INTEGER NOT NULL," +
            "competitionId INTEGER," +
            "date NUMERIC," +
            "status INTEGER," +
            "matchday INTEGER," +
            "homeTeamId INTEGER NOT NULL," +
            "homeTeamName TEXT," +
            "awayTeamId INTEGER NOT NULL," +
            "awayTeamName TEXT," +
            "goalsHomeTeam INTEGER," +
            "goalsAwayTeam INTEGER");

    createTable(db, "table_head2head",
        "fixture_id INTEGER NOT NULL," +
            "count INTEGER," +
            "time_frame_start NUMERIC," +
            "time_frame_end NUMERIC," +
            "home_team_wins INTEGER," +
            "away_team_wins INTEGER," +
            "draws INTEGER");

    createTable(db, "table_scores",
        "competitionId INTEGER NOT NULL," +
            "rank INTEGER," +
            "team TEXT," +
            "team_id INTEGER," +
            "played_games INTEGER," +
            "crest_url TEXT," +
            "points INTEGER," +
            "goals INTEGER," +
            "goal_against INTEGER," +
            "goal_difference INTEGER");

    createTable(db, "table_teams",
        "id INTEGER NOT NULL," +
            "can_favorite NUMERIC," +
            "name TEXT," +
            "short_name TEXT," +
            "squad_market_value TEXT," +
            "crest_url TEXT");

    createTable(db, "table_players",
        "team_id INTEGER NOT NULL," +
            "id INTEGER NOT NULL," +
            "name TEXT," +
            "position TEXT," +
            "jersey_number INTEGER," +
            "date_of_birth NUMERIC," +
            "nationality TEXT," +
            "contract_until NUMERIC," +
            "market_value TEXT");

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Every cached row is lost on a version change, because the tables are rebuilt empty rather
    // than altered.
    dropTables(db);
    onCreate(db);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    dropTables(db);
    onCreate(db);
  }

  /**
   * IF EXISTS lets this run even when a table was never created, so a partly built schema can
   * still be reset.
   */
  private void dropTables(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS table_leagues");
    db.execSQL("DROP TABLE IF EXISTS table_fixtures");
    db.execSQL("DROP TABLE IF EXISTS table_head2head");
    db.execSQL("DROP TABLE IF EXISTS table_scores");
    db.execSQL("DROP TABLE IF EXISTS table_teams");
    db.execSQL("DROP TABLE IF EXISTS table_players");
  }

  /**
   * For example, "table_teams" with "id INTEGER NOT NULL,name TEXT" gives CREATE TABLE
   * table_teams(id INTEGER NOT NULL,name TEXT);
   */
  private void createTable(SQLiteDatabase db, String tableName, String columnDescriptions) {
    db.execSQL("CREATE TABLE " + tableName + "(" +
        columnDescriptions +
        ");");
  }

  public Cursor queryAll(String tableName) {
    // Passing null for every filter, grouping and ordering argument returns every column of every
    // row, in whatever order SQLite yields.
    return queryByColumns(tableName, null, null, null, null, null, null);
  }

  public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
    SQLiteDatabase db = getReadableDatabase();
    return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
  }

  public Cursor queryWhere(String tableName, String[] whereColumns, String[] whereArgs) {
    return queryByColumns(tableName, null, whereColumns, whereArgs, null, null, null);
  }

  /**
   * Builds the filter from column names, so {"team_id","id"} becomes "team_id=? AND id=?".
   * whereArgs must then hold exactly one value per name, in the same order.
   */
  public Cursor queryByColumns(String tableName, String[] columns, String[] whereColumns, String[] whereArgs, String groupBy, String having, String orderBy) {
    StringBuilder selection = null;
    // With a null whereColumns the selection stays null and the query is unfiltered. An empty
    // array is not treated the same way, because the next step reads its first element.
    if (whereColumns != null) {
      selection = new StringBuilder();
      int length = whereColumns.length;
      selection.append(whereColumns[0])
          .append("=?");
      for (int i = 1; i < length; i++) {
        selection.append(" AND ")
            .append(whereColumns[i])
            .append("=?");
      }
    }
    String selectionString = (selection != null) ? selection.toString() : null;

    SQLiteDatabase db = getReadableDatabase();
    return db.query(tableName, columns, selectionString, whereArgs, groupBy, having, orderBy);
  }

  public void insert(String tableName, ContentValues values) {
    SQLiteDatabase db = getWritableDatabase();
    // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
    // discarded here, so a rejected row leaves no trace.
    db.insert(tableName, null, values);
  }

  public void update(String tableName, ContentValues values, String[] whereColumns, String[] whereArgs) {
    // Unlike queryByColumns, this has no null branch: whereColumns must be non-null and hold at
    // least one name. Each name is matched with equality, joined by AND.
    StringBuilder selection = new StringBuilder();
    int length = whereColumns.length;
    selection.append(whereColumns[0])
        .append("=?");
    for (int i = 1; i < length; i++) {
      selection.append(" AND ")
          .append(whereColumns[i])
          .append("=?");
    }

    SQLiteDatabase db = getWritableDatabase();
    // The count of changed rows is dropped, so an update that matches nothing looks the same to
    // the caller as one that succeeds.
    db.update(tableName, values, selection.toString(), whereArgs);
  }

}
