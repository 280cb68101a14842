/*
 * Hosts the app's single screen: a toolbar, a navigation drawer, a fragment container and a banner
 * ad, with a leagues list shown first. Schedule events received through onScheduleSelected become
 * a fragment swap pushed on the back stack, a dialog, or a plain-text share intent, chosen by the
 * event's code. Drawer items open other activities or outside pages, or return to the leagues
 * list. View lookups in this class go through findCachedViewById, so setContentView in onCreate
 * must run before the first lookup. Back presses close the drawer first, then pop the back stack,
 * and ask before finishing when nothing is left to pop or presses come quickly.
 */
package com.evmemex.fifa18;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evmemex.fifa18.image.ImageLoader;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Player;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.data.Team;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.storage.ShareTextBuilder;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.ui.dialogs.PlayerInfoDialog;
import com.evmemex.fifa18.ui.dialogs.TeamDialog;
import com.evmemex.fifa18.fragments.FixtureInfoFragment;
import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.fragments.LeagueScoresFragment;
import com.evmemex.fifa18.fragments.LeaguesFragment;
import com.evmemex.fifa18.fragments.TeamFixturesFragment;
import com.evmemex.fifa18.fragments.TeamLeaguesFragment;
import com.evmemex.fifa18.util.Logger;
import com.evmemex.soccer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as both the drawer's item listener and a ScheduleListener; onCreate registers it with the
 * NavigationView.
 */
public final class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ScheduleListener {

    /**
     * Created lazily by findCachedViewById. It maps a view id to the View found for it. A null
     * lookup result is stored too, but because get then returns null, later calls search the
     * layout again.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Time in milliseconds of the last back press handled with the drawer closed; it starts at 0,
     * so the first such press always goes on to the back-stack pop.
     */
    private long lastBackPressedTime;
    /**
     * Created in onCreate after super.onCreate, so it is null during any work that super.onCreate
     * does.
     */
    public ImageLoader imageLoader;
    /**
     * Created and loaded in onCreate; it is public, so it can be reached through the activity
     * instance.
     */
    public InterstitialAd mInterstitialAd;


