/*
 * Keeps football data in the local database through a static DatabaseHelper that init sets, so
 * init must run before any other method, or every call fails on the null field. Each save method
 * builds a ContentValues row from a model object and looks the row up by its key. It updates that
 * row when found and inserts one otherwise, so saving the same object again replaces its row
 * rather than adding a second. The plural save methods skip a null or empty list and pass each
 * element to the single save. The get methods query by column values, hand the cursor to the model
 * class's fromCursor or fromCursorList, then close it.
 */
package com.evmemex.fifa18.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evmemex.fifa18.model.DatabaseHelper;
import com.evmemex.fifa18.model.data.HeadToHead;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Player;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.data.Team;

import java.util.ArrayList;

public class FifaDao {

    /**
     * Shared by every method; null until init runs, and reassigned on each init call to whatever
     * DatabaseHelper.getInstance returns.
     */
    private static DatabaseHelper database;

    public static void init(Context context) {
        database = DatabaseHelper.getInstance(context);
    }

    /**
     * A null league is ignored without touching the database.
     */
    public static void saveLeague(League league) {
        if (null == league) {
            return;
        }

        // The key column id is written on both paths, so an update rewrites it with the same value
        // the row was matched on.
        ContentValues values = new ContentValues();
        values.put("id", league.getId());
        values.put("caption", league.getCaption());
        values.put("league", league.getLeague());
        values.put("year", league.getYear());
        values.put("currentMatchday", league.getCurrentMatchday());
        values.put("numberOfMatchdays", league.getNumberOfMatchdays());
        values.put("numberOfGames", league.getNumberOfGames());
        values.put("numberOfTeams", league.getNumberOfTeams());
        values.put("lastUpdated", league.getLastUpdated());

        // The column array and the value array pair up by position, here id with the league id as
        // a string; the update below must use the same pair so it hits the row found here.
        Cursor cursor = database.queryWhere("table_leagues", new String[] {
                "id"
        }, new String[] {
                String.valueOf(league.getId())
        });

        // moveToFirst is true only when at least one row matched, which decides between updating
        // the stored league and inserting a new one.
        if (cursor.moveToFirst()) {
            database.update("table_leagues", values, new String[] {
                    "id"
            }, new String[] {
                    String.valueOf(league.getId())
            });

        } else {
            database.insert("table_leagues", values);
        }

        // The cursor only tests for a match, so it is closed after the write on both paths.
        cursor.close();
    }

    public static void saveLeagues(ArrayList<League> leagues) {
        if (null == leagues || leagues.isEmpty()) {
            return;
        }

        // Each element goes through saveLeague, so a null entry inside the list is skipped rather
        // than failing the loop.
        for (int i = 0, size = leagues.size(); i < size; i++) {
            saveLeague(leagues.get(i));
        }
    }

    public static void saveFixture(Match fixture) {
        if (null == fixture) {
            return;
        }

        ContentValues values = new ContentValues();
        // can_notified enters the row only when the match reports a change; otherwise the values
        // hold no can_notified entry and the stored flag is not part of the update.
        if (fixture.getChanged()) {
            values.put("can_notified", fixture.getNotified());
        }
        values.put("id", fixture.getMatchId());
        values.put("competitionId", fixture.getCompetitionId());
        values.put("date", fixture.getDate());
        values.put("status", fixture.getStatus());
        values.put("matchday", fixture.getMatchday());
        values.put("homeTeamId", fixture.getHomeTeamId());
        values.put("homeTeamName", fixture.getHomeTeamName());
        values.put("awayTeamId", fixture.getAwayTeamId());
        values.put("awayTeamName", fixture.getAwayTeamName());
        values.put("goalsHomeTeam", fixture.getHomeGoals());
        values.put("goalsAwayTeam", fixture.getAwayGoals());

        // Fixtures are keyed by the match id, the same value written to the id column.
        Cursor cursor = database.queryWhere("table_fixtures", new String[] {
                "id"
        }, new String[] {
                String.valueOf(fixture.getMatchId())
        });

        if (cursor.moveToFirst()) {
            database.update("table_fixtures", values, new String[] {
                    "id"
            }, new String[] {
                    String.valueOf(fixture.getMatchId())
            });

        } else {
            database.insert("table_fixtures", values);
        }

        cursor.close();
    }

