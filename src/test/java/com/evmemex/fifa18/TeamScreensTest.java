/*
 * Checks the screens opened from a team card: the team's fixtures list, its squad ordered by
 * jersey number, and a player card that shows value and contract lines only when known. Each test
 * opens the table first and picks the team and button with openTeam.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmemex.fifa18.fragments.TeamFixturesFragment;
import com.evmemex.fifa18.fragments.TeamLeaguesFragment;
import com.evmemex.soccer.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeamScreensTest extends AppTestBase {

    @Test
    public void teamFixturesAreThatTeamsMatches() {
        openTable();
        openTeam("Riverside Athletic", R.id.button_fixtures);
        waitForScreen(TeamFixturesFragment.class);
        // At least two rows, and every row must name the team.
        assertTrue(rows().size() > 1);
        for (String row : rows()) {
            assertTrue(row, row.contains("Riverside Athletic"));
        }
    }

    @Test
    public void squadIsListedByJerseyNumber() {
        openTable();
        openTeam("Eastbridge United", R.id.button_players);
        waitForScreen(TeamLeaguesFragment.class);
        assertEquals("Eastbridge United", activity.getSupportActionBar().getTitle());
        assertEquals("Players", activity.getSupportActionBar().getSubtitle());
        // Numbers sort numerically, 4, 7, 13; plain string order would give "13", "4", "7".
        assertEquals(Arrays.asList("4 Jonas Berg", "7 Ryan Cole", "13 Peter Langley"), rows());
    }

    @Test
    public void playerCardShowsValueAndContractOnlyWhenKnown() {
        openTable();
        openTeam("Riverside Athletic", R.id.button_players);
        waitForScreen(TeamLeaguesFragment.class);
        tap(rowOf("Luke Fenwick"));
        // For this player the card ends with the market value and the contract line.
        assertEquals("1 Luke Fenwick 11.06.1993 Nationality: England Position: Goalkeeper Market value: 4,500,000 € "
                + "Contract until 30.06.2027", texts(card("FragmentPlayerInfo")));
        // The card is closed with back, and idling completes the dismissal before the next row is
        // tapped.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        tap(rowOf("Marco Bellini"));
        // For this player the card ends after the position, with no value or contract text.
        assertEquals("10 Marco Bellini 08.08.1996 Nationality: Italy Position: Attacking Midfield",
                texts(card("FragmentPlayerInfo")));
    }
}
