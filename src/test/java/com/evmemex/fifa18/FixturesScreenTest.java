/*
 * Drives the fixtures screen against the local server set up in AppTestBase. Each test opens the
 * first league from the home list and compares the joined text of each row, the name colours, the
 * effect of the device time zone, and the matchday picker with the action that goes back to the
 * current matchday. Rows are read through AppTestBase.rows, so each string holds the visible texts
 * of one row joined by spaces.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.soccer.R;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FixturesScreenTest extends AppTestBase {

    /**
     * Works only for rows that are laid out, since findViewByPosition gives null for a row that is
     * off screen.
     */
    private int colour(int row, int id) {
        return ((TextView) list().getLayoutManager().findViewByPosition(row).findViewById(id)).getCurrentTextColor();
    }

    private String matchday() {
        return ((TextView) screen().getView().findViewById(R.id.matchday)).getText().toString();
    }

    @Test
    public void leagueOpensCurrentMatchdayWithDayHeadersScoresAndTimes() {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        // The title joins the competition caption with the label from season(0).
        assertEquals("Premier League " + season(0), activity.getSupportActionBar().getTitle());
        assertEquals("Matchday 4", matchday());
        List<String> rows = rows();
        // A day header appears only on the first match of each day, so the second row begins
        // directly with the home team's name.
        assertEquals("Today Eastbridge United 3 : 2 Northtown FC", rows.get(0));
        // That match has not been played, so it shows an HH:mm kick-off time instead of a score;
        // the time changes from run to run, hence the pattern.
        assertTrue(rows.get(1), rows.get(1).matches("Westhaven City \\d\\d:\\d\\d Riverside Athletic"));
        assertEquals("Tomorrow Southport Rovers 15:00 Highfield Town", rows.get(2));

        // 3 : 2 is a home win, so the home name takes the win colour and the away name the lose
        // colour; the unplayed match uses the plain colour for both.
        assertEquals(activity.getColor(R.color.fixtures_list_item_win_name), colour(0, R.id.home_team_name));
        assertEquals(activity.getColor(R.color.fixtures_list_item_lose_name), colour(0, R.id.away_team_name));
        assertEquals(activity.getColor(R.color.fixtures_list_item_name), colour(1, R.id.home_team_name));
        assertEquals(activity.getColor(R.color.fixtures_list_item_name), colour(1, R.id.away_team_name));
    }

    @Test
    public void kickOffTimesReadAsUtcShowInTheDeviceZone() throws Exception {
        // The previous default zone is saved here and restored in finally, so later tests are not
        // affected.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            serveData(DATA);
            startHome();
            tap(0);
            waitForScreen(FixturesFragment.class);
            // Under Tokyo time the row still has to end with 15:00, the same as in the first test;
            // endsWith allows any day header in front of it.
            assertTrue(rows().get(2), rows().get(2).endsWith(" Southport Rovers 15:00 Highfield Town"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void matchdayHeaderPicksAMatchdayAndCurrentGoesBack() {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        screen().getView().findViewById(R.id.matchday).performClick();
        // The picker lists 10 entries, one for each matchday of the league.
        assertEquals(10, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        pickContextItem("2");
        // Loading runs on SyncManager's worker, so the test polls. A day that is neither today nor
        // tomorrow gets a dd.MM.yyyy header.
        waitUntil(() -> matchday().equals("Matchday 2")
                && rows().get(0).matches("\\d\\d\\.\\d\\d\\.\\d{4} Southport Rovers 3 : 1 Northtown FC"));
        // Northtown FC lost 3 : 1 away from home, so its name takes the lose colour.
        assertEquals(activity.getColor(R.color.fixtures_list_item_lose_name), colour(0, R.id.away_team_name));

        shadowOf(activity).clickMenuItem(R.id.action_current);
        // action_current goes back to matchday 4, where the first row again has the "Today"
        // header.
        waitUntil(() -> matchday().equals("Matchday 4") && rows().get(0).startsWith("Today"));
    }
}
