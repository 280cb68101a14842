/*
 * Shows a league's standings in a list, fetched through SyncManager.loadStandings and delivered
 * back through onSelected() or onFailure(). onCreate reads the league from the arguments and can
 * rebuild the adapter from a saved list. onCreateView wires the views and then calls showContent,
 * which either binds that adapter or starts a load. Each state change hides three of the recycler,
 * progress, empty and error views and shows the fourth. A sort dialog reorders the adapter's list
 * in place. Row clicks and sharing hand a Schedule to the host activity, which must implement
 * ScheduleListener.
 */
package com.evmemex.fifa18.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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

import com.evmemex.fifa18.model.adapters.ScoresAdapter;
import com.evmemex.fifa18.model.base.BaseFragment;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.listener.ItemClickListener;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.model.sort.MatchSorter;
import com.evmemex.fifa18.model.touch.RecyclerTouchListener;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.Logger;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class LeagueScoresFragment extends BaseFragment
        implements View.OnClickListener, SyncManager.StandingsCallback, ItemClickListener {

    /**
     * Read from the "league" argument in onCreate; its caption titles the action bar and its id is
     * passed to loadStandings.
     */
    private League league;
    private Snackbar snackbar;
    /**
     * Kept so a second dialog is not opened, so onClick can dismiss it, and so onDestroyView can
     * dismiss it.
     */
    private AlertDialog sortDialog;
    /**
     * Gates the repository callbacks, which may arrive after the view has been destroyed and its
     * view fields nulled.
     */
    private boolean viewCreated;
    private RecyclerView recyclerView;
    /**
     * Outlives the view and is only cleared in onDestroy, so a recreated view rebinds the same
     * rows without a reload.
     */
    private ScoresAdapter adapter;
    private SyncManager repository;
    private ScheduleListener listener;
    private FrameLayout progressView;
    private LinearLayout errorView, emptyView;

    public LeagueScoresFragment() {
    }

    /**
     * Does nothing until data has arrived. All three options route to this fragment's onClick,
     * which sorts the adapter's list.
     */
    private void showSortDialog() {
        if (adapter != null) {
            View dialogView = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_scores_sort, null, false);
            dialogView.findViewById(R.id.played_games).setOnClickListener(this);
            dialogView.findViewById(R.id.goals).setOnClickListener(this);
            dialogView.findViewById(R.id.refresh).setOnClickListener(this);
            sortDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                    .setTitle(getString(R.string.scores_sort_dialog_title))
                    .setView(dialogView)
                    .create();
            sortDialog.show();
        }
    }

    /**
     * A null adapter means no data yet, so a load starts; otherwise the existing rows are shown
     * again at once.
     */
    private void showContent() {
        if (adapter == null) {
            loadScores();
        } else {
            ViewUtil.hide(emptyView, errorView, progressView);
            ViewUtil.show(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Needs league to be set by onCreate and the host to be an AppCompatActivity, or the cast and
     * getCaption() fail. The subtitle is cleared so none is left over from an earlier screen.
     */
    private void initViews(View v) {
        ActionBar supportActionBar = ((AppCompatActivity)
                getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(league.getCaption());
            supportActionBar.setSubtitle(null);
        }
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, this));
        // Fixed item size will reduce requestLayout() call
        recyclerView.setHasFixedSize(true);
        progressView = (FrameLayout) v.findViewById(R.id.content_progress);
        emptyView = (LinearLayout) v.findViewById(R.id.content_empty);
        errorView = (LinearLayout) v.findViewById(R.id.content_error);
        // Everything starts hidden, and showContent or a callback picks the view to show.
        ViewUtil.hide(emptyView, errorView, progressView, recyclerView);
    }

    /**
     * A null Bundle is replaced with an empty one; the fragment still expects a "league" entry for
     * onCreate.
     */
    @SuppressWarnings("unused")
    public static LeagueScoresFragment newInstance(Bundle arguments) {
        LeagueScoresFragment fragment = new LeagueScoresFragment();
        fragment.setArguments(arguments != null ?
                arguments : new Bundle());
        return fragment;
    }

    /**
     * The progress view stays visible until onSelected or onFailure replaces it.
     */
    private void loadScores() {
        ViewUtil.hide(recyclerView, emptyView, errorView);
        ViewUtil.show(progressView);
        // Dropping the adapter makes the next onSelected() build and attach a fresh one. Until
        // then onFailure() treats the screen as empty and may show the error or empty view.
        if (adapter != null) adapter = null;
        repository.loadStandings(getActivity(), league.getId(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scores,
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
        // is false, and onDestroyView() clears it again.
        viewCreated = true;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (league == null) {
            league = getArguments()
                    .getParcelable("league");
        }
        // A restored adapter makes showContent skip the network and show the saved rows.
        if (savedInstanceState != null) {
            ArrayList<Standing> savedList =
                    savedInstanceState.getParcelableArrayList("list");
            if (savedList != null) {
                // can be empty
                adapter = new ScoresAdapter(getContext(), getResources(), savedList);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_scores, menu);
    }

    /**
     * The position comes from the touch listener on rows the adapter is showing, so the adapter is
     * not null here.
     */
    @Override
    public void onItemClick(View view, int position) {
        listener.onScheduleSelected(new Schedule(13)
                .setStanding(adapter.getItem(position)));
    }

    /**
     * The first result after a load creates and attaches the adapter; later results replace its
     * items through updateItems. Any retry snackbar is dismissed.
     */
    @Override
    public void onSelected(ArrayList<Standing> scores) {
        if (viewCreated) {
            ViewUtil.hide(errorView, emptyView, progressView);
            ViewUtil.show(recyclerView);
            if (snackbar != null) snackbar.dismiss();
            if (adapter == null) {
                adapter = new ScoresAdapter(getContext(), getResources(), scores);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.updateItems(scores);
            }
        }
    }

    /**
     * Returns true for both handled items so the host does not act on them too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // don't open a second dialog while one is showing
                if (sortDialog == null || !sortDialog.isShowing()) {
                    showSortDialog();
                }
                break;
            case R.id.action_share:
                // Sharing is skipped when there are no rows, so an empty or missing list is never
                // sent.
                if (adapter != null && !adapter.getItems().isEmpty()) {
                    listener.onScheduleSelected(new Schedule(112)
                            .setCompetition(league).setStandings(adapter.getItems()));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A long press does the same as a tap.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        listener.onScheduleSelected(new Schedule(13)
                .setStanding(adapter.getItem(position)));
    }

    /**
     * A failure only changes the screen when no rows are showing. With 20 rows from an earlier
     * result the error is ignored and the rows stay. Code 4 shows the empty view with no retry;
     * any other code shows the error view and an indefinite snackbar whose action calls
     * loadScores() again.
     */
    @Override
    public void onFailure(int errorCode) {
        if (viewCreated && (adapter == null || adapter.getItems().isEmpty())) {
            switch (errorCode) {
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
                            loadScores();
                        }
                    });
                    snackbar.show();
                    break;
            }
        }
    }

    /**
     * Only a non-empty list is saved, so after a rebuild either no adapter exists or it holds
     * rows.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            ArrayList<Standing> currentList = adapter.getItems();
            if (!currentList.isEmpty()) {
                outState.putParcelableArrayList("list", currentList);
            }
        }
    }

    /**
     * Drops the view references and dismisses the dialog and snackbar so neither outlives its
     * layout. The adapter, league and listener are kept until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) recyclerView = null;
        if (emptyView != null) emptyView = null;
        if (errorView != null) errorView = null;
        if (progressView != null) progressView = null;
        if (sortDialog != null) {
            sortDialog.dismiss();
            sortDialog = null;
        }
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        viewCreated = false;
    }

    /**
     * MatchSorter reorders the adapter's own list in place, and notifyDataSetChanged then redraws
     * every row. The refresh option sorts by points. An unknown id is only logged, and the dialog
     * is still dismissed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                MatchSorter.sortByPoints(adapter.getItems());
                break;
            case R.id.played_games:
                MatchSorter.sortByPlayedGames(adapter.getItems());
                break;
            case R.id.goals:
                MatchSorter.sortByGoals(adapter.getItems());
                break;
            default:
                Logger.logError(LeagueScoresFragment.class, "default id");
        }
        sortDialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    /**
     * Releases what onCreate and onCreateView set that onDestroyView kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) listener = null;
        if (repository != null) repository = null;
        if (league != null) league = null;
        if (adapter != null) adapter = null;
    }
}
