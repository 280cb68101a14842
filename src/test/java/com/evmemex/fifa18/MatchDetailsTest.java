/*
 * Follows a fixture into its details screen and checks the header, subtitle, head-to-head rows and
 * win chances. It then checks that these survive a trip to the table and back and a recreation of
 * the activity. A played match shows its score, and its win chances are hidden. view casts the
 * view with the given id in the current screen to a TextView.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.evmemex.fifa18.fragments.FixtureInfoFragment;
import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.fragments.LeagueScoresFragment;
import com.evmemex.soccer.R;

import org.junit.Test;

public class MatchDetailsTest extends AppTestBase {

    private TextView view(int id) {
        return (TextView) screen().getView().findViewById(id);
    }

    @Test
    public void fixtureOpensDetailsWithMeetingsAndWinChancesWhenUnplayed() {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        tap(1);
        waitForScreen(FixtureInfoFragment.class);
        assertEquals(activity.getString(R.string.fixture_info_title), activity.getSupportActionBar().getTitle());
        // The subtitle is the kick-off time: two-digit day and month, a four-digit year, then
        // hours and minutes.
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        // An unplayed match shows "- : -" where the score goes, and its win chances are shown.
        assertEquals("Westhaven City - : - Riverside Athletic", texts(screen().getView().findViewById(R.id.header)));
        assertEquals("Win chances: home 50%, away 50%", view(R.id.winrait).getText().toString());
        assertEquals(2, rows().size());

        shadowOf(activity).clickMenuItem(R.id.action_scores_table);
        waitForScreen(LeagueScoresFragment.class);
        activity.onBackPressed();
        waitForScreen(FixtureInfoFragment.class);
        assertEquals("Win chances: home 50%, away 50%", texts(view(R.id.winrait)));
        // Recreating the activity through the controller must bring back the details screen with
        // the same win chances, so activity is reassigned to the new instance.
        activity = controller.recreate().get();
        waitForScreen(FixtureInfoFragment.class);
        assertEquals("Win chances: home 50%, away 50%", texts(view(R.id.winrait)));
        // The first head-to-head row ends with the earlier meeting, reversed home and away, drawn
        // 0 : 0.
        assertTrue(rows().get(0), rows().get(0).endsWith("Riverside Athletic 0 : 0 Westhaven City"));
        // Both team names in the drawn meeting, the list's second child, must use the draw color.
        int draw = activity.getColor(R.color.fixtures_list_item_draw_name);
        View meeting = list().getChildAt(1);
        assertEquals(draw, ((TextView) meeting.findViewById(R.id.home_team_name)).getCurrentTextColor());
        assertEquals(draw, ((TextView) meeting.findViewById(R.id.away_team_name)).getCurrentTextColor());

        activity.onBackPressed();
        waitForScreen(FixturesFragment.class);
        tap(0);
        waitForScreen(FixtureInfoFragment.class);
        // Fixture row 0 has been played, 3 : 2, so its header shows the score and the win chances
        // view is gone.
        assertEquals("Eastbridge United 3 : 2 Northtown FC", texts(screen().getView().findViewById(R.id.header)));
        assertEquals(View.GONE, view(R.id.winrait).getVisibility());
    }
}
