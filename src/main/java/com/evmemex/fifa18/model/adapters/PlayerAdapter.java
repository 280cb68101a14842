/*
 * Binds a list of players to rows that show each player's name and jersey number.
 * onCreateViewHolder inflates the row through inflateViewHolder, and onBindViewHolder casts the
 * holder to PlayerViewHolder before bindPlayer fills it.
 */
package com.evmemex.fifa18.model.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.fifa18.model.base.BaseRecyclerAdapter;
import com.evmemex.fifa18.model.data.Player;
import com.evmemex.soccer.R;

import java.util.ArrayList;

public class PlayerAdapter extends BaseRecyclerAdapter<Player> {

  public PlayerAdapter(ArrayList<Player> data) {
    super(data);
  }

  public PlayerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View playerView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_player, parent, false);

    return new PlayerViewHolder(playerView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindPlayer((PlayerViewHolder) holder, i);
  }

  public void bindPlayer(PlayerViewHolder holder, int position) {
    Player player = items.get(position);
    holder.nameText.setText(player.getName());
    // The number is turned into a String first, because TextView.setText with an int looks up a
    // string resource of that id instead of showing the number.
    holder.numberText.setText(String.valueOf(player.getJerseyNumber()));
  }

  public static class PlayerViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText;
    private TextView numberText;

    public PlayerViewHolder(View itemView) {
      super(itemView);
      nameText   = (TextView) itemView.findViewById(R.id.name);
      numberText = (TextView) itemView.findViewById(R.id.number);
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }
}
