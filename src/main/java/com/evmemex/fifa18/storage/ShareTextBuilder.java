/*
 * Builds plain-text summaries of a matchday's fixtures, one fixture, a league table, a team's
 * fixtures and a squad, filling string resource templates with String.format and ending each line
 * with a newline. formatFixtures carries the most logic: it groups fixtures under day separators
 * labelled today, tomorrow or a date, and writes a score line or a kick-off time for each. Dates
 * are formatted with SimpleDateFormat in the default locale and the device time zone. Argument
 * order in each format call must match the placeholders in its string resource.
 */
package com.evmemex.fifa18.storage;

import android.content.res.Resources;

import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Player;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.data.Team;
import com.evmemex.soccer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ShareTextBuilder {

    /**
     * An empty list yields an empty string with no header; the header's matchday is taken from the
     * first fixture.
     */
    public static String formatFixtures(Resources resources, League league, ArrayList<Match> fixtures) {
        StringBuilder builder = new StringBuilder();
        // calendar holds the current fixture's date; checkCalendar holds the previous fixture's
        // date for the day comparison, then is reused for the current time when a separator is
        // written.
        Calendar calendar = Calendar.getInstance();
        Calendar checkCalendar = Calendar.getInstance();
        Date fixtureDate = new Date();
        Date checkDate = new Date();

        if (!fixtures.isEmpty()) {
            builder.append(String.format(resources.getString(R.string.share_fixtures_header), league.getCaption(), fixtures.get(0).getMatchday()));
            builder.append("\n");

            for (int i = 0, size = fixtures.size(); i < size; i++) {
                Match fixture = fixtures.get(i);
                int homeGoals = fixture.getHomeGoals();
                int awayGoals = fixture.getAwayGoals();

                fixtureDate.setTime(fixture.getDate());
                calendar.setTime(fixtureDate);

                if (i > 0) {
                    // Reloaded on every later iteration because the separator branch overwrites
                    // checkCalendar with the current time; without this the comparison would test
                    // against now instead of the previous fixture.
                    checkDate.setTime(fixtures.get(i - 1).getDate());
                    checkCalendar.setTime(checkDate);
                }

                // Append separator
                if (i == 0 || (calendar.get(Calendar.DAY_OF_YEAR) != checkCalendar.get(Calendar.DAY_OF_YEAR))) {
                    // Only adjacent fixtures are compared, so a day gets one separator only when
                    // its fixtures are contiguous in the list; dates Sat 18:00, Sat 20:00, Sun
                    // 15:00 get separators before the first and third.
                    checkDate.setTime(System.currentTimeMillis());
                    checkCalendar.setTime(checkDate);
                    Calendar tomorrowCalendar = Calendar.getInstance();
                    tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    // "Today" needs the same year and day of year as now, "Tomorrow" the same as
                    // now plus one day, also across the end of a year.
                    if (calendar.get(Calendar.YEAR) == checkCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == checkCalendar.get(Calendar.DAY_OF_YEAR)) {
                        builder.append(resources.getString(R.string.share_fixtures_separator_today));

                    } else if (calendar.get(Calendar.YEAR) == tomorrowCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == tomorrowCalendar.get(Calendar.DAY_OF_YEAR)) {
                        builder.append(resources.getString(R.string.share_fixtures_separator_tomorrow));

                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                        builder.append(String.format(resources.getString(R.string.share_fixtures_separator_with_date), sdf.format(new Date(fixture.getDate()))));
                    }

                    builder.append("\n");
                }

                // Append content
                if (homeGoals >= 0 && awayGoals >= 0) {
                    // Both goal counts must be zero or more for the score line; a negative count
                    // on either side selects the kick-off time line instead.
                    builder.append(String.format(resources.getString(R.string.share_fixtures_finished), fixture.getHomeTeamName(), fixture.getAwayTeamName(), homeGoals, awayGoals));

                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String timeStr = sdf.format(new Date(fixture.getDate()));
                    builder.append(String.format(resources.getString(R.string.share_fixtures_timed), fixture.getHomeTeamName(), fixture.getAwayTeamName(), timeStr));
                }
                builder.append("\n");
            }
        }

        return builder.toString();

    }

    /**
     * Picks one of four templates: a negative goal count gives the timed line, otherwise comparing
     * goals picks home win, away win or draw; a result of 2-1 is a home win, 1-1 a draw.
     */
    public static String formatFixture(Resources resources, Match fixture) {
        String result = null;
        int homeGoals = fixture.getHomeGoals();
        int awayGoals = fixture.getAwayGoals();

        // Append content
        if (homeGoals >= 0 && awayGoals >= 0) {
            // Finished and timed lines both lead with the full date and time, as a single fixture
            // has no separator to carry its day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
            String timeStr = sdf.format(new Date(fixture.getDate()));

            if (homeGoals > awayGoals) {
                result = String.format(resources.getString(R.string.share_fixture_home_win), timeStr, fixture.getHomeTeamName(), fixture.getAwayTeamName(), homeGoals, awayGoals);

            } else if (homeGoals < awayGoals) {
                result = String.format(resources.getString(R.string.share_fixture_away_win), timeStr, fixture.getHomeTeamName(), fixture.getAwayTeamName(), homeGoals, awayGoals);

            } else {
                result = String.format(resources.getString(R.string.share_fixture_draw), timeStr, fixture.getHomeTeamName(), fixture.getAwayTeamName(), homeGoals, awayGoals);
            }

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
            String timeStr = sdf.format(new Date(fixture.getDate()));
            result = String.format(resources.getString(R.string.share_fixture_timed), timeStr, fixture.getHomeTeamName(), fixture.getAwayTeamName());
        }

        return result;
    }

    public static String formatScores(Resources resources, League league, ArrayList<Standing> scores) {
        StringBuilder builder = new StringBuilder();

        // The header uses the league's current matchday, not a matchday read from the standings.
        builder.append(String.format(resources.getString(R.string.share_scores_header), league.getCaption(), league.getCurrentMatchday()));
        builder.append("\n");

        for (Standing score : scores) {
            // Rows are written in list order with rank, points and team name; nothing here sorts
            // them.
            builder.append(String.format(resources.getString(R.string.share_scores_item), score.getRank(), score.getPoints(), score.getTeamName()));
            builder.append("\n");
        }

        return builder.toString();

    }

    /**
     * The header shows the team's name and short name; an empty list yields the header line alone.
     */
    public static String formatTeamFixtures(Resources resources, Team team, ArrayList<Match> fixtures) {
        StringBuilder builder = new StringBuilder();

        builder.append(String.format(resources.getString(R.string.share_team_fixtures_header), team.getName(), team.getShortName()));
        builder.append("\n");

        for (Match fixture : fixtures) {
            // The fixtures span many matchdays, so each gets its date and time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
            String timeStr = sdf.format(new Date(fixture.getDate()));
            builder.append(String.format(resources.getString(R.string.share_team_fixtures_item), fixture.getHomeTeamName(), fixture.getAwayTeamName(), timeStr));
            builder.append("\n");
        }

        return builder.toString();

    }

    public static String formatSquad(Resources resources, Team team, ArrayList<Player> players) {
        StringBuilder builder = new StringBuilder();

        builder.append(String.format(resources.getString(R.string.share_players_header), team.getName(), team.getShortName()));
        builder.append("\n");

        for (Player player : players) {
            // Each squad line carries jersey number then name, in the order of the list passed in.
            builder.append(String.format(resources.getString(R.string.share_players_item), player.getJerseyNumber(), player.getName()));
            builder.append("\n");
        }

        return builder.toString();

    }
}
