/*
 * Binds a list of matches to rows that show the two team names plus either a final score or a
 * kick-off time, and puts a day header above the first match of each day. onCreateViewHolder
 * inflates a row, and onBindViewHolder passes it to bindFixture. bindFixture colours the names by
 * result and compares each match's date with the one before it. Two Calendar and two Date fields
 * are shared by every bind, so the header check relies on the previous item's date being loaded
 * into them just before the comparison. Each row also offers a context-menu entry identified by
 * its adapter position.
 */
package com.evmemex.fifa18.model.adapters;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.fifa18.util.ViewUtil;
import com.evmemex.fifa18.model.base.BaseRecyclerAdapter;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.soccer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FixturesAdapter extends BaseRecyclerAdapter<Match> {

    private Resources resources;

    /**
     * These are overwritten on every bind rather than created per row. They only hold meaning
     * during one call to bindFixture.
     */
    private Calendar  fixtureCalendar;
    private Calendar  dayCalendar;
    private Date      fixtureDate;
    private Date      dayDate;

    public FixturesAdapter(Resources resources, ArrayList<Match> matches) {
        super(matches);

        this.resources= resources;

        fixtureCalendar = Calendar.getInstance();
        dayCalendar     = Calendar.getInstance();

        fixtureDate     = new Date();
        dayDate         = new Date();

    }

    public FixtureViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View fixtureView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_fixture, parent, false);
        return new FixtureViewHolder(fixtureView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFixture((FixtureViewHolder) holder, i);
    }

    public void bindFixture(FixtureViewHolder holder, int position) {
        Match match = items.get(position);
        holder.homeTeamName.setText(match.getHomeTeamName());
        holder.awayTeamName.setText(match.getAwayTeamName());

        int homeGoal = match.getHomeGoals();
        int awayGoal = match.getAwayGoals();
        int goalColorId = R.color.fixtures_list_item_name;
        TextView incolorTextView;
        // A played match needs both goal counts at zero or above. A negative count on either side
        // sends the row to the kick-off-time branch.
        if (homeGoal >= 0 && awayGoal >= 0) {
            ViewUtil.hide(holder.dateText, holder.bellIcon);
            ViewUtil.show(holder.resultText);

            holder.resultText.setText(String.format(resources.getString(R.string.fixtures_list_item_result), homeGoal, awayGoal));
            holder.resultText.setBackgroundResource(R.drawable.fixtures_list_item_result_background);

            // The loser's name, held in incolorTextView, gets this colour at the end. A draw
            // replaces it so that both names match.
            goalColorId = R.color.fixtures_list_item_lose_name;
            if (homeGoal > awayGoal) {
                holder.homeTeamName.setTextColor(resources.getColor(R.color.fixtures_list_item_win_name));
                incolorTextView = holder.awayTeamName;
            } else if (homeGoal < awayGoal) {
                holder.awayTeamName.setTextColor(resources.getColor(R.color.fixtures_list_item_win_name));
                incolorTextView = holder.homeTeamName;
            } else {
                // A draw such as 1:1 colours the away name here and the home name through
                // goalColorId, giving both the draw colour.
                holder.awayTeamName.setTextColor(resources.getColor(R.color.fixtures_list_item_draw_name));
                incolorTextView = holder.homeTeamName;
                goalColorId = R.color.fixtures_list_item_draw_name;
            }
        } else {
            // The bell is hidden first and shown again only for notified matches, so a recycled
            // row never keeps a bell from a previous match.
            ViewUtil.hide(holder.resultText, holder.bellIcon);
            ViewUtil.show(holder.dateText);
            if (match.getNotified()) {
                ViewUtil.show(holder.bellIcon);
            }

            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            holder.dateText.setText(format.format(new Date(match.getDate())));

            holder.awayTeamName.setTextColor(resources.getColor(R.color.fixtures_list_item_name));
            incolorTextView = holder.homeTeamName;
        }

        // Every branch has already set one name's colour and chosen the other here, so both names
        // are recoloured on each bind and no colour carries over from a recycled row.
        incolorTextView.setTextColor(resources.getColor(goalColorId));

        fixtureDate.setTime(match.getDate());
        fixtureCalendar.setTime(fixtureDate);

        // Loads the previous match's day into dayCalendar. For position 0 this is skipped, and the
        // check below short-circuits before reading the stale calendar.
        if (position > 0) {
            dayDate.setTime(items.get(position - 1).getDate());
            dayCalendar.setTime(dayDate);
        }

        // A header appears on the first row and whenever the day of year differs from the previous
        // row's. For example, matches at 20:00 on one day and 15:00 on the next both get one,
        // while a second match on the same day does not.
        if (position == 0 || fixtureCalendar.get(Calendar.DAY_OF_YEAR) != dayCalendar.get(Calendar.DAY_OF_YEAR)) {
            // dayCalendar is reused to hold the current time. That is harmless, because the next
            // bind reloads it from the previous item before comparing.
            dayDate.setTime(System.currentTimeMillis());
            dayCalendar.setTime(dayDate);
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);

            String head = "";
            // Both year and day of year must match, so a match on the same date a year ahead still
            // falls through to the full date format.
            if ((fixtureCalendar.get(Calendar.YEAR) == dayCalendar.get(Calendar.YEAR))
                && (fixtureCalendar.get(Calendar.DAY_OF_YEAR) == dayCalendar.get(Calendar.DAY_OF_YEAR))) {
                head = resources.getString(R.string.fixtures_list_item_header_today);
            } else if ((fixtureCalendar.get(Calendar.YEAR) == tomorrowCalendar.get(Calendar.YEAR))
                && (fixtureCalendar.get(Calendar.DAY_OF_YEAR) == tomorrowCalendar.get(Calendar.DAY_OF_YEAR))) {
                head = resources.getString(R.string.fixtures_list_item_header_tomorrow);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                head = format.format(new Date(match.getDate()));
            }

            holder.headerText.setText(head);
            ViewUtil.show(holder.headerText);
        } else {
            ViewUtil.hide(holder.headerText);
        }
    }

    /**
     * Holds one row's views and adds a context menu on long press.
     */
    public static class FixtureViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        private TextView headerText;
        private TextView dateText;
        private TextView homeTeamName;
        private ImageView bellIcon;
        private TextView awayTeamName;
        private TextView resultText;

        public FixtureViewHolder(View itemView) {
            super(itemView);

            homeTeamName  = (TextView) itemView.findViewById(R.id.home_team_name);
            awayTeamName  = (TextView) itemView.findViewById(R.id.away_team_name);
            dateText      = (TextView) itemView.findViewById(R.id.date);
            resultText    = (TextView) itemView.findViewById(R.id.result);
            headerText    = (TextView) itemView.findViewById(R.id.header);
            bellIcon      = (ImageView) itemView.findViewById(R.id.bell);

            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
            // The item id is the row's adapter position, so whoever handles the selection can tell
            // which fixture was pressed. The group is Menu.FIRST.
            menu.add(Menu.FIRST, getAdapterPosition(), 0, R.string.context_fixture_notification);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
