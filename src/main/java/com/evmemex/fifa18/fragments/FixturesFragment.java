/*
 * Shows one matchday of a league's fixtures and lets the user switch matchday, open a match, share
 * the list or toggle a kick-off reminder. onCreate reads the league from the arguments and picks
 * the matchday, either from saved state or from the league's current matchday, and may rebuild the
 * adapter from a saved list. onCreateView then builds the views and either attaches that adapter
 * or starts a load. SyncManager answers through onSelected or onFailure, which touch the views
 * only while viewCreated is true. The adapter field also marks whether matches are held:
 * loadMatchday clears it, onSelected recreates it, and onFailure acts only when it is null or
 * empty.
 */
package com.evmemex.fifa18.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.fifa18.model.base.BaseFragment;
import com.evmemex.fifa18.model.adapters.FixturesAdapter;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.listener.ItemClickListener;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.model.touch.RecyclerTouchListener;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.Logger;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class FixturesFragment extends BaseFragment implements SyncManager.FixturesCallback, ItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyContainer;
    private LinearLayout errorContainer;
    private FrameLayout progressContainer;
    private ScheduleListener callbacks;
    private TextView matchdayView;
    private SyncManager loader;
    private League league;

    private FixturesAdapter adapter;
    /**
     * Matchday shown or requested. onCreate sets it, the options menu and the matchday context
     * menu change it, and onSaveInstanceState stores it.
     */
    private int matchday;
    private Snackbar snackbar;
    /**
     * True from the end of onCreateView until onDestroyView. Both loader callbacks check it before
     * touching any view.
     */
    private boolean viewCreated;

    /**
     * With an adapter rebuilt from saved state, the list is shown again without a load. Without
     * one, the stored matchday is fetched.
     */
    private void showFixtures() {
        if (adapter == null) {
            loadMatchday(matchday);
        } else {
            ViewUtil.hide(emptyContainer, errorContainer, progressContainer);
            ViewUtil.show(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Must run before showFixtures, because both of its paths use the views found here. Every
     * content view starts hidden, so only the state chosen later becomes visible.
     */
    private void initViews(View view){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(league.getCaption());
            actionBar.setSubtitle(null);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, this));
        recyclerView.setHasFixedSize(true);

        matchdayView = (TextView) view.findViewById(R.id.matchday);
        matchdayView.setText(String.format(getString(R.string.fixtures_matchday),matchday));
        // With the fragment as context-menu creator, a plain tap on the title opens the matchday
        // picker built in onCreateContextMenu.
        matchdayView.setOnCreateContextMenuListener(this);
        matchdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().openContextMenu(v);
            }
        });

        progressContainer = (FrameLayout) view.findViewById(R.id.content_progress);
        emptyContainer = (LinearLayout) view.findViewById(R.id.content_empty);
        errorContainer = (LinearLayout) view.findViewById(R.id.content_error);

        ViewUtil.hide(emptyContainer, errorContainer, progressContainer, recyclerView);
    }

    /**
     * A null bundle becomes an empty one, so onCreate can call getArguments() without a null
     * check. Callers put the league under "league".
     */
    public static FixturesFragment newInstance(Bundle bundle){
        FixturesFragment fragment =  new FixturesFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    /**
     * Switches to the progress state and updates the title before asking the loader. The answer
     * arrives later through onSelected or onFailure.
     */
    private void loadMatchday(int matchday){
        ViewUtil.hide(recyclerView, emptyContainer, errorContainer);
        ViewUtil.show(progressContainer);

        // Dropping the adapter makes onSelected build and attach a fresh one. It also lets
        // onFailure show its empty or error state instead of being skipped because an old
        // list exists.
        if (adapter != null) adapter = null;
        updateMatchdayTitle(matchday);
        loader.loadFixtures(getActivity(), league.getId(), matchday, this);
    }

    /**
     * Fills the fixtures_matchday format with the number. For example, matchday 5 fills its
     * placeholder with 5.
     */
    private void updateMatchdayTitle(int matchday){
        matchdayView.setText(String.format(getString(R.string.fixtures_matchday), matchday));
    }

    /**
     * Runs after onCreate, so league and matchday are already set. The activity is cast to
     * ScheduleListener, so a host that doesn't implement it fails here with a ClassCastException.
     * callbacks and loader are only filled while null, so a recreated view reuses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fixtures, container, false);

        initViews(view);

        if (callbacks == null)
            callbacks = (ScheduleListener) getActivity();

        if (loader == null)
            loader = SyncManager.getInstance();

        showFixtures();
        viewCreated = true;

        return view;
    }

    /**
     * On a restore, the adapter is rebuilt from the saved list if one exists, and the saved
     * matchday is taken. On a fresh start, the league's current matchday is used. league is read
     * from the arguments only while null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (league == null)
            league = getArguments().getParcelable("league");

        int matchdayToShow;
        if (savedInstanceState != null){
            ArrayList<Match> savedList = savedInstanceState.getParcelableArrayList("list");
            if (savedList != null) adapter = new FixturesAdapter(getResources(), savedList);

            matchdayToShow = savedInstanceState.getInt("matchday", 0);
            // A missing key yields 0 here. Any value up to 0 returns early and leaves the matchday
            // field as it was.
            if (matchdayToShow <= 0) return;
        } else {
            if (league == null){
                // With no league there is no current matchday to take, so the field is left
                // unchanged.
                return;
            } else matchdayToShow = league.getCurrentMatchday();
        }

        // matchday to show once the view is created
        matchday = matchdayToShow;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_fixtures, menu);
    }

    /**
     * Wraps the tapped match in a Schedule and hands it to the host activity.
     */
    @Override
    public void onItemClick(View view, int position) {
        callbacks.onScheduleSelected( new Schedule(12).setMatch( adapter.getItem(position) ));
    }

    /**
     * The first result after loadMatchday builds and attaches a new adapter. A result arriving
     * while an adapter exists only replaces its items. Any retry snackbar left from an earlier
     * failure is dismissed.
     */
    @Override
    public void onSelected(ArrayList<Match> fixtures) {
        if (viewCreated){
            ViewUtil.hide(errorContainer, emptyContainer, progressContainer);
            ViewUtil.show(recyclerView);
            if (snackbar != null)  snackbar.dismiss();

            if (adapter == null) {
                adapter = new FixturesAdapter(getResources(), fixtures);
                recyclerView.setAdapter(adapter);
            } else adapter.updateItems(fixtures);
        }
    }

    /**
     * action_current jumps back to the league's current matchday and reloads it. action_share
     * forwards only when the list has matches, so an empty screen shares nothing. Every handled
     * item returns true, and the rest go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_current:
                matchday = league.getCurrentMatchday();
                loadMatchday(matchday);
                break;
            case R.id.action_scores_table:
                callbacks.onScheduleSelected( new Schedule(17)
                        .setCompetition(league) );
                break;
            case R.id.action_share:
                if(adapter != null && !adapter.getItems().isEmpty())
                    callbacks.onScheduleSelected( new Schedule(111)
                            .setCompetition(league)
                            .setMatches(adapter.getItems()));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Example: a match kicking off in 30 minutes with no reminder set gets no menu. One kicking
     * off in two hours does.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Match match = adapter.getItem(position);
        if (match != null){
            // matches starting more than an hour from now, or already notified
            if (match.getDate() > System.currentTimeMillis() + 3600000 || match.getNotified()){
                view.showContextMenu();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 1 toggles the kick-off reminder of the row whose position is the item id. Group 2
        // comes from the matchday menu built in onCreateContextMenu.
        switch (item.getGroupId()){
            case 1:
                // kick-off reminder
                loader.toggleNotification(getActivity(), item.getItemId(), adapter);
                break;
            case 2:
                // For group 2 the item id is the matchday number, from 1 to getNumberOfMatchdays().
                matchday = item.getItemId();
                loadMatchday(matchday);
                break;
            default:
                Logger.logError(FixturesFragment.class, "default group->"+item.getGroupId());
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Failures are ignored once the view is gone, and also while the adapter still holds matches,
     * so a failed request never hides a list already on screen.
     */
    @Override
    public void onFailure(int code) {
        if (viewCreated && (adapter == null || adapter.getItems().isEmpty())){
            // code 4 shows the empty state, any other code the error state
            if (code == 4){
                ViewUtil.hide(recyclerView, errorContainer, progressContainer);
                ViewUtil.show(emptyContainer);
            } else {
                ViewUtil.hide(recyclerView, emptyContainer, progressContainer);
                ViewUtil.show(errorContainer);

                // The indefinite snackbar stays until onSelected, onDestroyView or its own action
                // dismisses it. Its retry reads the matchday field at tap time.
                snackbar = Snackbar.make(getActivity().findViewById(R.id.frameContainer),
                        R.string.snackbar_result_null_text, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.snackbar_result_null_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMatchday(matchday);
                            }
                        });
                snackbar.show();
            }
        }
    }

    /**
     * The matchday is always saved, but the list only when non-empty. onCreate therefore rebuilds
     * an adapter only from a list that had matches.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("matchday", matchday);

        if ( adapter != null){
            ArrayList<Match> list = adapter.getItems();
            if (!list.isEmpty()) outState.putParcelableArrayList("list", list);
        }
    }

    /**
     * Drops only the views that die with the layout. matchdayView, callbacks, loader and adapter
     * live until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (recyclerView != null) recyclerView = null;
        if (emptyContainer != null) emptyContainer = null;
        if (errorContainer != null) errorContainer = null;
        if (progressContainer != null) progressContainer = null;
        if (snackbar != null){
            snackbar.dismiss();
            snackbar = null;
        }

        // From here on, onSelected and onFailure leave the screen alone.
        viewCreated = false;
    }

    /**
     * Builds the matchday picker: one group-2 item per matchday, whose id and title are the
     * number. For example, 38 matchdays give items 1 to 38. Other views go to the superclass.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.matchday) {
            menu.setHeaderTitle(getString(R.string.context_head_select_matchday));

            for (int i = 1; i <= league.getNumberOfMatchdays(); i++)
                menu.add(2, i, 0, String.valueOf(i));
        } else super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Clears the references kept across view recreation once the fragment itself ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callbacks != null) callbacks = null;
        if (matchdayView != null) matchdayView = null;
        if (loader != null) loader = null;
        if (adapter != null) adapter = null;
    }
}
