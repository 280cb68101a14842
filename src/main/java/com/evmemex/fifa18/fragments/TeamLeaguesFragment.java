/*
 * Shows a team's players in a list, fetched through SyncManager.loadPlayers and delivered back
 * through onSelected() or onFailure(). onCreate reads the team from the arguments and rebuilds the
 * adapter from a saved list only if that list has rows. onCreateView wires the views and then
 * calls showContent, which binds that adapter or starts a load. Each state change hides three of
 * the recycler, progress, empty and error views and shows the fourth. Taps and sharing hand a
 * Schedule to the host activity, which must implement ScheduleListener.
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

import com.evmemex.fifa18.model.adapters.PlayerAdapter;
import com.evmemex.fifa18.model.base.BaseFragment;
import com.evmemex.fifa18.model.data.Player;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.data.Team;
import com.evmemex.fifa18.model.listener.ItemClickListener;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.model.touch.RecyclerTouchListener;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class TeamLeaguesFragment extends BaseFragment
        implements SyncManager.PlayersCallback, ItemClickListener {

    /**
     * Read from the "team" argument in onCreate; its name titles the action bar and its id is
     * passed to loadPlayers.
     */
    private Team team;
    private Snackbar snackbar;
    /**
     * Lets the repository callbacks tell whether the view fields are live.
     */
    private boolean viewCreated;
    private RecyclerView recyclerView;
    /**
     * Survives view destruction, so a recreated view shows the same players without another load.
     */
    private PlayerAdapter adapter;
    private SyncManager repository;
    private ScheduleListener listener;
    private FrameLayout progressView;
    private LinearLayout errorView, emptyView;

    public TeamLeaguesFragment() {
    }

    /**
     * Without an adapter there is nothing to show yet, so a load starts and the progress view
     * appears.
     */
    private void showContent() {
        if (adapter == null) {
            loadPlayers();
        } else {
            ViewUtil.hide(emptyView, errorView, progressView);
            ViewUtil.show(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Needs team to be set in onCreate and the host to be an AppCompatActivity for the action bar
     * cast.
     */
    private void initViews(View v) {
        ActionBar supportActionBar = ((AppCompatActivity)
                getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(team.getName());
            supportActionBar.setSubtitle(getString(R.string.players_title));
        }
        recyclerView = (RecyclerView)
                v.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, this));
        // Fixed item size will reduce requestLayout() call
        recyclerView.setHasFixedSize(true);
        progressView = (FrameLayout)
                v.findViewById(R.id.content_progress);
        emptyView = (LinearLayout)
                v.findViewById(R.id.content_empty);
        errorView = (LinearLayout)
                v.findViewById(R.id.content_error);
        ViewUtil.hide(emptyView, errorView, progressView, recyclerView);
    }

    /**
     * A null Bundle becomes an empty one; onCreate still looks up "team" in it.
     */
    @SuppressWarnings("unused")
    public static TeamLeaguesFragment newInstance(Bundle arguments) {
        TeamLeaguesFragment fragment = new TeamLeaguesFragment();
        fragment.setArguments(arguments != null ?
                arguments : new Bundle());
        return fragment;
    }

    /**
     * Any existing adapter is kept, so the result of a retry is passed to updateItems rather than
     * replacing the adapter.
     */
    private void loadPlayers() {
        ViewUtil.hide(recyclerView, emptyView, errorView);
        ViewUtil.show(progressView);
        // The result arrives in onSelected() or onFailure().
        repository.loadPlayers(getActivity(), team.getId(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leagues,
                container, false);
        initViews(view);
        // The cast throws ClassCastException unless getActivity() returns a ScheduleListener.
        if (listener == null) {
            listener = (ScheduleListener) getActivity();
        }
        if (repository == null) {
            repository = SyncManager.getInstance();
        }
        showContent();
        // Set only after showContent(). onSelected() and onFailure() ignore results while this
        // is false, and onDestroyView() clears it again along with the view fields.
        viewCreated = true;
        return view;
    }

    /**
     * An empty saved list is ignored, so showContent loads again instead of showing nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (team == null) {
            team = getArguments().getParcelable("team");
        }
        if (savedInstanceState != null) {
            ArrayList<Player> savedList =
                    savedInstanceState.getParcelableArrayList("list");
            if (savedList != null && !savedList.isEmpty()) {
                adapter = new PlayerAdapter(savedList);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_players, menu);
    }

    /**
     * The listener check covers taps after onDestroyView has nulled the listener.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onScheduleSelected(new Schedule(16)
                    .setPlayer(adapter.getItem(position)));
        }
    }

    /**
     * The first result creates and attaches the adapter; later ones replace its items. A pending
     * retry snackbar is dismissed.
     */
    @Override
    public void onSelected(ArrayList<Player> players) {
        if (viewCreated) {
            ViewUtil.hide(errorView, emptyView, progressView);
            ViewUtil.show(recyclerView);
            if (snackbar != null) snackbar.dismiss();
            if (adapter == null) {
                adapter = new PlayerAdapter(players);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.updateItems(players);
            }
        }
    }

    /**
     * Returns true for share even when there is nothing to share, so the host does not handle the
     * item too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            if (adapter != null && !adapter.getItems().isEmpty()) {
                listener.onScheduleSelected(new Schedule(113)
                        .setTeam(team).setPlayers(adapter.getItems()));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Long presses are ignored here.
     */
    @Override
    public void onItemLongClick(View view, int position) { }

    /**
     * A failure only changes the screen when no players are showing. Rows already on screen stay
     * visible and the error is dropped.
     */
    @Override
    public void onFailure(int errorCode) {
        if (viewCreated && (adapter == null || adapter.getItems().isEmpty())) {
            switch (errorCode) {
                // Code 4 shows the empty view with no retry. Any other code shows the error view
                // and an indefinite snackbar whose action calls loadPlayers() again.
                case 4:
                    ViewUtil.hide(recyclerView, errorView, progressView);
                    ViewUtil.show(emptyView);
                    break;
                default:
                    ViewUtil.hide(recyclerView, emptyView, progressView);
                    ViewUtil.show(errorView);
                    snackbar = Snackbar.make(getActivity().findViewById(R.id.frameContainer),
                            R.string.snackbar_result_null_text, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.snackbar_result_null_action, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadPlayers();
                                }
                            });
                    snackbar.show();
                    break;
            }
        }
    }

    /**
     * Only a non-empty list is written, which matches the non-empty check in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            ArrayList<Player> currentList = adapter.getItems();
            if (!currentList.isEmpty()) {
                outState.putParcelableArrayList("list", currentList);
            }
        }
    }

    /**
     * The listener is also cleared here and is reassigned in onCreateView when the view is
     * rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference tied to the inflated layout. team, repository and adapter are kept
        // until onDestroy().
        if (listener != null) listener = null;
        if (recyclerView != null) recyclerView = null;
        if (emptyView != null) emptyView = null;
        if (errorView != null) errorView = null;
        if (progressView != null) progressView = null;
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        // A load still running when the view goes away has its result ignored from here on.
        viewCreated = false;
    }

    /**
     * Releases the fields that onDestroyView kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (repository != null) repository = null;
        if (adapter != null) adapter = null;
        if (team != null) team = null;
    }
}