    public static void saveFixtures(ArrayList<Match> fixtures) {
        if (null == fixtures || fixtures.isEmpty()) {
            return;
        }

        for (int i = 0, size = fixtures.size(); i < size; i++) {
            saveFixture(fixtures.get(i));
        }
    }

    public static void savePlayer(Player player) {
        if (null == player) {
            return;
        }

        ContentValues values = new ContentValues();
        // team_id ties the player to a team; getPlayers selects on this column, not on the player
        // id.
        values.put("team_id", player.getTeamId());
        values.put("id", player.getPlayerId());
        values.put("name", player.getName());
        values.put("position", player.getPosition());
        values.put("jersey_number", player.getJerseyNumber());
        values.put("date_of_birth", player.getDateOfBirth());
        values.put("nationality", player.getNationality());
        values.put("contract_until", player.getContractUntil());
        values.put("market_value", player.getMarketValue());

        // Players are keyed by player id alone, so a player saved again under another team has
        // that row's team_id replaced.
        Cursor cursor = database.queryWhere("table_players", new String[] {
                "id"
        }, new String[] {
                String.valueOf(player.getPlayerId())
        });

        if (cursor.moveToFirst()) {
            database.update("table_players", values, new String[] {
                    "id"
            }, new String[] {
                    String.valueOf(player.getPlayerId())
            });

        } else {
            database.insert("table_players", values);
        }

        cursor.close();
    }

    public static void savePlayers(ArrayList<Player> players) {
        if (null == players || players.isEmpty()) {
            return;
        }

        for (int i = 0, size = players.size(); i < size; i++) {
            savePlayer(players.get(i));
        }
    }

    public static void saveScore(Standing score) {
        if (null == score) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("competitionId", score.getCompetitionId());
        // The rank is stored as given; nothing here derives it from points or goals.
        values.put("rank", score.getRank());
        values.put("team", score.getTeamName());
        values.put("team_id", score.getTeamId());
        values.put("played_games", score.getPlayedGames());
        values.put("crest_url", score.getCrestUri());
        values.put("points", score.getPoints());
        values.put("goals", score.getGoals());
        values.put("goal_against", score.getGoalsAgainst());
        values.put("goal_difference", score.getGoalDifference());

        // Standings are keyed by the pair competitionId and team_id, giving one row per team per
        // competition; competition 445 and team 66 look up with the values "445" and "66".
        Cursor cursor = database.queryWhere("table_scores", new String[] {
                "competitionId", "team_id"
        }, new String[] {
                String.valueOf(score.getCompetitionId()), String.valueOf(score.getTeamId())
        });

        if (cursor.moveToFirst()) {
            database.update("table_scores", values, new String[] {
                    "competitionId", "team_id"
            }, new String[] {
                    String.valueOf(score.getCompetitionId()), String.valueOf(score.getTeamId())
            });

        } else {
            database.insert("table_scores", values);
        }

        cursor.close();
    }

    public static void saveScores(ArrayList<Standing> scores) {
        if (null == scores || scores.isEmpty()) {
            return;
        }

        for (int i = 0, size = scores.size(); i < size; i++) {
            saveScore(scores.get(i));
        }
    }

    public static void saveTeam(Team team) {
        if (null == team) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("id", team.getId());
        // can_favorite is written only when the team carries a favorite flag, so a team saved
        // without one keeps no can_favorite entry in these values.
        if (team.hasFavoriteFlag()) {
            values.put("can_favorite", team.isFavorite());
        }
        values.put("name", team.getName());
        values.put("short_name", team.getShortName());
        values.put("squad_market_value", team.getSquadMarketValue());
        values.put("crest_url", team.getCrestUrl());

        Cursor cursor = database.queryWhere("table_teams", new String[] {
                "id"
        }, new String[] {
                String.valueOf(team.getId())
        });

        if (cursor.moveToFirst()) {
            database.update("table_teams", values, new String[] {
                    "id"
            }, new String[] {
                    String.valueOf(team.getId())
            });

        } else {
            database.insert("table_teams", values);
        }

        cursor.close();
    }

