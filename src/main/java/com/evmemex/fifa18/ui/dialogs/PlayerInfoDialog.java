/*
 * Dialog showing one player's details. onCreate reads the player from the "player" argument, and
 * onCreateView writes it into the views through populate, right after bindViews. Jersey, name,
 * birth date, nationality and position are always set. Market value and contract end are filled in
 * and made visible only when present. onDestroyView drops the view references and onDetach drops
 * the player, after which onCreate rereads it from the arguments.
 */
package com.evmemex.fifa18.ui.dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.fifa18.model.data.Player;
import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.soccer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerInfoDialog extends AppCompatDialogFragment {

  private TextView nameView;
  private TextView jerseyView;
  private TextView positionView;
  private TextView nationalityView;
  private TextView marketValueView;
  private TextView dateOfBirthView;
  private TextView contractUntilView;

  private Player player;

  /**
   * Null args become an empty Bundle so onCreate can read getArguments() without a null check.
   */
  public static PlayerInfoDialog newInstance(Bundle args) {
    PlayerInfoDialog fragment = new PlayerInfoDialog();
    fragment.setArguments(args == null ? new Bundle() : args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dialog_player_info, container, false);
    bindViews(view);
    populate();
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style has to be set here in onCreate, before the dialog is built.
    setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
    if (player == null) {
      player = getArguments().getParcelable("player");
    }
  }

  private void populate() {
    jerseyView.setText(String.valueOf(player.getJerseyNumber()));
    nameView.setText(player.getName());
    // One dd.MM.yyyy formatter in the default locale is reused for both the birth date and the
    // contract end, and both getters are read as epoch milliseconds.
    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    String date = format.format(new Date(player.getDateOfBirth()));
    dateOfBirthView.setText(date);
    nationalityView.setText(String.format(getString(R.string.player_info_nationality),
      player.getNationality()));
    positionView.setText(String.format(getString(R.string.player_info_position),
      player.getPosition()));
    // The literal text "null" is treated like a missing value; in that case the view's visibility
    // is left as the layout sets it.
    if (player.getMarketValue() != null && !player.getMarketValue().equals("null")) {
      marketValueView.setText(String.format(getString(R.string.player_info_market_value),
        player.getMarketValue()));
      ViewUtil.show(marketValueView);
    }

    // A zero or negative value means no contract date, and the view is then left as the layout
    // sets it.
    if (player.getContractUntil() > 0) {
      contractUntilView.setText(String.format(getString(R.string.player_info_contract_until),
        format.format(new Date(player.getContractUntil()))));
      ViewUtil.show(contractUntilView);
    }
  }

  private void bindViews(View view) {
    nameView = (TextView) view.findViewById(R.id.name);
    jerseyView = (TextView) view.findViewById(R.id.jersey);
    positionView = (TextView) view.findViewById(R.id.position);
    nationalityView = (TextView) view.findViewById(R.id.nationality);
    marketValueView = (TextView) view.findViewById(R.id.market_value);
    dateOfBirthView = (TextView) view.findViewById(R.id.date_of_birth);
    contractUntilView = (TextView) view.findViewById(R.id.contract_until);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (nameView != null) {
      nameView = null;
    }
    if (jerseyView != null) {
      jerseyView = null;
    }
    if (positionView != null) {
      positionView = null;
    }
    if (nationalityView != null) {
      nationalityView = null;
    }
    if (marketValueView != null) {
      marketValueView = null;
    }
    if (dateOfBirthView != null) {
      dateOfBirthView = null;
    }

    if (contractUntilView != null) {
      contractUntilView = null;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (player != null) {
      player = null;
    }
  }
}
