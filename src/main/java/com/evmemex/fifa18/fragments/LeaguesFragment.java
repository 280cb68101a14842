/*
 * Lists the available leagues and hands a tapped league to the host activity. onCreate takes the
 * shared SyncManager and, on a restore, rebuilds the adapter from a saved non-empty list.
 * onCreateView builds the views and either shows that list or asks the loader for leagues. The
 * loader answers through onSelected or onFailure, which act only while viewCreated is true. A
 * reload keeps the existing adapter, so new results update it in place and a failure leaves a
 * cached list on screen.
 */
package com.evmemex.fifa18.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evmemex.fifa18.model.base.BaseFragment;
import com.evmemex.fifa18.model.adapters.LeagueAdapter;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.listener.ItemClickListener;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.model.touch.RecyclerTouchListener;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.util.ArrayList;
import java.util.Calendar;

public class LeaguesFragment extends BaseFragment implements SyncManager.LeaguesCallback, ItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyContainer;
    private LinearLayout errorContainer;
    private FrameLayout progressContainer;
    private ScheduleListener callbacks;

    /**
     * Taken in onCreate rather than onCreateView, so it is set before showLeagues first uses it.
     */
    private SyncManager loader;
    private LeagueAdapter adapter;
    private Snackbar snackbar;
    /**
     * True from the end of onCreateView until onDestroyView. The loader callbacks check it before
     * touching views.
     */
    private boolean viewCreated;

    /**
     * A restored adapter is shown at once. Only when there is none is a load started.
     */
    private void showLeagues() {
        if (adapter == null) {
            loadLeagues();
        } else {
            ViewUtil.hide(emptyContainer, errorContainer, progressContainer);
            ViewUtil.show(recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The subtitle format receives the previous calendar year and then the current one, taken from
     * the device clock.
     */
    private void initViews(View view){
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(getString(R.string.leagues_title));

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            String subtitle = String.format(getString(R.string.leagues_subtitle), currentYear - 1, currentYear);
            actionBar.setSubtitle(subtitle);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Landscape gets a two-column grid, and any other orientation a single column.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        else recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, this));
        recyclerView.setHasFixedSize(true);

        progressContainer = (FrameLayout) view.findViewById(R.id.content_progress);
        emptyContainer = (LinearLayout) view.findViewById(R.id.content_empty);
        errorContainer = (LinearLayout) view.findViewById(R.id.content_error);

        // Every content view starts hidden, so showLeagues or a callback decides which one
        // appears.
        ViewUtil.hide(emptyContainer, errorContainer, progressContainer, recyclerView);
    }

    /**
     * A null bundle becomes an empty one, so the fragment always has arguments.
     */
    public static LeaguesFragment newInstance(Bundle bundle){
        LeaguesFragment fragment =  new LeaguesFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    /**
     * The adapter is left in place. If a reload fails while leagues are cached, onFailure
     * keeps the old list.
     */
    private void loadLeagues(){
        ViewUtil.hide(recyclerView, emptyContainer, errorContainer);
        ViewUtil.show(progressContainer);
        loader.loadLeagues(getActivity(), this);
    }

    /**
     * callbacks is cleared in onDestroyView, so each new view reads the host activity again. A
     * host that isn't a ScheduleListener fails the cast here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leagues, container, false);

        initViews(view);

        if (callbacks == null)
            callbacks = (ScheduleListener) getActivity();

        showLeagues();
        viewCreated = true;

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (loader == null)
            loader = SyncManager.getInstance();

        // An empty saved list is skipped, leaving the adapter null so showLeagues starts a load.
        if (savedInstanceState != null){
            ArrayList<League> savedList = savedInstanceState.getParcelableArrayList("list");
            if (savedList != null && !savedList.isEmpty()) adapter = new LeagueAdapter(getResources(), savedList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_leagues, menu);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Wraps the tapped league in a Schedule and passes it to the host activity.
        callbacks.onScheduleSelected( new Schedule(11).setCompetition( adapter.getItem(position) ));
    }

    /**
     * Only the first result that creates the adapter plays the fade-in. Later results just replace
     * the items. A pending retry snackbar is dismissed either way.
     */
    @Override
    public void onSelected(ArrayList<League> leagues) {
        if (viewCreated){
            ViewUtil.hide(errorContainer, emptyContainer, progressContainer);
            ViewUtil.show(recyclerView);
            if (snackbar != null)  snackbar.dismiss();

            if (adapter == null) {
                adapter = new LeagueAdapter(getResources(), leagues);
                recyclerView.setAdapter(adapter);
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.leagues_fade_in));
            } else adapter.updateItems(leagues);
        }
    }

    /**
     * Long presses have no action on this list.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Ignored once the view is gone or while cached leagues exist. Otherwise, code 4 shows the
     * empty state and any other code shows the error state with a retry snackbar.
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

                // The indefinite snackbar stays until onSelected, onDestroyView or its action
                // dismisses it. The action reloads the leagues.
                snackbar = Snackbar.make(getActivity().findViewById(R.id.frameContainer),
                        R.string.snackbar_result_null_text, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.snackbar_result_null_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadLeagues();
                            }
                        });
                snackbar.show();
            }
        }
    }

    /**
     * Saves the leagues only when there are some, matching the non-empty check in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if ( adapter != null){
            ArrayList<League> list = adapter.getItems();
            if (!list.isEmpty()) outState.putParcelableArrayList("list", list);
        }
    }

    /**
     * Unlike the fixtures screens, callbacks is cleared here with the views. onCreateView then
     * fills it again from the activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (callbacks != null) callbacks = null;
        if (recyclerView != null) recyclerView = null;
        if (emptyContainer != null) emptyContainer = null;
        if (errorContainer != null) errorContainer = null;
        if (progressContainer != null) progressContainer = null;
        if (snackbar != null){
            snackbar.dismiss();
            snackbar = null;
        }

        viewCreated = false;
    }

    /**
     * The loader and cached adapter outlive view recreation, so they are released only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) loader = null;
        if (adapter != null) adapter = null;
    }
}
