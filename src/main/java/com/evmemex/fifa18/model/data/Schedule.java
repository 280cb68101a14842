package com.evmemex.fifa18.model.data;

import java.util.ArrayList;

/**
 * Carries what goes with a schedule selection. Every field except the round number stays null
 * until its setter is called.
 */
public class Schedule {
    private League competition;
    private Match match;
    private Standing summary;
    private Team group;
    private Player team;
    private ArrayList<Match> matches;
    private ArrayList<Standing> summaries;
    private ArrayList<Player> teams;
    private int roundNumber;

    public Schedule(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    /**
     * Each setter returns this, so calls chain after the constructor.
     */
    public Schedule setMatch(Match match) {
        this.match = match;
        return this;
    }

    public Schedule setCompetition(League competition) {
        this.competition = competition;
        return this;
    }

    public Schedule setTeam(Player team) {
        this.team = team;
        return this;
    }

    public Schedule setSummary(Standing summary) {
        this.summary = summary;
        return this;
    }

    public Schedule setGroup(Team group) {
        this.group = group;
        return this;
    }

    /**
     * The given list is stored as is, so later changes to it show through this object.
     */
    public Schedule setMatches(ArrayList<Match> matches) {
        this.matches = matches;
        return this;
    }

    public Schedule setSummaries(ArrayList<Standing> summaries) {
        this.summaries = summaries;
        return this;
    }

    public Schedule setTeams(ArrayList<Player> teams) {
        this.teams = teams;
        return this;
    }

    public League getCompetition() {
        return competition;
    }

    public Match getMatch() {
        return match;
    }

    public Standing getSummary() {
        return summary;
    }

    public Team getGroup() {
        return group;
    }

    public Player getTeam() {
        return team;
    }

    public ArrayList<Match> getMatches() {
        return matches;
    }

    public ArrayList<Standing> getSummaries() {
        return summaries;
    }

    public ArrayList<Player> getTeams() {
        return teams;
    }


}
