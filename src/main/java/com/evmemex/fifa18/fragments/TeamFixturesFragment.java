/*
 * Shows the fixtures of one team within one competition and lets the user open a match, share the
 * list or toggle a kick-off reminder. onCreate reads the team and a Standing from the arguments,
 * and may rebuild the adapter from a saved list. The Standing's competition id together with the
 * team id drive every load. onCreateView builds the views and either attaches the adapter or
 * starts a load. SyncManager answers through onSelected or onFailure, which act only while
 * viewCreated is true. Clearing the adapter before each load lets a failed reload show the empty
 * or error state.
 */
package com.evmemex.fifa18.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evmemex.fifa18.model.base.BaseFragment;
import com.evmemex.fifa18.model.adapters.FixturesAdapter;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.data.Team;
import com.evmemex.fifa18.model.listener.ItemClickListener;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.model.touch.RecyclerTouchListener;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.Logger;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class TeamFixturesFragment extends BaseFragment implements SyncManager.FixturesCallback, ItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyContainer;
    private LinearLayout errorContainer;
    private FrameLayout progressContainer;
    private ScheduleListener callbacks;
    private SyncManager loader;
    /**
     * Read only for its competition id when loading fixtures.
     */
    private Standing score;
    private Team team;

    private FixturesAdapter adapter;
    private Menu menu;
    private Snackbar snackbar;
    /**
     * True from the end of onCreateView until onDestroyView. The loader callbacks check it before
     * touching views.
     */
    private boolean viewCreated;

    /**
     * A restored adapter is shown again without a load. Otherwise, this team's fixtures in the
     * Standing's competition are fetched.
     */
    private void showFixtures() {
        if (adapter == null) {
            loadTeamFixtures(score.getCompetitionId(), team.getId());
        } else {
            ViewUtil.hide(emptyContainer, errorContainer, progressContainer);
            ViewUtil.show(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The action bar shows the team name with no subtitle. Every content view starts hidden until
     * showFixtures or a callback picks one.
     */
    private void initViews(View view){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(team.getName());
            actionBar.setSubtitle(null);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, this));
        recyclerView.setHasFixedSize(true);

        progressContainer = (FrameLayout) view.findViewById(R.id.content_progress);
        emptyContainer = (LinearLayout) view.findViewById(R.id.content_empty);
        errorContainer = (LinearLayout) view.findViewById(R.id.content_error);

        ViewUtil.hide(emptyContainer, errorContainer, progressContainer, recyclerView);
    }

    /**
     * A null bundle becomes an empty one, so onCreate can call getArguments() safely. Callers put
     * the team under "team" and the Standing under "score".
     */
    public static TeamFixturesFragment newInstance(Bundle bundle){
        TeamFixturesFragment fragment =  new TeamFixturesFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    /**
     * Dropping the adapter makes onSelected attach a new one. It also lets onFailure replace
     * the list with its empty or error state.
     */
    private void loadTeamFixtures(int competitionId, int teamId){
        ViewUtil.hide(recyclerView, emptyContainer, errorContainer);
        ViewUtil.show(progressContainer);

        if (adapter != null) adapter = null;
        loader.loadTeamFixtures(getActivity(), competitionId, teamId, this);
    }

    /**
     * Runs after onCreate, so team and score are already set for the title and the load. A host
     * activity that isn't a ScheduleListener fails the cast here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_fixtures, container, false);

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
     * team and score are read from the arguments only while null. A saved list, which
     * onSaveInstanceState writes only when non-empty, becomes the adapter so the view can skip a
     * load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (team == null)
            team = getArguments().getParcelable("team");

        if (score == null)
            score = getArguments().getParcelable("score");

        if (savedInstanceState != null){
            ArrayList<Match> savedList = savedInstanceState.getParcelableArrayList("list");
            if (savedList != null) adapter = new FixturesAdapter(getResources(), savedList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_fixtures_team, menu);
        this.menu = menu;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Wraps the tapped match in a Schedule and passes it to the host activity.
        callbacks.onScheduleSelected( new Schedule(12).setMatch( adapter.getItem(position) ));
    }

    /**
     * The first result after a load builds and attaches a new adapter. A result arriving while an
     * adapter exists only replaces its items. A pending retry snackbar is dismissed.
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
     * Share is the only item handled here. It forwards the team and its matches only when the list
     * has some, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_share:
                if (adapter != null && !adapter.getItems().isEmpty())
                    callbacks.onScheduleSelected(new Schedule(114)
                            .setTeam(team)
                            .setMatches(adapter.getItems()));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Example: a match kicking off in 30 minutes with no reminder set gets no context menu. One
     * kicking off in two hours does.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Match match = adapter.getItem(position);
        if (match != null){
            // matches starting more than an hour from now, or already notified
            if (match.getDate() > System.currentTimeMillis() + 3600000 || match.getNotified())
                view.showContextMenu();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only group 1, the kick-off reminder, is handled here. The item id is the row position
        // and goes to the loader along with the adapter. Any other group is logged and passed to
        // the superclass.
        switch (item.getGroupId()){
            case 1:
                // kick-off reminder
                loader.toggleNotification(getActivity(), item.getItemId(), adapter);
                break;
            default:
                Logger.logError(TeamFixturesFragment.class, "default group->"+item.getGroupId());
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Failures are ignored once the view is gone, and also while the adapter still holds matches.
     * Code 4 shows the empty state. Any other code shows the error state with a retry snackbar.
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

                snackbar = Snackbar.make(getActivity().findViewById(R.id.frameContainer),
                        R.string.snackbar_result_null_text, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.snackbar_result_null_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry reloads the same team and competition, using the
                                // fields at tap time.
                                loadTeamFixtures(score.getCompetitionId(), team.getId());
                            }
                        });
                snackbar.show();
            }
        }
    }

    /**
     * Saves the matches only when there are some, so onCreate never restores an empty adapter.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if ( adapter != null){
            ArrayList<Match> list = adapter.getItems();
            if (!list.isEmpty()) outState.putParcelableArrayList("list", list);
        }
    }

    /**
     * Drops view-bound references, including the options menu, and stops callbacks from touching
     * the screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (recyclerView != null) recyclerView = null;
        if (emptyContainer != null) emptyContainer = null;
        if (errorContainer != null) errorContainer = null;
        if (progressContainer != null) progressContainer = null;
        if (menu != null) menu = null;
        if (snackbar != null){
            snackbar.dismiss();
            snackbar = null;
        }

        viewCreated = false;
    }

    /**
     * Clears what survives view recreation, namely the host callback, loader, adapter and argument
     * objects, once the fragment itself ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callbacks != null) callbacks = null;
        if (loader != null) loader = null;
        if (adapter != null) adapter = null;
        if (team != null) team = null;
        if (score != null) score = null;
    }
}
