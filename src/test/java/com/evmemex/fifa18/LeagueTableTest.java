/*
 * Checks the league table screen: it is reached from fixtures and from match details, its sort
 * buttons reorder it, and a tap on a row opens a team card. table parses every shown row with ROW
 * into a Matcher, and num and teams read groups from those matchers. The group numbers in ROW are
 * therefore the column numbers used by every assertion and by the columns array of the sort test.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.evmemex.fifa18.fragments.FixtureInfoFragment;
import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.fragments.LeagueScoresFragment;
import com.evmemex.fifa18.fragments.TeamFixturesFragment;
import com.evmemex.fifa18.fragments.TeamLeaguesFragment;
import com.evmemex.soccer.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LeagueTableTest extends AppTestBase {
    // rank, team, played, goals, against / difference, points
    private static final Pattern ROW = Pattern.compile("(\\d+) (.+) (\\d+) (\\d+) (\\d+) / (-?\\d+) (\\d+)");

    /**
     * Fails on the first row that does not match ROW and uses that row's text as the message, so a
     * format change names the offending row.
     */
    private List<Matcher> table() {
        List<Matcher> table = new ArrayList<>();
        for (String row : rows()) {
            Matcher cells = ROW.matcher(row);
            assertTrue(row, cells.matches());
            table.add(cells);
        }
        return table;
    }

    private static int num(Matcher row, int column) {
        return Integer.parseInt(row.group(column));
    }

    private static List<String> teams(List<Matcher> table) {
        List<String> teams = new ArrayList<>();
        table.forEach(row -> teams.add(row.group(2)));
        return teams;
    }

    private void assertStandings() {
        List<Matcher> table = table();
        // Six teams. Rank must equal position plus one, the two teams that played today show 4
        // games and the rest show 3, and difference must equal goals minus against.
        assertEquals(6, table.size());
        for (int i = 0; i < table.size(); i++) {
            Matcher row = table.get(i);
            assertEquals(i + 1, num(row, 1));
            boolean playedToday = row.group(2).equals("Eastbridge United") || row.group(2).equals("Northtown FC");
            assertEquals(playedToday ? 4 : 3, num(row, 3));
            assertEquals(num(row, 4) - num(row, 5), num(row, 6));
            // Each row must also have a crest drawable loaded into its icon.
            assertNotNull(((ImageView) list().getChildAt(i).findViewById(R.id.icon)).getDrawable());
        }
    }

    @Test
    public void tableOpensFromFixturesAndMatchDetails() {
        openTable();
        assertStandings();
        activity.onBackPressed();
        waitForScreen(FixturesFragment.class);
        tap(0);
        waitForScreen(FixtureInfoFragment.class);
        // Second route: the table menu action on match details opens the same table, which must
        // pass the same checks.
        shadowOf(activity).clickMenuItem(R.id.action_scores_table);
        waitForScreen(LeagueScoresFragment.class);
        assertStandings();
    }

    @Test
    public void sortButtonsOrderByGoalsPlayedAndPoints() {
        openTable();
        int[] buttons = {R.id.goals, R.id.played_games, R.id.refresh};
        // Parallel to buttons: goals sorts on group 4, played on group 3, and refresh on group 7
        // (points).
        int[] columns = {4, 3, 7};
        for (int i = 0; i < buttons.length; i++) {
            List<Matcher> expected = table();
            List<String> before = teams(expected);
            int column = columns[i];
            // Sorts a copy of the current table in descending order on that column. List.sort is
            // stable, so tied rows keep their current order, and the app must break ties the same
            // way.
            expected.sort(Comparator.comparingInt(row -> -num(row, column)));
            // Guards the check: if the current order already matched, a button that does nothing
            // would still pass.
            assertNotEquals(before, teams(expected));
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            // The sort menu opens a dialog whose buttons choose the column; idling lets the
            // re-sorted list lay out before it is read.
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(teams(expected), teams(table()));
        }
    }

    @Test
    public void standingOpensTeamCardWithFixturesAndPlayers() {
        openTable();
        tap(rowOf("Riverside Athletic"));
        // The card text joins the team name, short name, squad value and the labels of the two
        // buttons.
        assertEquals("Riverside Athletic Riverside 85,000,000 € Fixtures Players", texts(card("DialogTeam")));
        card("DialogTeam").findViewById(R.id.button_fixtures).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForScreen(TeamFixturesFragment.class);
        assertEquals("Riverside Athletic", activity.getSupportActionBar().getTitle());
        // Choosing fixtures dismisses the card and opens that team's fixtures, titled with the
        // team name.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogTeam"));

        activity.onBackPressed();
        waitForScreen(LeagueScoresFragment.class);
        // A long press opens the same card; for this team the card carries no value text between
        // the short name and the buttons.
        longPress(rowOf("Eastbridge United"));
        assertEquals("Eastbridge United Eastbridge Fixtures Players", texts(card("DialogTeam")));
        card("DialogTeam").findViewById(R.id.button_players).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForScreen(TeamLeaguesFragment.class);
        assertEquals("Eastbridge United", activity.getSupportActionBar().getTitle());
    }
}
