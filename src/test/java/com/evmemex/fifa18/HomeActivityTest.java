/*
 * Drives the home screen under Robolectric and checks three things: what it shows on start, what
 * each drawer item opens, and how back presses behave. Drawer items either replace the fragment or
 * start an intent, and the tests read that intent through the shadow activity. The back test walks
 * leagues, then fixtures, then match details, and presses back at each step. Along the way it
 * checks that the drawer closes, that screens pop, and that an exit dialog is raised and answered.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.support.design.widget.NavigationView;

import com.evmemex.fifa18.fragments.FixtureInfoFragment;
import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.fragments.LeaguesFragment;
import com.evmemex.soccer.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void startShowsToolbarDrawerBannerAndLeagues() {
        // This activity has only been created, not started or resumed, so the toolbar title must
        // already be set by the end of onCreate.
        HomeActivity created = Robolectric.buildActivity(HomeActivity.class).create().get();
        Toolbar toolbar = created.findViewById(R.id.toolbar);
        assertEquals(created.getString(R.string.nav_home), toolbar.getTitle());

        startHome();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.adViewBanner));
        assertTrue(screen() instanceof LeaguesFragment);
        // Four rows in this order: the two leagues labelled season(0) at matchday 4 of 10, then
        // the same two labelled season(1) at matchday 10 of 10.
        assertEquals(Arrays.asList("Premier League " + season(0) + " Matchday 4 of 10", "Primera Division " + season(0) + " Matchday 4 of 10",
                "Premier League " + season(1) + " Matchday 10 of 10", "Primera Division " + season(1) + " Matchday 10 of 10"), rows());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        startHome();
        NavigationView navigation = activity.findViewById(R.id.nav_view);

        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(activity.getString(R.string.nav_home), activity.getSupportActionBar().getTitle());
        // Choosing home while already on it must not stack a second fragment; exactly one stays in
        // the fragment manager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        // About is a separate activity, so it is checked through the next started intent rather
        // than through a fragment.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // links and urls are parallel arrays: menu item i must fire an ACTION_VIEW intent whose
        // data string is urls[i].
        int[] links = {R.id.nav_fifa_tv, R.id.nav_give_reward, R.id.nav_soccer_game};
        String[] urls = {"https://www.youtube.com/user/FIFATV", "https://play.google.com/store/apps/details?id=com.evmemex.soccer",
                "https://play.google.com/store/apps/details?id=com.evmemex.soccergame"};
        for (int i = 0; i < links.length; i++) {
            navigation.getMenu().performIdentifierAction(links[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void backClosesDrawerThenPopsScreenThenAsksToExit() throws Exception {
        startHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, the first back press closes the drawer instead of leaving or
        // popping the screen.
        activity.onBackPressed();
        // The drawer slides shut as frames are drawn.
        waitUntil(() -> {
            // Each poll steps the drawer's scroll by hand; the wait ends once the start drawer
            // reports closed.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });

        // Goes two screens deep: row 0 of the leagues opens fixtures, and row 1 of the fixtures
        // opens match details.
        tap(0);
        waitForScreen(FixturesFragment.class);
        tap(1);
        waitForScreen(FixtureInfoFragment.class);
        activity.onBackPressed();
        // The first press pops details back to fixtures; after the second press the screen is
        // still fixtures and an exit dialog is the latest dialog.
        activity.onBackPressed();
        assertTrue(screen() instanceof FixturesFragment);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and keeps the activity running; idling runs the
        // posted dismissal before the checks.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // After this pause a back press on fixtures pops to leagues, and assertSame shows that no
        // new dialog was created.
        Thread.sleep(450);
        activity.onBackPressed();
        waitForScreen(LeaguesFragment.class);
        assertSame(exit, ShadowDialog.getLatestDialog());
        Thread.sleep(450);
        // On the leagues screen, back raises a new exit dialog, and its positive button finishes
        // the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