    public static void saveHeadToHead(HeadToHead head) {
        if (null == head) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("fixture_id", head.getFixtureId());
        values.put("count", head.getCount());
        values.put("time_frame_start", head.getTimeFrameStart());
        values.put("time_frame_end", head.getTimeFrameEnd());
        values.put("home_team_wins", head.getHomeTeamWins());
        values.put("away_team_wins", head.getAwayTeamWins());
        values.put("draws", head.getDraws());

        // Head-to-head records are keyed by fixture_id, one row per fixture, matching the lookup
        // in getHeadToHead.
        Cursor cursor = database.queryWhere("table_head2head", new String[] {
                "fixture_id"
        }, new String[] {
                String.valueOf(head.getFixtureId())
        });

        if (cursor.moveToFirst()) {
            database.update("table_head2head", values, new String[] {
                    "fixture_id"
            }, new String[] {
                    String.valueOf(head.getFixtureId())
            });

        } else {
            database.insert("table_head2head", values);
        }

        cursor.close();
    }

    /**
     * Reads the row saveHeadToHead stored for this fixture; the result for no match is whatever
     * HeadToHead.fromCursor builds from an empty cursor.
     */
    public static HeadToHead getHeadToHead(int fixtureId) {
        Cursor cursor = database.queryWhere("table_head2head", new String[] {
                "fixture_id"
        }, new String[] {
                String.valueOf(fixtureId)
        });
        HeadToHead result = HeadToHead.fromCursor(cursor);

        // The cursor is closed only after fromCursor has read it, since the model object is built
        // from its rows.
        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns every stored league, with no filter.
     */
    public static ArrayList<League> getLeagues() {
        Cursor cursor = database.queryAll("table_leagues");
        ArrayList<League> result = League.fromCursorList(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    public static League getLeague(int leagueId) {
        Cursor cursor = database.queryWhere("table_leagues", new String[] {
                "id"
        }, new String[] {
                String.valueOf(leagueId)
        });
        League result = League.fromCursor(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    /**
     * Both competitionId and matchday must match, so a matchday number alone never pulls fixtures
     * from other competitions.
     */
    public static ArrayList<Match> getFixturesByMatchday(int competitionId, int matchDay) {
        Cursor cursor = database.queryWhere("table_fixtures", new String[] {
                "competitionId", "matchday"
        }, new String[] {
                String.valueOf(competitionId), String.valueOf(matchDay)
        });
        ArrayList<Match> result = Match.fromCursor(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns all standings rows saved for the competition, in the order the query and
     * Standing.fromCursor yield them.
     */
    public static ArrayList<Standing> getStandings(int competitionId) {
        Cursor cursor = database.queryWhere("table_scores", new String[] {
                "competitionId"
        }, new String[] {
                String.valueOf(competitionId)
        });
        ArrayList<Standing> result = Standing.fromCursor(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    public static Team getTeam(int teamId) {
        Cursor cursor = database.queryWhere("table_teams", new String[] {
                "id"
        }, new String[] {
                String.valueOf(teamId)
        });
        Team result = Team.fromCursor(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    /**
     * Selects on team_id, so the list holds the squad of one team.
     */
    public static ArrayList<Player> getPlayers(int teamId) {
        Cursor cursor = database.queryWhere("table_players", new String[] {
                "team_id"
        }, new String[] {
                String.valueOf(teamId)
        });
        ArrayList<Player> result = Player.fromCursor(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

    /**
     * Keeps fixtures of the competition dated after the current time in which the team plays at
     * home or away.
     */
    public static ArrayList<Match> getUpcomingFixtures(int competitionId, int teamId) {
        // The four placeholders take their values in order, with teamId given twice; for
        // competition 445 and team 66 the arguments are "445", the current time in milliseconds,
        // "66" and "66".
        Cursor cursor = database.query("table_fixtures", null, "competitionId=? AND date>? AND (homeTeamId=? OR awayTeamId=?)", new String[] {
                String.valueOf(competitionId), String.valueOf(System.currentTimeMillis()),
                String.valueOf(teamId), String.valueOf(teamId)
        }, null, null, null);
        ArrayList<Match> result = Match.fromCursor(cursor);

        if (null != cursor) {
            cursor.close();
        }

        return result;
    }

}