    /**
     * Adds the leagues list under the tag FragmentLeagues only when the manager finds no fragment
     * with that tag, so calling it again from onCreate or from the home drawer item does not stack
     * a second copy. It uses add rather than replace and does not put the change on the back
     * stack.
     */
    private void showLeaguesFragment() {
        if (this.getSupportFragmentManager().findFragmentByTag("FragmentLeagues") == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameContainer, LeaguesFragment.newInstance(null), "FragmentLeagues")
                    .commit();
        }
    }

    /**
     * The exit dialog's positive button finishes the activity. The negative button has no
     * listener, so it only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.dialog_exit_title)
                .setPositiveButton(R.string.dialog_exit_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        HomeActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.dialog_exit_negative, null).create().show();
    }

    /**
     * An open start drawer is only closed. Otherwise a press pops one back-stack entry, and the
     * exit dialog appears when the pop finds nothing or the press comes soon after the last one.
     * Example: presses at 1000 and 1300 ms give 1000 + 400 > 1300, so the second press asks to
     * exit without popping. A press at 2000 ms after the one at 1300 gives 1700 > 2000, which is
     * false, so it pops first.
     */
    @SuppressLint({"RtlHardcoded"})
    public final void handleBackPress(DrawerLayout drawerLayout, HomeActivity mainActivity, FragmentManager supportFragmentManager) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // A second press within 400 ms always asks to exit
            if (lastBackPressedTime + 400 > System.currentTimeMillis() || !supportFragmentManager.popBackStackImmediate()) {
                this.showExitDialog();
            }

            // Recorded on every press handled here, including presses that open the dialog, so the
            // 400 ms window is always measured from the latest press.
            this.lastBackPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * Codes 11, 12, 14, 15 and 17 build an animated replace of frameContainer and break to the
     * shared addToBackStack at the end. Codes 13 and 16 show dialogs and return, codes 110 to 114
     * share text, and any other code, such as 18, falls through to the inner default and is only
     * logged.
     */
    @Override
    public void onScheduleSelected(Schedule event) {
        int eventCode = event.getCode();
        Bundle args;
        FragmentTransaction transaction;
        String tag;
        switch (eventCode) {
            case 11:
                // The lookup uses the same string that is later given to addToBackStack as the
                // entry name; the replace itself passes no fragment tag.
                if (this.getSupportFragmentManager().findFragmentByTag("FragmentFixtures") != null) {
                    return;
                }

                args = new Bundle();
                args.putParcelable("league", event.getCompetition());
                // The four animations are, in order, enter, exit, and the pair used when this
                // entry is popped, so pressing Back fades the previous screen back in.
                transaction = this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_pop_in, R.anim.fragment_fade_pop_out)
                        .replace(R.id.frameContainer, FixturesFragment.newInstance(args));
                tag = "FragmentFixtures";
                break;
            case 12:
                if (this.getSupportFragmentManager().findFragmentByTag("FragmentFixtureInfo") != null) {
                    return;
                }

                args = new Bundle();
                args.putParcelable("fixture", event.getMatch());
                transaction = this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_pop_in, R.anim.fragment_fade_pop_out)
                        .replace(R.id.frameContainer, FixtureInfoFragment.newInstance(args));
                tag = "FragmentFixtureInfo";
                break;
            case 13:
                // show adds the dialog under the tag DialogTeam, so while it is in the manager a
                // second event is ignored; dialogs are never put on the back stack here.
                if (this.getSupportFragmentManager().findFragmentByTag("DialogTeam") == null) {
                    args = new Bundle();
                    args.putParcelable("scores", event.getStanding());
                    TeamDialog dialog = TeamDialog.newInstance(args);
                    dialog.show(this.getSupportFragmentManager(), "DialogTeam");
                }

                return;
            case 14:
                if (this.getSupportFragmentManager().findFragmentByTag("FragmentFixturesTeam") != null) {
                    return;
                }

                args = new Bundle();
                args.putParcelable("team", event.getTeam());
                // This screen receives both the team and its standing row, under separate keys.
                args.putParcelable("score", event.getStanding());
                transaction = this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_pop_in, R.anim.fragment_fade_pop_out)
                        .replace(R.id.frameContainer, TeamFixturesFragment.newInstance(args));
                tag = "FragmentFixturesTeam";
                break;
            case 15:
                if (this.getSupportFragmentManager().findFragmentByTag("FragmentPlayers") != null) {
                    return;
                }

                args = new Bundle();
                args.putParcelable("team", event.getTeam());
                transaction = this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_pop_in, R.anim.fragment_fade_pop_out)
                        .replace(R.id.frameContainer, TeamLeaguesFragment.newInstance(args));
                tag = "FragmentPlayers";
                break;
            case 16:
                // Guarded the same way as the team dialog, using the tag that show is given just
                // below.
                if (this.getSupportFragmentManager().findFragmentByTag("FragmentPlayerInfo") == null) {
                    args = new Bundle();
                    args.putParcelable("player", event.getPlayer());
                    PlayerInfoDialog.newInstance(args).show(this.getSupportFragmentManager(), "FragmentPlayerInfo");
                }

                return;
            case 17:
                if (this.getSupportFragmentManager().findFragmentByTag("FragmentScores") != null) {
                    return;
                }

                args = new Bundle();
                args.putParcelable("league", event.getCompetition());
                transaction = this.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_pop_in, R.anim.fragment_fade_pop_out)
                        .replace(R.id.frameContainer, LeagueScoresFragment.newInstance(args));
                tag = "FragmentScores";
                break;
            default:
                // Codes from 110 on share the selected data as plain text
                switch (eventCode) {
                    case 110:
                        Match match = event.getMatch();
                        // With a null match nothing is started and the event is silently dropped.
                        if (match != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.formatFixture(this.getResources(), match));
                            this.startActivity(shareIntent);
                        }
                        return;
                    case 111:
                        ArrayList<Match> matches = event.getMatches();
                        League competition = event.getCompetition();
                        // Only this share also requires a non-empty list, so an empty match list
                        // does nothing, while cases 112 to 114 check only for null and will share
                        // an empty list.
                        if (competition != null && matches != null && !matches.isEmpty()) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.formatFixtures(this.getResources(), competition, matches));
                            this.startActivity(shareIntent);
                        }
                        return;
                    case 112:
                        ArrayList<Standing> standings = event.getStandings();
                        League standingsLeague = event.getCompetition();
                        if (standingsLeague != null && standings != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.formatScores(this.getResources(), standingsLeague, standings));
                            this.startActivity(shareIntent);
                        }
                        return;
                    case 113:
                        ArrayList<Player> players = event.getPlayers();
                        Team squadTeam = event.getTeam();
                        if (squadTeam != null && players != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.formatSquad(this.getResources(), squadTeam, players));
                            this.startActivity(shareIntent);
                        }
                        return;
                    case 114:
                        ArrayList<Match> teamMatches = event.getMatches();
                        Team team = event.getTeam();
                        if (team != null && teamMatches != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextBuilder.formatTeamFixtures(this.getResources(), team, teamMatches));
                            this.startActivity(shareIntent);
                        }
                        return;
                    default:
                        // Reached by any code not listed in either switch, such as 0 or 115; the
                        // event then causes no change in the UI.
                        Logger.logError(HomeActivity.class, "new event code->" + eventCode);
                }
                return;
        }
        // Only the fragment cases reach this line; each one pushes a single back-stack entry named
        // by tag, which handleBackPress later pops.
        transaction.addToBackStack(tag).commit();
    }

    /**
     * Runs the action for the tapped drawer item and then closes the drawer for every item,
     * including ids that no case matches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_about:
                intent = new Intent(this, AboutActivity.class);
                this.startActivity(intent);
                break;
            case R.id.nav_fifa_tv:
                // Outside links open in whichever app handles ACTION_VIEW for the URI.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/user/FIFATV"));
                this.startActivity(intent);
                break;
            case R.id.nav_give_reward:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evmemex.soccer"));
                // The NEW_TASK flag starts the store page in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                break;
            case R.id.nav_home:
                // Home re-adds the leagues list only if its tag is not found, then resets the
                // toolbar title.
                this.showLeaguesFragment();
                ((Toolbar) this.findCachedViewById(R.id.toolbar)).setTitle(this.getString(R.string.nav_home));
                break;
            case R.id.nav_soccer_game:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evmemex.soccergame"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
        }

        ((DrawerLayout) this.findCachedViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    /**
     * Returns the view for id from the map when one is stored, otherwise calls findViewById and
     * stores the result. The stored views belong to the layout set in onCreate; if the content
     * view were replaced, existing entries would still point to the old views.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Hands the drawer and the support fragment manager to handleBackPress instead of calling
     * super, so the default back handling never runs.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) this.findCachedViewById(R.id.drawer_layout);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        this.handleBackPress(drawerLayout, this, fragmentManager);
    }

    /**
     * setContentView must run before the first findCachedViewById, and the drawer toggle is built
     * only after the toolbar has been set as the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored fragments take the loader in super.onCreate, so it is made first.
        SyncManager.init(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        this.setSupportActionBar((Toolbar) this.findCachedViewById(R.id.toolbar));
        this.imageLoader = new ImageLoader();
        this.setSupportActionBar((Toolbar) this.findCachedViewById(R.id.toolbar));
        ((Toolbar) this.findCachedViewById(R.id.toolbar)).setTitle(this.getString(R.string.nav_home));
        // Adds the leagues list unless the fragment manager already holds a fragment with its tag.
        this.showLeaguesFragment();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, (DrawerLayout) this.findCachedViewById(R.id.drawer_layout), (Toolbar) this.findCachedViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        ((DrawerLayout) this.findCachedViewById(R.id.drawer_layout)).addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();
        ((NavigationView) this.findCachedViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        NavigationView navigationView = (NavigationView) this.findCachedViewById(R.id.nav_view);
        // A null tint list lets the menu icons keep their own colors.
        navigationView.setItemIconTintList(null);
        // The two registered test device ids receive test ads; other devices receive normal ads.
        AdRequest bannerRequest = (new AdRequest.Builder()).addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("5A65F3452F5BDF5FD3309F2F6E5D3796").build();
        AdView adView = (AdView) this.findCachedViewById(R.id.adViewBanner);
        adView.loadAd(bannerRequest);
        // The interstitial takes its ad unit id from a string resource and starts loading right
        // away.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(this.getString(R.string.interstitial_full_screen));
        AdRequest request = (new AdRequest.Builder()).addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("5A65F3452F5BDF5FD3309F2F6E5D3796").build();
        this.mInterstitialAd.loadAd(request);
    }

    @Override
    public void onDestroy() {
        // The null check covers a layout without adViewBanner; destroy runs before
        // super.onDestroy.
        if (this.findCachedViewById(R.id.adViewBanner) != null) {
            ((AdView) this.findCachedViewById(R.id.adViewBanner)).destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, so its work stops while the activity is not
        // in front.
        if (this.findCachedViewById(R.id.adViewBanner) != null) {
            ((AdView) this.findCachedViewById(R.id.adViewBanner)).pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // The banner is resumed after super.onResume, the reverse of the order used in onPause.
        super.onResume();
        if (this.findCachedViewById(R.id.adViewBanner) != null) {
            ((AdView) this.findCachedViewById(R.id.adViewBanner)).resume();
        }
    }
}
