package com.evmemex.fifa18;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.fragments.LeagueScoresFragment;
import com.evmemex.fifa18.fragments.LeaguesFragment;
import com.evmemex.fifa18.model.DatabaseHelper;
import com.evmemex.fifa18.storage.PreferenceStore;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.stubs.FootballDataServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in football data server for each test and points the app at it. The app's
 * singletons are cleared first, since each test gets a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final File DATA = new File("stubs/server/football-data.txt");

    protected FootballDataServer server;
    protected HomeActivity activity;
    protected ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        for (Class<?> type : new Class<?>[] {SyncManager.class, DatabaseHelper.class, PreferenceStore.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof DatabaseHelper) {
                ((DatabaseHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        server = FootballDataServer.start(0, DATA);
        System.setProperty("football.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("football.api.url");
    }

    /** The stand-in's season label, such as "2026/27" for this year. */
    protected static String season(int yearsBack) {
        int year = Calendar.getInstance().get(Calendar.YEAR) - yearsBack;
        return year + "/" + String.format("%02d", (year + 1) % 100);
    }

    /** Serves another data file from now on. */
    protected void serveData(File data) throws IOException {
        server.stop();
        server = FootballDataServer.start(0, data);
        System.setProperty("football.api.url", server.baseUrl());
    }

    /** Starts HomeActivity as the launcher does and waits for the leagues list. */
    protected HomeActivity startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        waitForScreen(LeaguesFragment.class);
        return activity;
    }

    /** Opens the first league's table from the fixtures screen. */
    protected void openTable() {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        shadowOf(activity).clickMenuItem(com.evmemex.soccer.R.id.action_scores_table);
        waitForScreen(LeagueScoresFragment.class);
    }

    /** The position of the first shown row holding this text. */
    protected int rowOf(String text) {
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The view of the dialog with this tag, once it shows a name. */
    protected View card(String tag) {
        waitUntil(() -> {
            Fragment card = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return card != null && card.getView() != null
                    && ((TextView) card.getView().findViewById(com.evmemex.soccer.R.id.name)).length() > 0;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** On the table, taps this team and presses a button of its card. */
    protected void openTeam(String team, int button) {
        tap(rowOf(team));
        card("DialogTeam").findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting SyncManager's worker answer, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The fragment now in frameContainer. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(com.evmemex.soccer.R.id.frameContainer);
    }

    protected RecyclerView list() {
        return (RecyclerView) screen().getView().findViewById(com.evmemex.soccer.R.id.recycler_view);
    }

    /** Waits until a screen of this type is in frameContainer and its list shows rows. */
    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        waitUntil(() -> type.isInstance(screen()) && screen().getView() != null && list().getChildCount() > 0);
        return type.cast(screen());
    }

    /** Taps the row at this adapter position, as a finger does. */
    protected void tap(int position) {
        touch(position, 0);
    }

    /** Presses the row at this adapter position long enough to open its context menu. */
    protected void longPress(int position) {
        touch(position, 1000);
    }

    private void touch(int position, long holdMillis) {
        RecyclerView list = list();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis + 10));
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this title in the context menu that is showing. */
    protected static void pickContextItem(String title) {
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no context item " + title);
    }

    /** The shown texts of each row on screen, joined by spaces. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " ").append(child);
                }
            }
        }
        return text.toString();
    }
}
