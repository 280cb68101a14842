/*
 * Shows one fixture's header (teams and score) above a list of earlier meetings of the same teams,
 * fetched through SyncManager and shown with FixturesAdapter. onCreate reads the fixture from the
 * arguments and, after a state restore, rebuilds the adapter from the saved list. onCreateView
 * binds the views and calls refresh, which either reuses that adapter or starts a head-to-head
 * load. The load answers through onSelected or onFailure, which touch views only while viewCreated
 * is true, because onDestroyView drops every view reference. Each switch between progress, error,
 * empty and list-with-header hides the other states.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmemex.fifa18.model.adapters.FixturesAdapter;
import com.evmemex.fifa18.model.base.BaseFragment;
import com.evmemex.fifa18.model.data.HeadToHead;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.listener.ItemClickListener;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.model.touch.RecyclerTouchListener;
import com.evmemex.fifa18.storage.FifaDao;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FixtureInfoFragment extends BaseFragment implements
  SyncManager.HeadToHeadCallback, ItemClickListener {

  private RecyclerView recyclerView;
  private TextView homeView;
  private TextView awayView;
  private TextView resultView;
  private TextView winRateView;
  private RelativeLayout headerView;
  private FrameLayout progressView;
  private LinearLayout errorView;
  private LinearLayout emptyView;
  private Snackbar snackbar;

  private Match fixture;
  private ScheduleListener listener;
  private FixturesAdapter adapter;
  private HeadToHead headToHead;
  private SyncManager repository;

  /**
   * Set at the end of onCreateView and cleared in onDestroyView; the async callbacks check it so
   * they do not write to views that have been released.
   */
  private boolean viewCreated;

  /**
   * Null args become an empty Bundle so onCreate can call getArguments() without a null check;
   * callers put the match under "fixture".
   */
  public static FixtureInfoFragment newInstance(Bundle args) {
    FixtureInfoFragment fragment = new FixtureInfoFragment();
    fragment.setArguments(args == null ? new Bundle() : args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final View view = inflater.inflate(
      R.layout.fragment_fixture_info, container, false);
    bindViews(view);
    // The host activity must implement ScheduleListener or this cast throws ClassCastException;
    // the reference is kept until onDetach.
    if (listener == null) {
      listener = (ScheduleListener) getActivity();
    }
    if (repository == null) {
      // Fetched before refresh(), because loadHeadToHead uses it.
      repository = SyncManager.getInstance();
    }
    refresh();
    viewCreated = true;
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // The fixture survives view recreation and is reread from the arguments only after onDetach
    // has cleared it.
    if (fixture == null) {
      fixture = getArguments().getParcelable("fixture");
    }
    if (savedInstanceState != null) {
      // A list is saved only when it was non-empty, so a restored adapter lets refresh show the
      // old meetings without a new request.
      ArrayList<Match> list = savedInstanceState.getParcelableArrayList("list");
      if (list != null) {
        adapter = new FixturesAdapter(getResources(), list);
        headToHead = savedInstanceState.getParcelable("headToHead");
      }
    }
  }

  private void refresh() {
    showHeader(fixture);
    // A null adapter means nothing is cached: no saved state and no successful load in this
    // instance yet.
    if (adapter == null) {
      loadHeadToHead();
    } else {
      ViewUtil.hide(emptyView, errorView, progressView);
      ViewUtil.show(recyclerView, headerView);
      recyclerView.setAdapter(adapter);
      // bindViews hid the win-rate view again, so it is recomputed from the cached head-to-head.
      if (headToHead != null) {
        updateWinRate(headToHead);
      }
    }
  }

  private void showHeader(Match match) {
    homeView.setText(match.getHomeTeamName());
    awayView.setText(match.getAwayTeamName());
    // Any status other than 1 prints the goal pair through the fixture_info_result format; status
    // 1 shows the placeholder text instead.
    if (match.getStatus() != 1) {
      resultView.setText(String.format(getString(R.string.fixture_info_result),
        match.getHomeGoals(), match.getAwayGoals()));
    } else {
      resultView.setText(getString(R.string.fixture_info_empty_result));
    }
  }

  private void loadHeadToHead() {
    // The header is hidden too, so team names appear only once data or a cache exists.
    ViewUtil.hide(recyclerView, emptyView, errorView, headerView);
    ViewUtil.show(progressView);
    // The activity and this fragment, as HeadToHeadCallback, are handed over; the result comes
    // back through onSelected or onFailure.
    repository.loadHeadToHead(getActivity(), fixture.getMatchId(), this);
  }

  private void bindViews(View view) {
    // The cast assumes an AppCompatActivity host. bindViews runs after onCreate, so fixture is
    // already set here.
    ActionBar actionBar =
      ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.fixture_info_title));
      // For status 1 the subtitle shows the kickoff as dd.MM.yyyy HH:mm in the default locale,
      // reading getDate() as epoch milliseconds.
      if (fixture.getStatus() == 1) {
        actionBar.setSubtitle(new SimpleDateFormat("dd.MM.yyyy HH:mm",
          Locale.getDefault()).format(new Date(fixture.getDate())));
      }
    }

    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
      LinearLayout.VERTICAL, false));
    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
      getActivity(), recyclerView, this));
    recyclerView.setHasFixedSize(true);

    homeView = (TextView) view.findViewById(R.id.home);
    awayView = (TextView) view.findViewById(R.id.away);
    resultView = (TextView) view.findViewById(R.id.result);
    headerView = (RelativeLayout) view.findViewById(R.id.header);
    winRateView = (TextView) view.findViewById(R.id.winrait);
    progressView = (FrameLayout) view.findViewById(R.id.content_progress);
    emptyView = (LinearLayout) view.findViewById(R.id.content_empty);
    errorView = (LinearLayout) view.findViewById(R.id.content_error);

    // Everything starts GONE; refresh or the load callbacks decide what becomes visible.
    ViewUtil.hide(recyclerView, errorView, emptyView, progressView,
      headerView, winRateView);
  }

  @Override
  public void onFailure(int errorCode) {
    // The error state is shown only when there is nothing to keep on screen; with existing items,
    // a failed load leaves the list as it is.
    if (viewCreated && (adapter == null || adapter.getItems().isEmpty())) {
      ViewUtil.hide(recyclerView, emptyView, progressView, headerView);
      ViewUtil.show(errorView);
      // The indefinite snackbar stays until onSelected or onDestroyView dismisses it. Its action
      // retries through loadHeadToHead, which returns to the progress state. The activity layout
      // must contain frameContainer.
      snackbar = Snackbar.make(getActivity().findViewById(R.id.frameContainer),
        R.string.snackbar_result_null_text, Snackbar.LENGTH_INDEFINITE)
        .setAction(R.string.snackbar_result_null_action, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            loadHeadToHead();
          }
        });
      snackbar.show();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The list and the head-to-head are stored together so onCreate can restore them as a pair; an
    // empty list is not saved, which forces a new load after recreation.
    if (adapter != null) {
      ArrayList<Match> list = adapter.getItems();
      if (!list.isEmpty()) {
        outState.putParcelableArrayList("list", list);
        outState.putParcelable("headToHead", headToHead);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (recyclerView != null) {
      recyclerView = null;
    }
    if (errorView != null) {
      errorView = null;
    }
    if (emptyView != null) {
      emptyView = null;
    }
    if (progressView != null) {
      progressView = null;
    }
    if (homeView != null) {
      homeView = null;
    }
    if (awayView != null) {
      awayView = null;
    }
    if (resultView != null) {
      resultView = null;
    }
    if (headerView != null) {
      headerView = null;
    }
    if (winRateView != null) {
      winRateView = null;
    }
    if (snackbar != null) {
      snackbar.dismiss();
      snackbar = null;
    }
    // Reset so that late SyncManager callbacks are ignored until a new view exists.
    viewCreated = false;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.fragment_fixture_info, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_share:
        // The share action hands the activity a Schedule built with 110 and the current fixture;
        // the listener decides what to open.
        listener.onScheduleSelected(new Schedule(110).setMatch(fixture));
        return true;

      case R.id.action_scores_table:
        // The league is looked up through FifaDao by the fixture's competition id before it is
        // passed on.
        listener.onScheduleSelected(new Schedule(17)
          .setCompetition(FifaDao.getLeague(fixture.getCompetitionId())));
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onItemClick(View v, int position) {

  }

  @Override
  public void onItemLongClick(View v, int position) {

  }

  @Override
  public void onSelected(HeadToHead headToHead) {
    if (viewCreated) {
      if (snackbar != null) {
        snackbar.dismiss();
      }
      // A null or empty match list counts as no earlier meetings and shows the empty view.
      if (headToHead.getMatches() != null && !headToHead.getMatches().isEmpty()) {
        ViewUtil.hide(errorView, emptyView, progressView);
        ViewUtil.show(recyclerView, headerView);
        // Kept so onSaveInstanceState can store it alongside the list.
        this.headToHead = headToHead;
        updateWinRate(headToHead);
        // The first result creates and attaches the adapter; a later one, such as after the
        // snackbar retry, replaces the items in the existing adapter.
        if (adapter == null) {
          adapter = new FixturesAdapter(getResources(), headToHead.getMatches());
          recyclerView.setAdapter(adapter);
        } else {
          adapter.updateItems(headToHead.getMatches());
        }
      } else {
        ViewUtil.hide(errorView, progressView, recyclerView, headerView);
        ViewUtil.show(emptyView);
      }
    }
  }

  // Estimates win chances of a fixture without a result from earlier meetings.
  private void updateWinRate(HeadToHead headToHead) {
    // A fixture with any goal count of zero or more is treated as already having a result, so no
    // estimate is made and winRateView stays hidden.
    if (fixture.getHomeGoals() >= 0 || fixture.getAwayGoals() >= 0) {
      return;
    }
    int homeWinCount = headToHead.getHomeTeamWins();
    int awayWinCount = headToHead.getAwayTeamWins();
    // A zero win count is raised to one and the other side is raised by one as well, so zero
    // counts never reach the divisions below. For example, 0 and 0 become 1 and 1.
    if (homeWinCount <= 0) {
      homeWinCount++;
      awayWinCount++;
    }
    if (awayWinCount <= 0) {
      awayWinCount++;
      homeWinCount++;
    }
    // The goal sums start at 1 rather than 0 before the meetings are added.
    int homeGoals = 1;
    int awayGoals = 1;
    ArrayList<Match> fixtures = headToHead.getMatches();
    // Past the early return both fixture goals are negative, so the start index is 0 and every
    // listed meeting is summed.
    for (int i = fixture.getHomeGoals() >= 0 && fixture.getAwayGoals() >= 0 ? 1 : 0;
         i < fixtures.size(); i++) {
      Match game = fixtures.get(i);
      homeGoals += game.getHomeGoals();
      awayGoals += game.getAwayGoals();
    }
    // Worked example: 2 home wins and 0 away wins become 3 and 1. With meeting goals of 4 and 2
    // the sums are 5 and 3, so homeRating = 5/1 = 5, awayRating = 3/3 = 1, commonRating = 5+1+3+1
    // = 10, giving 80 and 20 percent. Integer division truncates, so the two rates can add up to
    // less than 100.
    int homeRating = homeGoals / awayWinCount;
    int awayRating = awayGoals / homeWinCount;
    int commonRating = homeRating + awayRating + homeWinCount + awayWinCount;
    int homeWinRate = (homeRating + homeWinCount) * 100 / commonRating;
    int awayWinRate = (awayRating + awayWinCount) * 100 / commonRating;
    winRateView.setText(String.format(getString(R.string.fixture_info_winrait),
      homeWinRate, awayWinRate));
    ViewUtil.show(winRateView);
  }

  @Override
  public void onDetach() {
    // Dropping the listener, adapter, repository and fixture means a reattached instance rereads
    // the fixture from its arguments and fetches the meetings again.
    super.onDetach();
    if (listener != null) {
      listener = null;
    }
    if (adapter != null) {
      adapter = null;
    }
    if (repository != null) {
      repository = null;
    }
    if (fixture != null) {
      fixture = null;
    }
  }
}
