/*
 * Binds a league table to rows that show a team's crest, rank, name, games played, goals, goals
 * against with goal difference, and points. onCreateViewHolder inflates the row, and
 * onBindViewHolder casts the holder to ScoresViewHolder and fills it in bindScores. The crest is
 * fetched through ImageLoader using the context stored by the constructor.
 */
package com.evmemex.fifa18.model.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.fifa18.image.ImageLoader;
import com.evmemex.fifa18.model.base.BaseRecyclerAdapter;
import com.evmemex.fifa18.model.data.Standing;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class ScoresAdapter extends BaseRecyclerAdapter<Standing> {

  private Resources resources;
  private Context context;

  public ScoresAdapter(Context context, Resources resources, ArrayList<Standing> data) {
    super(data);
    this.resources  = resources;
    this.context    = context;

  }

  public ScoresViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_scores, parent, false);

    return new ScoresViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindScores((ScoresViewHolder) holder, i);
  }

  /**
   * Each bind sets every view in the row, so nothing shown for a previous team survives when a
   * holder is recycled.
   */
  public void bindScores(ScoresViewHolder holder, int position) {
    Standing standing = items.get(position);
    // A new ImageLoader is built for each bind and loads the crest URI into the icon, with
    // ic_player passed as the drawable resource.
    new ImageLoader().load(context, standing.getCrestUri(), holder.iconView, R.drawable.ic_player,
        false);

    // Numbers go through String.valueOf, because setText with an int would be read as a string
    // resource id.
    holder.rank.setText(String.valueOf(standing.getRank()));
    holder.team.setText(standing.getTeamName());
    holder.playedGames.setText(String.valueOf(standing.getPlayedGames()));
    holder.goals.setText(String.valueOf(standing.getGoals()));
    // One text view shows two values: the format string receives goals against first and goal
    // difference second.
    holder.againstDifference.setText(
        String.format(resources.getString(R.string.scores_against_difference),
            standing.getGoalsAgainst(), standing.getGoalDifference()));
    holder.points.setText(String.valueOf(standing.getPoints()));
  }

  public static class ScoresViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView rank;
    private TextView team;
    private TextView playedGames;
    private TextView goals;
    private TextView againstDifference;
    private TextView points;

    public ScoresViewHolder(View itemView) {
      super(itemView);
      iconView = (ImageView) itemView.findViewById(R.id.icon);
      rank = (TextView) itemView.findViewById(R.id.rank);
      team = (TextView) itemView.findViewById(R.id.team);
      playedGames =(TextView) itemView.findViewById(R.id.played_games);
      goals =(TextView) itemView.findViewById(R.id.goals);
      againstDifference =(TextView) itemView.findViewById(R.id.against_difference);
      points =(TextView) itemView.findViewById(R.id.points);
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }
}
