/*
 * Checks the text each screen sends through its share menu item: fixtures, a single match, the
 * table, a team's fixtures and a squad. It also checks that nothing is shared once a load has
 * failed. share clicks the item, asserts that the next started intent is ACTION_SEND with plain
 * text, and returns its text extra. shareAfterLoad waits for a screen to finish loading and
 * asserts that sharing then starts nothing.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evmemex.fifa18.fragments.FixtureInfoFragment;
import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.fragments.LeagueScoresFragment;
import com.evmemex.fifa18.fragments.TeamFixturesFragment;
import com.evmemex.fifa18.fragments.TeamLeaguesFragment;
import com.evmemex.soccer.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ShareTest extends AppTestBase {

    private String share() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing shared", intent);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void fixturesAndMatchAreSharedAsText() {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        // Fixtures are shared line by line: a header with the league title and matchday, then day
        // headings such as "Today:", each followed by its matches with scores.
        List<String> lines = Arrays.asList(share().split("\n"));
        assertEquals(activity.getSupportActionBar().getTitle() + ", matchday 4", lines.get(0));
        assertEquals(Arrays.asList("Today:", "Eastbridge United - Northtown FC 3:2"), lines.subList(1, 3));
        assertTrue(lines.toString(), lines.contains("Tomorrow:"));

        tap(0);
        waitForScreen(FixtureInfoFragment.class);
        String match = share();
        // A single played match is shared as a line ending with its score and the winner.
        assertTrue(match, match.endsWith(" Eastbridge United - Northtown FC 3:2, Eastbridge United won"));
    }

    @Test
    public void tableTeamFixturesAndSquadAreSharedAsText() {
        openTable();
        // The expected table text is rebuilt from the rows on screen: rank, a dot, team and points
        // on each line, with every line ending in a newline.
        StringBuilder table = new StringBuilder(activity.getSupportActionBar().getTitle() + ", table after matchday 4\n");
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            table.append(texts(row.findViewById(R.id.rank))).append(". ").append(texts(row.findViewById(R.id.team)))
                    .append(' ').append(texts(row.findViewById(R.id.points))).append('\n');
        }
        assertEquals(table.toString(), share());

        openTeam("Eastbridge United", R.id.button_fixtures);
        waitForScreen(TeamFixturesFragment.class);
        String[] lines = share().split("\n");
        assertEquals("Eastbridge United (Eastbridge), fixtures", lines[0]);
        // A header line followed by ten fixtures. Each fixture starts with the date in
        // year.month.day order, unlike the day-first subtitle on match details, and names the
        // team.
        assertEquals(11, lines.length);
        for (int i = 1; i < lines.length; i++) {
            assertTrue(lines[i], lines[i].matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d .*Eastbridge United.*"));
        }

        activity.onBackPressed();
        waitForScreen(LeagueScoresFragment.class);
        openTeam("Eastbridge United", R.id.button_players);
        waitForScreen(TeamLeaguesFragment.class);
        // The squad text lists players by jersey number, one per line, after a header naming the
        // team and its short name.
        assertEquals("Eastbridge United (Eastbridge), squad\n4 Jonas Berg\n7 Ryan Cole\n13 Peter Langley\n", share());
    }

    private void shareAfterLoad(Class<?> screen) {
        // A hidden progress view marks the load as over, whether it succeeded or failed.
        waitUntil(() -> screen.isInstance(screen()) && screen().getView() != null
                && screen().getView().findViewById(R.id.content_progress).getVisibility() != View.VISIBLE);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nothingLoadedSharesNothing() {
        startHome();
        // The server is stopped only after home has loaded, so the fixtures and table loads fail,
        // and neither screen shares anything.
        server.stop();
        tap(0);
        shareAfterLoad(FixturesFragment.class);
        shadowOf(activity).clickMenuItem(R.id.action_scores_table);
        shareAfterLoad(LeagueScoresFragment.class);
    }
}
