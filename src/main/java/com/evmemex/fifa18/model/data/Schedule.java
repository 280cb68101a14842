/*
 * Bundles a selection code with whatever data goes with it: one competition, match, standing, team
 * and player, plus lists of matches, standings and players. Each setter returns the same Schedule,
 * so calls chain, as in new Schedule(code).setMatch(m).setTeam(t). A ScheduleListener takes the
 * finished object.
 */
package com.evmemex.fifa18.model.data;

import java.util.ArrayList;

/**
 * Carries what goes with a schedule selection. Every field except the code stays null
 * until its setter is called.
 */
public class Schedule {
    private League competition;
    private Match match;
    private Standing standing;
    private Team team;
    private Player player;
    private ArrayList<Match> matches;
    private ArrayList<Standing> standings;
    private ArrayList<Player> players;
    /**
     * The only field set by the constructor and the only one with no setter.
     */
    private int code;

    public Schedule(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Schedule setMatch(Match match) {
        this.match = match;
        return this;
    }

    public Schedule setCompetition(League competition) {
        this.competition = competition;
        return this;
    }

    public Schedule setPlayer(Player player) {
        this.player = player;
        return this;
    }

    public Schedule setStanding(Standing standing) {
        this.standing = standing;
        return this;
    }

    public Schedule setTeam(Team team) {
        this.team = team;
        return this;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getMatches.
     */
    public Schedule setMatches(ArrayList<Match> matches) {
        this.matches = matches;
        return this;
    }

    public Schedule setStandings(ArrayList<Standing> standings) {
        this.standings = standings;
        return this;
    }

    public Schedule setPlayers(ArrayList<Player> players) {
        this.players = players;
        return this;
    }

    public League getCompetition() {
        return competition;
    }

    public Match getMatch() {
        return match;
    }

    public Standing getStanding() {
        return standing;
    }

    public Team getTeam() {
        return team;
    }

    public Player getPlayer() {
        return player;
    }

    public ArrayList<Match> getMatches() {
        return matches;
    }

    public ArrayList<Standing> getStandings() {
        return standings;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }


}
