/*
 * Binds a list of leagues to rows that show each league's caption and its progress as current
 * matchday against total matchdays. onCreateViewHolder inflates the row through inflateViewHolder,
 * LeagueViewHolder finds its two text views, and onBindViewHolder casts the holder and fills it in
 * bindLeague.
 */
package com.evmemex.fifa18.model.adapters;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.fifa18.model.base.BaseRecyclerAdapter;
import com.evmemex.fifa18.model.data.League;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class LeagueAdapter extends BaseRecyclerAdapter<League> {

  private Resources resources;

  public LeagueAdapter(Resources resources, ArrayList<League> data) {
    super(data);
    this.resources = resources;
  }

  public LeagueViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View leagueView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_league, parent, false);

    return new LeagueViewHolder(leagueView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindLeague((LeagueViewHolder) holder, i);
  }

  public void bindLeague(LeagueViewHolder holder, int position) {
    League league = items.get(position);
    holder.nameText.setText(league.getCaption());
    // The format string receives the current and total matchdays in that order, for example 12 and
    // 38.
    holder.matchdayText.setText(
        String.format(resources.getString(R.string.leagues_list_item_matchday),
        league.getCurrentMatchday(), league.getNumberOfMatchdays()));
  }

  public static class LeagueViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText;
    private TextView matchdayText;

    public LeagueViewHolder(View itemView) {
      super(itemView);
      nameText     = (TextView) itemView.findViewById(R.id.name);
      matchdayText = (TextView) itemView.findViewById(R.id.matchday);
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }
}
