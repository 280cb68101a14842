/*
 * Dialog for one team from a standings row: it shows the crest, names and squad market value, and
 * offers buttons to open the team's fixtures or players. The Standing comes from the "scores"
 * argument. The Team comes from saved state or, when that is absent, from SyncManager.loadTeam
 * with the standing's team id, which answers through onSelected or onFailure. Those callbacks act
 * only while viewCreated is true, because onDestroyView releases the views. A button click passes
 * a Schedule to the host's ScheduleListener and then dismisses the dialog.
 */
package com.evmemex.fifa18.ui.dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.fifa18.image.ImageLoader;
import com.evmemex.fifa18.model.data.Schedule;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.fifa18.model.data.Team;
import com.evmemex.fifa18.model.listener.ScheduleListener;
import com.evmemex.fifa18.storage.SyncManager;
import com.evmemex.fifa18.util.Logger;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

public class TeamDialog extends AppCompatDialogFragment implements View.OnClickListener, SyncManager.TeamCallback {

  private FrameLayout progressView;
  private LinearLayout errorView;
  private LinearLayout emptyView;
  private LinearLayout contentView;
  private ImageView iconView;
  private TextView nameView;
  private TextView shortNameView;
  private TextView squadMarketValueView;
  private Button playersButton;
  private Button fixturesButton;

  private Team team;
  private SyncManager repository;
  private ScheduleListener listener;
  private Standing scores;

  private boolean viewCreated;

  public static TeamDialog newInstance(Bundle args) {
    TeamDialog fragment = new TeamDialog();
    fragment.setArguments(args == null ? new Bundle() : args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dialog_team, container, false);
    bindViews(view);
    // The host must implement ScheduleListener or this cast throws.
    if (listener == null) {
      listener = (ScheduleListener) getActivity();
    }
    populate();
    viewCreated = true;
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
    if (repository == null) {
      repository = SyncManager.getInstance();
    }
    if (scores == null) {
      scores = getArguments().getParcelable("scores");
    }
    // The team is restored only from saved state, because the arguments carry just the standing;
    // after onDetach has cleared it, the team is requested again.
    if (team == null && savedInstanceState != null) {
      team = savedInstanceState.getParcelable("team");
    }
  }

  private void populate() {
    // With no team yet, progress stays visible until onSelected or onFailure.
    if (team == null) {
      requestTeam();
    } else {
      ViewUtil.hide(errorView, emptyView, progressView);
      ViewUtil.show(contentView);
      // These are the same display steps as onSelected; a name or value that is null or the text
      // "null" keeps the layout's text.
      new ImageLoader().load(getContext(), team.getCrestUrl(), iconView, R.drawable.ic_player, false);
      if (team.getName() != null && !team.getName().equals("null")) {
        nameView.setText(team.getName());
      }
      if (team.getShortName() != null && !team.getShortName().equals("null")) {
        shortNameView.setText(team.getShortName());
      }
      if (team.getSquadMarketValue() != null && !team.getSquadMarketValue().equals("null")) {
        squadMarketValueView.setText(team.getSquadMarketValue());
      }
    }
  }

  private void requestTeam() {
    ViewUtil.hide(errorView, emptyView, contentView);
    ViewUtil.show(progressView);
    // Without a repository no request is made, and the progress view stays shown.
    if (repository != null) {
      // The team id comes from the standing read from the arguments; the answer arrives through
      // onSelected or onFailure.
      repository.loadTeam(getActivity(), scores.getTeamId(), this);
    }
  }

  private void bindViews(View view) {
    progressView = (FrameLayout) view.findViewById(R.id.content_progress);
    emptyView = (LinearLayout) view.findViewById(R.id.content_empty);
    errorView = (LinearLayout) view.findViewById(R.id.content_error);
    contentView = (LinearLayout) view.findViewById(R.id.content);
    iconView = (ImageView) view.findViewById(R.id.icon);
    nameView = (TextView) view.findViewById(R.id.name);
    shortNameView = (TextView) view.findViewById(R.id.short_name);
    squadMarketValueView = (TextView) view.findViewById(R.id.squad_market_value);
    fixturesButton = (Button) view.findViewById(R.id.button_fixtures);
    playersButton = (Button) view.findViewById(R.id.button_players);

    // Both buttons go to onClick, which tells them apart by view id.
    fixturesButton.setOnClickListener(this);
    playersButton.setOnClickListener(this);

    // All states start hidden, and populate or the callbacks choose the visible one.
    ViewUtil.hide(errorView, emptyView, progressView, contentView);
  }

  @Override
  public void onSelected(Team team) {
    if (viewCreated) {
      // Storing the team lets onSaveInstanceState keep it, so a recreated dialog skips the
      // request.
      this.team = team;
      ViewUtil.hide(errorView, emptyView, progressView);
      ViewUtil.show(contentView);
      new ImageLoader().load(getContext(), this.team.getCrestUrl(), iconView, R.drawable.ic_player, false);
      if (this.team.getName() != null && !this.team.getName().equals("null")) {
        nameView.setText(this.team.getName());
      }
      if (this.team.getShortName() != null && !this.team.getShortName().equals("null")) {
        shortNameView.setText(this.team.getShortName());
      }
      if (this.team.getSquadMarketValue() != null && !this.team.getSquadMarketValue().equals("null")) {
        squadMarketValueView.setText(this.team.getSquadMarketValue());
      }
    }
  }

  @Override
  public void onFailure(int errorCode) {
    // Once a team is shown, a later failure leaves the content visible.
    if (viewCreated && team == null) {
      ViewUtil.hide(emptyView, progressView, contentView);
      ViewUtil.show(errorView);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a loaded team is saved; otherwise recreation triggers a new request.
    if (team != null) {
      outState.putParcelable("team", team);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (errorView != null) {
      errorView = null;
    }
    if (emptyView != null) {
      emptyView = null;
    }
    if (progressView != null) {
      progressView = null;
    }
    if (contentView != null) {
      contentView = null;
    }
    if (iconView != null) {
      iconView = null;
    }
    if (nameView != null) {
      nameView = null;
    }
    if (shortNameView != null) {
      shortNameView = null;
    }
    if (squadMarketValueView != null) {
      squadMarketValueView = null;
    }
    if (fixturesButton != null) {
      fixturesButton = null;
    }
    if (playersButton != null) {
      playersButton = null;
    }
    // Cleared so callbacks arriving after the view is gone are ignored.
    viewCreated = false;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_fixtures:
        if (listener != null) {
          // The fixtures button passes a Schedule built with 14 that carries both the team and its
          // standing row.
          listener.onScheduleSelected(new Schedule(14).setTeam(team).setStanding(scores));
        }
        break;

      case R.id.button_players:
        if (listener != null) {
          // The players button passes a Schedule built with 15 that carries only the team.
          listener.onScheduleSelected(new Schedule(15).setTeam(team));
        }
        break;

      default:
        // An unknown id is logged and returns early, so the dialog stays open; both known buttons
        // fall through to dismiss.
        Logger.logError(TeamDialog.class, "default value");
        return;
    }
    dismiss();
  }

  @Override
  public void onDetach() {
    // With repository, listener, standing and team cleared, a reattached instance rereads the
    // standing from its arguments and gets the listener again in onCreateView.
    super.onDetach();
    if (repository != null) {
      repository = null;
    }
    if (listener != null) {
      listener = null;
    }
    if (scores != null) {
      scores = null;
    }
    if (team != null) {
      team = null;
    }
  }
}
